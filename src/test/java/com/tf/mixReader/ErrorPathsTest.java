/*
 * Points the app at servers whose answers all fail, and checks that each list and screen takes its
 * failure path. A class-wide ContentServer over an empty temporary folder answers 404 to every
 * path. The @Before method sets the "mixreader.server" property to that server's base URL before
 * each test, and the app builds its requests from this property. unreadableAnswersAreFailures
 * starts its own server of HTML error pages instead, and fills the database cache first so the
 * feeds have rows to fall back on. start writes the chosen sections and then builds MainActivity.
 * page switches the ViewPager and takes that page's list. header and toasts read their text from
 * child 1 of the header and toast views.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.mixReader.DBUtil.DBManager;
import com.tf.mixReader.activity.one.OneArticleActivity;
import com.tf.mixReader.activity.one.OneQuestionActivity;
import com.tf.mixReader.activity.one.OneThingActivity;
import com.tf.mixReader.adapter.JianShuListViewAdapter;
import com.tf.mixReader.adapter.ZhongGuoListViewAdapter;
import com.tf.mixReader.model.News;
import com.tf.mixReader.tools.BaseTool;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/** A server error (every request 404) reaches each screen's error path. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends ServedApp {

	/**
	 * The folder holds no files, so every request path answers 404.
	 */
	private static ContentServer empty;

	@BeforeClass
	public static void startEmptyServer() throws Exception {
		empty = new ContentServer(Files.createTempDirectory("empty").toFile());
		empty.start();
	}

	@AfterClass
	public static void stopEmptyServer() {
		empty.stop();
	}

	@Before
	public void pointAtEmptyServer() {
		// Set before every test because other tests change this property. FeedsTest, for example,
		// restores it to the shared server.
		System.setProperty("mixreader.server", empty.baseUrl());
	}

	/** Douban daily, Zhihu, Dili, then the feeds: the refresh-fail header, and JianShu's and ZhongGuo's cache page. */
	@Test
	public void listSectionsShowTheirFailure() {
		// Three chosen sections make pages 0–2, and the five feeds follow as pages 3–7, so the
		// loop covers all eight list pages.
		Activity main = start("0,1,4");
		for (int i = 0; i < 8; i++) {
			ListView list = page(main, i);
			waitFor(() -> "加载失败".equals(header(list)));
			// A count of 2 means only the header and the footer, so no rows came from cache.
			assertEquals(2, list.getAdapter().getCount()); // header and footer only: nothing cached
		}
		// Even with nothing loaded, pages 4 and 5 (the second and third feeds) wrap their own
		// adapter classes.
		assertEquals(JianShuListViewAdapter.class, ((HeaderViewListAdapter) page(main, 4).getAdapter()).getWrappedAdapter().getClass());
		assertEquals(ZhongGuoListViewAdapter.class, ((HeaderViewListAdapter) page(main, 5).getAdapter()).getWrappedAdapter().getClass());
	}

	/**
	 * An answer that can't be read (an HTML error page) fails as a server error does: One's page toasts it;
	 * each feed marks its refresh failed and shows its cache, and no load-more runs over a feed never parsed.
	 */
	@Test
	public void unreadableAnswersAreFailures() throws Exception {
		File folder = Files.createTempDirectory("unreadable").toFile();
		// Each request path that One and the five feeds use gets the same HTML error page. The
		// parsers cannot read it.
		for (String path : new String[] {"bea.wufazhuce.com/OneForWeb/one/getHp_N@strDate=TODAY&strRow=1",
				"rss-mirror.example/rss", "feed-two.example/feeds/recommendations/notes",
				"feeds.example/feeds/collections/4425b1472010", "yikerss.miantiao.me/rss/id/23", "feed-one.example/rss/id/37"}) {
			File file = new File(folder, path);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), "<html><body>502 Bad Gateway<hr></body></html>".getBytes(StandardCharsets.UTF_8));
		}
		ContentServer unreadable = new ContentServer(folder);
		unreadable.start();
		System.setProperty("mixreader.server", unreadable.baseUrl());
		try {
			String[] programs = {"douban", "jianshu", "zhongguo", "chufang", "hahaha"};
			DBManager db = new DBManager(RuntimeEnvironment.getApplication());
			// Stores twelve rows under each program key. Cache page 1 holds ten of them, so page 2
			// holds two, which load-more would reach if it ran.
			for (String program : programs) { // two pages of cache
				List<News> rows = new ArrayList<News>();
				for (int i = 1; i <= 12; i++) {
					News n = new News();
					n.setTitle(program + i);
					n.setDescription("<p>" + program + "</p>");
					n.setSubdate("2025-01-" + (10 + i));
					n.setProgram(program);
					rows.add(n);
				}
				db.addNews(rows, program);
			}
			// "2" makes One the only section. It is page 0, and the feeds are pages 1–5.
			Activity main = start("2");
			waitFor(() -> toasts().contains("获取图文数据失败!"));
			SwipeRefreshLayout spinner = (SwipeRefreshLayout) PublicMsg.fragmentList.get(0).getView().findViewById(R.id.one_contaiter);
			// Waits until One's load has fully ended before the feed pages are checked.
			waitFor(() -> !spinner.isRefreshing());
			for (int i = 1; i <= programs.length; i++) {
				ListView list = page(main, i);
				waitFor(() -> "加载失败".equals(header(list)));
				// 12 is the ten rows of cache page 1 plus the header and the footer.
				assertEquals(12, list.getAdapter().getCount()); // cache page 1
				// Five scrolls with 300 ms idle each (1.5 s in all) outlast load-more's one-second
				// wait. The count staying at 12 afterwards shows that no load-more ran.
				for (int k = 0; k < 5; k++) { // scrolls to the end, then waits out load-more's second
					list.scrollListBy(list.getHeight());
					idle(300);
				}
				assertEquals(12, list.getAdapter().getCount());
			}
		} finally {
			unreadable.stop();
		}
	}

	/** Yiwen's page and One's article, question and thing screens (One's page, the Douban daily post and
	 * the Zhihu story have theirs in OneTest, DoubanDailyTest and ZhihuTest). */
	@Test
	public void screensToastTheirFailure() {
		// With "3" as the only section, page 0 fetches from the empty server and toasts its
		// failure.
		start("3");
		waitFor(() -> toasts().contains("每日一文数据加载失败!"));
		// One shared intent carries today's date. Each screen gets a copy of it, retargeted with
		// setClass.
		Intent one = new Intent().putExtra("CurrentDate", BaseTool.getCurrentDate2()).putExtra("sharePicUrl", "");
		for (Class<? extends Activity> screen : List.of(OneArticleActivity.class, OneQuestionActivity.class, OneThingActivity.class)) {
			// Clears the recorded toasts, so each screen must show its own failure toast.
			ShadowToast.reset();
			Robolectric.buildActivity(screen, new Intent(one).setClass(RuntimeEnvironment.getApplication(), screen)).setup();
			waitFor(() -> toasts().contains("获取图文数据失败!"));
		}
	}

	private static ListView page(Activity main, int index) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(index);
		// Lets the pager create the fragment's view before the list is looked up.
		idle(100);
		return (ListView) PublicMsg.fragmentList.get(index).getView().findViewById(R.id.listview);
	}

	/** The text of the list's refresh header. */
	private static String header(ListView list) {
		// Builds the header row fresh through the adapter at position 0. Child 1 of that row is
		// its status text.
		return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getText().toString();
	}

	private static Activity start(String lanmu) {
		RuntimeEnvironment.getApplication().getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit()
				.putString("lanmuKey", lanmu).commit();
		// The commit above finishes before the build, so MainActivity sees the new section choice.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The texts of the toasts shown (ToastUtil's view: a picture, then the text). */
	private static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Each toast's view holds a picture at child 0 and the text at child 1.
			texts.add(((TextView) ((ViewGroup) toast.getView()).getChildAt(1)).getText().toString());
		}
		return texts;
	}
}
