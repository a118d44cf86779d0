/*
 * Starts a local content server over stubs/content and publishes its base url as the
 * mixreader.server system property before the activity is built. It then polls the main looper
 * until the first list holds rows beyond its header and footer views. It prints the pager's titles
 * and, for each row, its non-empty texts gathered depth-first, then stops the server.
 */
package com.tf.mixReader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import contentserver.ContentServer;

/**
 * The app's start (README): serves stubs/content, points the app at it through mixreader.server,
 * launches the launcher activity as its host does, and prints the page titles and the rows of the
 * first page. Not one of the tests: the test command's name patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer(new File("stubs/content"));
		server.start();
		// Set before the activity is built, so it is already in place for everything the launch
		// does.
		System.setProperty("mixreader.server", server.baseUrl());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		StringBuilder titles = new StringBuilder("Pages:");
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.append(i == 0 ? " " : " | ").append(pager.getAdapter().getPageTitle(i));
		}
		System.out.println(titles);
		ListView list = null;
		// Polls up to 300 times with a 20 ms sleep each, about 6 seconds of real time, until the
		// list exists and has rows beyond its header and footer views.
		for (int i = 0; i < 300 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
			// Runs queued main-thread work and advances the looper clock, while the sleep below
			// gives background loads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			list = (ListView) main.findViewById(R.id.listview);
		}
		System.out.println("First page, " + pager.getAdapter().getPageTitle(0) + ":");
		// If the loop ran out before the list appeared, list is still null and this line throws.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(adapter.getView(i, null, list), row);
			if (row.length() > 0) {
				System.out.println("  -" + row);
			}
		}
		server.stop();
	}

	private static void texts(View view, StringBuilder row) {
		// Only non-empty TextViews add text, each after a space; other views are searched for
		// children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			row.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}
}
