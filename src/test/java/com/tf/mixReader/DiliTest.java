/*
 * Drives the Dili section through MainActivity against the served stubs, using the server,
 * waitFor, idle and clickRow inherited from ServedApp. Dili's list is read for album titles, and
 * load-more is triggered by scrolling to the end. The server's request counts show when load-more
 * stops. The album test reads the click's intent, launches NewsDetail4DiliActivity with it and
 * swipes its pager.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.mixReader.activity.NewsDetail4DiliActivity;
import com.tf.mixReader.model.dili.album;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dili (section 4), its album pages with load-more, and an album's pictures. */
@RunWith(RobolectricTestRunner.class)
public class DiliTest extends ServedApp {

	private MainActivity main;
	private ListView list;

	/** Starts MainActivity with Dili as its only chosen section and waits for album page 1. */
	private void startDili() {
		// Written before the activity is built, because the stored choice decides which sections
		// MainActivity sets up.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit()
				.putString("lanmuKey", "4").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 0 is Dili's fragment, as it is the only chosen section.
		list = (ListView) PublicMsg.fragmentList.get(0).getView().findViewById(R.id.listview);
		// Page 1 of the stubs carries three albums.
		waitFor(() -> titles().size() == 3);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Header and footer rows hold no album and are skipped.
			if (item instanceof album) {
				titles.add(((album) item).getTitle());
			}
		}
		return titles;
	}

	/** Scrolls the list to its last album, as a user does to load more. */
	private void scrollToEnd() {
		// Going to the top first means the next call always moves the list, even when it already
		// sits at the end.
		list.setSelection(0);
		idle(100);
		// Index of the last row before the footer views.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		idle(100);
	}

	/** Lets answers on their way arrive and runs the looper. */
	private static void settle() {
		try {
			// Gives the server thread real time to answer, which running the looper alone does
			// not.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle(100);
	}

	/** Page 1, load-more appends page 2, and the missing page 3 ends load-more. */
	@Test
	public void albumsWithLoadMore() {
		startDili();
		assertEquals(Arrays.asList("冰岛：火与冰之地", "云南梯田的四季", "北极熊的漫长冬天"), titles());

		scrollToEnd();
		waitFor(() -> titles().size() == 5);
		assertEquals(Arrays.asList("冰岛：火与冰之地", "云南梯田的四季", "北极熊的漫长冬天", "撒哈拉的星空", "深海里的发光生物"),
				titles());

		// p3 is missing: load-more stops, and scrolling to the end again asks for nothing
		scrollToEnd();
		// p3 is requested exactly once, which shows load-more asked for it.
		waitFor(() -> server.requests("/dili.bdatu.com/jiekou/mains/p3.html") == 1);
		settle();
		scrollToEnd();
		settle();
		assertEquals(5, titles().size());
		// No request for page 4 shows that load-more stopped after the missing page 3.
		assertEquals(0, server.requests("/dili.bdatu.com/jiekou/mains/p4.html"));
	}

	/** An album opens on its first picture; a swipe turns to the second. */
	@Test
	public void albumPictures() {
		startDili();
		clickRow(list, 1);
		// Under Robolectric the click starts no real activity; the intent is read back here and
		// launched by hand below.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetail4DiliActivity.class.getName(), intent.getComponent().getClassName());
		// The intent carries the album id that the detail page loads its pictures by.
		assertEquals("3302", intent.getStringExtra("id"));
		NewsDetail4DiliActivity album = Robolectric.buildActivity(NewsDetail4DiliActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) album.findViewById(R.id.view_pager);
		// The pager keeps the current page and its neighbour, so two children exist while the
		// first page is shown.
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("云南梯田的四季（一）：清晨的第一缕光照在大地上。 图/王远", page(pager, 0));
		assertEquals("云南梯田的四季（二）：傍晚时分，一切归于安静。 图/李川", page(pager, 1));

		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
	}

	private static String page(ViewPager pager, int index) {
		View page = pager.getChildAt(index);
		return ((TextView) page.findViewById(R.id.pic_text)).getText() + " "
				+ ((TextView) page.findViewById(R.id.author)).getText();
	}

	/** A finger drag from right to left across the pager. */
	private static void swipeLeft(View pager) {
		long t = SystemClock.uptimeMillis();
		// Vertical middle and full width; the drag runs from 0.9 to 0.1 of the width, 80% of the
		// pager.
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			// Eight moves of 10% of the width each, 10 ms apart, ending at 0.1 of the width.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// Lets the page settle before the current item is checked.
		idle(500);
	}
}
