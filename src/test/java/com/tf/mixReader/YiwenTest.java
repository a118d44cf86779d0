/*
 * Runs MainActivity with section 3 as its only section, so the first fragment in
 * PublicMsg.fragmentList is the essay page. It drives that page's day buttons, pull-to-refresh and
 * favourite button against the served answers. Each test must call startYiwen first, because it
 * sets the main and page fields that text and step read. The favourite state depends on the static
 * PublicMsg.UID, which is cleared after every test.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.mixReader.activity.setting.Login_SystemActivity;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Yiwen (section 3), the day's essay, previous / next day and favourite. */
@RunWith(RobolectricTestRunner.class)
public class YiwenTest extends ServedApp {

	/**
	 * Kept as a controller so a test can pause and resume the activity.
	 */
	private ActivityController<MainActivity> main;
	private View page;

	@After
	public void signOut() {
		PublicMsg.UID = null;
	}

	/** Starts MainActivity with Yiwen as its only chosen section and waits for today's essay. */
	private void startYiwen() throws InterruptedException {
		RuntimeEnvironment.getApplication().getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit()
				.putString("lanmuKey", "3").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The page view comes from the static list the start fills; with one section it is index
		// 0.
		page = PublicMsg.fragmentList.get(0).getView();
		waitFor(() -> "雪夜访友".equals(text(R.id.title)));
		// the page asks for the day twice as it starts: let the second answer land too
		Thread.sleep(300);
		// Idling after the sleep delivers that answer before any step runs.
		idle(10);
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void step(int id) {
		page.findViewById(id).performClick();
		// The spinner shows a request is in flight; once it stops, the new day has been applied.
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) page.findViewById(R.id.yiwen_contaiter);
		waitFor(() -> !spinner.isRefreshing());
	}

	private static String imageToast() {
		// The toast view is a LinearLayout whose second child holds the text; the cast fails for
		// any other toast layout.
		LinearLayout view = (LinearLayout) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(1)).getText().toString();
	}

	/** Today's essay, the day before, back to today, and no day past today. */
	@Test
	public void essaysByDay() throws Exception {
		startYiwen();
		assertEquals("沈清", text(R.id.author));
		WebView content = (WebView) page.findViewById(R.id.content);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("那年冬天下了很大的雪"));

		step(R.id.day_pre);
		assertEquals("母亲的菜园", text(R.id.title));
		assertEquals("李青禾", text(R.id.author));
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("母亲在屋后开了一小块菜园"));

		// a pull-to-refresh jumps back to today, so "previous" is yesterday again
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) page.findViewById(R.id.yiwen_contaiter);
		// Calls startRefresh by reflection so the refresh runs as a pull would, without a touch
		// gesture.
		ReflectionHelpers.callInstanceMethod(spinner, "startRefresh");
		waitFor(() -> !spinner.isRefreshing());
		assertEquals("雪夜访友", text(R.id.title));
		step(R.id.day_pre);
		assertEquals("母亲的菜园", text(R.id.title));

		step(R.id.day_next);
		assertEquals("雪夜访友", text(R.id.title));

		// Past today, the next-day button only shows a toast and the title stays.
		step(R.id.day_next);
		assertEquals("不能获取明天的数据", imageToast());
		assertEquals("雪夜访友", text(R.id.title));
	}

	/** Signed out asks to sign in; signed in saves once, and the saved essay counts as favoured on a new start. */
	@Test
	public void favourite() throws Exception {
		PublicMsg.UID = null;
		startYiwen();
		page.findViewById(R.id.favor).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否登录新浪微博？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// Confirming starts the sign-in screen instead of signing in on the spot.
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Login_SystemActivity.class.getName(), login.getComponent().getClassName());

		// back from signing in: the dialog closes
		PublicMsg.UID = "yiwen-" + System.nanoTime();
		// Pausing and resuming after setting the UID plays the return from sign-in, and the resume
		// closes the dialog.
		main.pause().resume();
		assertTrue(!dialog.isShowing());

		page.findViewById(R.id.favor).performClick();
		waitFor(() -> "已收藏".equals(text(R.id.favor)));
		assertEquals("已成功收藏此文章!", imageToast());
		// A second click doesn't save again; it reports the essay as already saved.
		page.findViewById(R.id.favor).performClick();
		assertEquals("已成功收藏过此文章!", imageToast());

		// a new start finds the essay among this user's favourites
		startYiwen();
		// The label changes only after the store answers, so the test polls for it.
		waitFor(() -> "已收藏".equals(text(R.id.favor)));
		page.findViewById(R.id.favor).performClick();
		assertEquals("已成功收藏过此文章!", imageToast());
	}
}
