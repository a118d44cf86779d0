/*
 * Drives sign-in through system properties named umeng.sina.<field>, from which the sign-in screen
 * takes its account. It checks the profile shown, the static PublicMsg.UID and the userInfo
 * preferences the profile is cached in. Without the properties the screen shows the cached
 * profile, or shows the failure when nothing is cached. The favourites test saves rows through
 * Bmob, sets the UID and checks that the list holds only that user's rows, newest first. signOut
 * runs after every test because both the properties and the UID are process-wide.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.tf.mixReader.activity.setting.Login_SystemActivity;
import com.tf.mixReader.activity.setting.MyFavorList;
import com.tf.mixReader.activity.setting.NewsDetails4FavorActivity2;
import com.tf.mixReader.model.favor.Favorite_Table;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in (Login_SystemActivity) and the favourites list with its detail screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInFavouritesTest extends ServedApp {

	/**
	 * Pairs of entries: each even index is a field name and the next odd index is its value, which
	 * is why the loops step by 2.
	 */
	private static final String[] ACCOUNT = { "uid", "sign-in-reader", "screen_name", "林小北", "location", "杭州",
			"description", "爱读书", "profile_image_url", "http://img.example/avatar.png" };

	@After
	public void signOut() {
		for (int i = 0; i < ACCOUNT.length; i += 2)
			System.clearProperty("umeng.sina." + ACCOUNT[i]);
		// Clears only the properties and the UID, so the userInfo preferences stay within a test;
		// the second half of the sign-in test relies on that.
		PublicMsg.UID = null;
	}

	@Test
	public void signInFillsAndCachesTheProfile() {
		for (int i = 0; i < ACCOUNT.length; i += 2)
			System.setProperty("umeng.sina." + ACCOUNT[i], ACCOUNT[i + 1]);
		// Cleared so the screen can't reuse an earlier sign-in.
		PublicMsg.UID = null;
		SystemActivity settings = Robolectric.buildActivity(SystemActivity.class).setup().get();
		settings.findViewById(R.id.loginLayout).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		Login_SystemActivity login = Robolectric.buildActivity(Login_SystemActivity.class, intent).setup().get();
		TextView name = (TextView) login.findViewById(R.id.weiboName);
		// The profile arrives asynchronously, so the test polls until the name is filled.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("林小北", name.getText().toString());
		assertEquals("杭州", ((TextView) login.findViewById(R.id.location)).getText().toString());
		assertEquals("爱读书", ((TextView) login.findViewById(R.id.description)).getText().toString());
		// The progress view is hidden once the profile is shown.
		assertEquals(View.GONE, login.findViewById(R.id.douban_progress).getVisibility());
		assertEquals("sign-in-reader", PublicMsg.UID);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("sign-in-reader", prefs.getString("uid", null));
		assertEquals("http://img.example/avatar.png", prefs.getString("profile_image_url", null));

		// no account any more: the screen shows the cached profile without signing in
		signOut();
		// Built without an intent, the screen fills from userInfo and restores the UID from it.
		Login_SystemActivity again = Robolectric.buildActivity(Login_SystemActivity.class).setup().get();
		assertEquals("林小北", ((TextView) again.findViewById(R.id.weiboName)).getText().toString());
		assertEquals("sign-in-reader", PublicMsg.UID);
		again.findViewById(R.id.favor_layout).performClick();
		assertEquals(MyFavorList.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noAccountShowsTheFailure() {
		signOut();
		Login_SystemActivity login = Robolectric.buildActivity(Login_SystemActivity.class).setup().get();
		// Idling lets the failed authorisation post its toast.
		idle(100);
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.douban_progress).getVisibility());
		assertEquals("", ((TextView) login.findViewById(R.id.weiboName)).getText().toString());
		assertNull(PublicMsg.UID);
		// A failure must not write a uid into userInfo.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("uid"));
	}

	@Test
	public void favouritesNewestFirstAndTextOpensItsContent() {
		// A row of another uid checks that the list filters by PublicMsg.UID. The user's two rows
		// are saved in order, so the later one is the newest.
		save("someone-else", "别人的收藏", null, "<p>别人</p>", null);
		save("favourites-reader", "雪夜访友", null, "<p>雪落了一整夜。</p>", null);
		// This row has a URL and a picture but no content; the older row has content and no
		// picture, so its image view is absent.
		save("favourites-reader", "一座老城的早晨", "https://moment.douban.com/p/120091/", null, "http://img.example/pic.png");
		PublicMsg.UID = "favourites-reader";
		MyFavorList favourites = Robolectric.buildActivity(MyFavorList.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.listview);
		// The rows count only once the list wraps its adapter for the header and both rows are
		// loaded.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && shown(list).getCount() == 2);
		View newest = list.getChildAt(list.getHeaderViewsCount());
		View older = list.getChildAt(list.getHeaderViewsCount() + 1);
		assertEquals("一座老城的早晨", ((TextView) newest.findViewById(R.id.ImageTitle)).getText().toString());
		assertEquals("雪夜访友", ((TextView) older.findViewById(R.id.ImageTitle)).getText().toString());
		assertNull(older.findViewById(R.id.FirstImage));

		// Index 1 is the older row, the one with inline content, so its detail screen loads that
		// HTML.
		clickRow(list, 1);
		Intent intent = shadowOf(favourites).getNextStartedActivity();
		assertEquals(NewsDetails4FavorActivity2.class.getName(), intent.getComponent().getClassName());
		NewsDetails4FavorActivity2 detail = Robolectric.buildActivity(NewsDetails4FavorActivity2.class, intent).setup().get();
		String page = shadowOf((WebView) detail.findViewById(R.id.news_detail_webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<p>雪落了一整夜。</p>"));
	}

	private static void save(String uid, String title, String url, String content, String picUrl) {
		Favorite_Table ft = new Favorite_Table();
		ft.setUid(uid);
		ft.setTitle(title);
		ft.setUrl(url);
		ft.setContent(content);
		ft.setPicUrl(picUrl);
		// Both outcomes are ignored; the idle that follows lets the callback run, and the test
		// relies on the list to show what was saved.
		ft.save(RuntimeEnvironment.getApplication(), new SaveListener() {
			public void onSuccess() {
			}

			public void onFailure(int code, String msg) {
			}
		});
		idle(0);
	}

	private static ListAdapter shown(ListView list) {
		// Unwraps the header adapter so counts leave out header and footer rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
