/*
 * Drives the first list section of the app against the served content and checks two things: the
 * path from the day's posts through load-more, the post screen, share and favourite to the
 * favourites list, and the list's cache and error behaviour. openList writes a single chosen
 * section into the "lanmu" preferences before MainActivity is built, then takes that section's
 * ListView from PublicMsg.fragmentList. posts and shown unwrap the HeaderViewListAdapter, so their
 * counts cover posts only and leave out the refresh header and the footer. PublicMsg.UID is static
 * state that decides signed-in behaviour, so the first test sets it to null at its start and again
 * at its end.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.mixReader.activity.NewsDetails4DouBan3Activity;
import com.tf.mixReader.activity.setting.Login_SystemActivity;
import com.tf.mixReader.activity.setting.MyFavorList;
import com.tf.mixReader.activity.setting.NewsDetails4FavorActivity;
import com.tf.mixReader.model.douban.doubanStory;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The Douban daily list (section 0), its load-more, the post screen, share and favourite. */
@RunWith(RobolectricTestRunner.class)
public class DoubanDailyTest extends ServedApp {

	/**
	 * Path prefix of the daily stream request. An ISO date is appended for each day, and
	 * server.requests counts the hits on that full path.
	 */
	private static final String STREAM = "/moment.douban.com/api/stream/date/";

	@Test
	public void dailyPostsLoadMorePostShareAndFavourite() {
		// Starts signed out, so Favor asks its sign-in question first. A UID left by another test
		// would skip that question.
		PublicMsg.UID = null;
		ListView list = openList();
		// Counts posts through the wrapped adapter, so header and footer are not included. The
		// first day serves three posts.
		assertEquals(3, posts(list).getCount());
		// Child 0 is the refresh header, so child 1 is the row for post 0. That is the same post
		// clickRow(list, 0) opens below.
		assertEquals("冬天的第一碗羊肉汤", ((TextView) list.getChildAt(1).findViewById(R.id.ImageTitle)).getText().toString());
		// Scrolling to the last post starts load-more. Load-more adds the previous day's two
		// posts, so the count goes from 3 to 5.
		scrollToEnd(list);
		waitFor(() -> posts(list).getCount() == 5);
		assertEquals("一座老城的早晨", posts(list).getItem(3).getTitle());

		clickRow(list, 0);
		// The list lives in MainActivity, so the post screen's intent is recorded there, with the
		// post id as an extra.
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals("120101", intent.getStringExtra("id"));
		NewsDetails4DouBan3Activity post = Robolectric.buildActivity(NewsDetails4DouBan3Activity.class, intent).setup().get();
		View spinner = post.findViewById(R.id.douban_progress);
		// The spinner is hidden only when the post fetch has ended, so the WebView already holds
		// the built page after this wait.
		waitFor(() -> spinner.getVisibility() == View.GONE);
		String page = shadowOf((WebView) post.findViewById(R.id.news_detail_webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("冬天的第一碗羊肉汤") && page.contains("文/味道记") && page.contains("（全文完）"));

		post.findViewById(R.id.ShareButton).performClick();
		// Gives the share attempt time to post its failure toast. The toast reports no
		// authorisation.
		idle(100);
		assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());

		// signed out: the question, whose "yes" opens the sign-in screen
		post.findViewById(R.id.FavorButton).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否登录新浪微博？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.positiveButton).performClick();
		assertEquals(Login_SystemActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

		// With a UID set, Favor saves the post at once and does not ask the sign-in question.
		PublicMsg.UID = "douban-daily-reader";
		View favor = post.findViewById(R.id.FavorButton);
		favor.performClick();
		waitFor(() -> "已成功收藏此文章!".equals(toastText()));
		// A selected Favor button marks the post as favoured.
		assertTrue(favor.isSelected());
		// tapped again, or on the post opened again: already favoured, nothing more is saved
		favor.performClick();
		assertEquals("已成功收藏过此文章!", toastText());
		// A new screen built from the same intent learns from storage that the post is favoured.
		// Its button turns selected without a tap.
		NewsDetails4DouBan3Activity again = Robolectric.buildActivity(NewsDetails4DouBan3Activity.class, intent).setup().get();
		waitFor(() -> again.findViewById(R.id.FavorButton).isSelected());
		again.findViewById(R.id.FavorButton).performClick();
		assertEquals("已成功收藏过此文章!", toastText());
		// The favourites list must hold exactly one row after three Favor taps, which shows that
		// repeat taps store nothing more.
		MyFavorList favourites = Robolectric.buildActivity(MyFavorList.class).setup().get();
		ListView rows = (ListView) favourites.findViewById(R.id.listview);
		waitFor(() -> shown(rows).getCount() == 1);
		// Skips the header views to reach the first favourite's row.
		View row = rows.getChildAt(rows.getHeaderViewsCount());
		assertEquals("冬天的第一碗羊肉汤", ((TextView) row.findViewById(R.id.ImageTitle)).getText().toString());
		assertTrue(row.findViewById(R.id.FirstImage) != null);
		clickRow(rows, 0);
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(NewsDetails4FavorActivity.class.getName(), open.getComponent().getClassName());
		NewsDetails4FavorActivity link = Robolectric.buildActivity(NewsDetails4FavorActivity.class, open).setup().get();
		// A favourite opens as a web link built from the post id 120101, not as the rebuilt page.
		assertEquals("https://moment.douban.com/p/120101/", shadowOf((WebView) link.findViewById(R.id.news_detail_webView)).getLastLoadedUrl());
		// Resets the shared static UID so later tests start signed out.
		PublicMsg.UID = null;
	}

	@Test
	public void listCachedWithinExpiryAndErrorsEndTheirPaths() throws Exception {
		String today = STREAM + LocalDate.now();
		// Reads the count before opening, because the shared server may already have served
		// today's stream to an earlier test.
		int before = server.requests(today);
		ListView list = openList();
		assertEquals(before + 1, server.requests(today));

		// load-more stops at the first missing day (T-2 answers 404)
		scrollToEnd(list);
		// The first load-more (to yesterday) brings the count to 5. The second load-more asks for
		// the day two back, which answers 404.
		waitFor(() -> posts(list).getCount() == 5);
		scrollToEnd(list);
		waitFor(() -> server.requests(STREAM + LocalDate.now().minusDays(2)) > 0);
		// After that 404, a further scroll must send no request for the day three back. idle and
		// the sleep leave room for a request that would break the check.
		scrollToEnd(list);
		idle(1500);
		Thread.sleep(500); // time for a request that should not come
		assertEquals(0, server.requests(STREAM + LocalDate.now().minusDays(3)));
		assertEquals(5, posts(list).getCount());

		// opened again within the expiry: today's posts come from the cache
		assertEquals(3, posts(openList()).getCount());
		assertEquals(before + 1, server.requests(today));

		// a post the server lacks: the error toast, and the spinner goes
		Intent missing = new Intent().putExtra("id", "404404").putExtra("title", "").putExtra("picurl", "");
		NewsDetails4DouBan3Activity post = Robolectric.buildActivity(NewsDetails4DouBan3Activity.class, missing).setup().get();
		waitFor(() -> "获取文章数据失败!".equals(toastText()));
		// The spinner is hidden on failure as well as on success.
		assertEquals(View.GONE, post.findViewById(R.id.douban_progress).getVisibility());
	}

	/** Starts the app with Douban daily as its only chosen section and waits for today's posts. */
	private static ListView openList() {
		// commit writes the preference synchronously, so MainActivity reads "0" as its only
		// section when it is built on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit().putString("lanmuKey", "0").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The one chosen section is page 0 of the static fragment list.
		ListView list = (ListView) PublicMsg.fragmentList.get(0).getView().findViewById(R.id.listview);
		// Waits for two things: the adapter is wrapped with header and footer, and the first day's
		// three posts are shown.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && shown(list).getCount() >= 3);
		return list;
	}

	private static void scrollToEnd(ListView list) {
		// Selects the last post, past the footer. For example, with 1 header, 3 posts and 1 footer
		// the count is 5, so the selection is 5 - 1 - 1 = 3. idle(1100) outlasts the one-second
		// wait that load-more has before it loads.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		idle(1100);
	}

	private static ListAdapter shown(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@SuppressWarnings("unchecked")
	private static android.widget.ArrayAdapter<doubanStory> posts(ListView list) {
		// The cast is unchecked, and it relies on this section's adapter being an ArrayAdapter of
		// doubanStory.
		return (android.widget.ArrayAdapter<doubanStory>) shown(list);
	}

	private static String toastText() {
		// Returns null when no toast has been shown, or when the latest toast has no custom view.
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null)
			return null;
		android.view.ViewGroup v = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
		// Child 0 of the toast view is a picture and child 1 is the text.
		return ((TextView) v.getChildAt(1)).getText().toString();
	}
}
