/*
 * Checks the five RSS feed pages that follow the single chosen section. Each feed lists its rows,
 * stores them under its program key and opens a detail screen from a tapped row. The page after
 * the feeds must show a fetched picture, and the "chufang" feed must page back from its own cache
 * and fall back to it when offline. FEEDS drives one loop that is indexed by position in each row.
 * chuFangPagesItsOwnCache repoints the "mixreader.server" property at a second server and must
 * clear the HTTP disk cache so the changed feed is fetched again. Its finally block points the
 * property back at the shared server.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.mixReader.DBUtil.DBManager;
import com.tf.mixReader.activity.NewsDetails4DouBanActivity;
import com.tf.mixReader.activity.NewsDetails4ZhongGuoActivity;
import com.tf.mixReader.application.Const;
import com.tf.mixReader.model.News;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import zrc.widget.ZrcListView;

/** The RSS feed pages (after the one chosen section, Yiwen) and TestFragment's image. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends ServedApp {

	/**
	 * The feed's path under a content root. It is used to read the stub copy of the feed and to
	 * write the edited copy.
	 */
	private static final String CHUFANG = "yikerss.miantiao.me/rss/id/23";

	// page, program, rows, image row (tapped), text row, detail screen, its title, author, column, link
	private static final Object[][] FEEDS = {
		{1, "douban", 4, "在小城的旧书店里消磨一个下午", "关于早起这件小事", NewsDetails4DouBanActivity.class,
				"在小城的旧书店里消磨一个下午", "山间小雨", null, "https://www.douban.com/note/600101/"},
		{2, "jianshu", 3, "写给二十五岁的自己by青木·青春", "一个人旅行的第七天by阿九·旅行", NewsDetails4ZhongGuoActivity.class,
				"写给二十五岁的自己", "青木", "青春", "http://www.jianshu.com/p/a1b2c3d4e5f6"},
		{3, "zhongguo", 3, "故乡的老槐树by陈默·乡土中国", "外婆的灶台by小满·乡土中国", NewsDetails4ZhongGuoActivity.class,
				"故乡的老槐树", "陈默", "乡土中国", "http://www.jianshu.com/p/d4e5f6a7b8c9"},
		{4, "chufang", 12, "番茄炒蛋的家常做法", "酸辣土豆丝", NewsDetails4DouBanActivity.class,
				"番茄炒蛋的家常做法", "小厨娘", null, "http://www.xiachufang.com/recipe/1000001/"},
		{5, "hahaha", 3, "猫主子的日常", "老师问我为什么迟到", NewsDetails4DouBanActivity.class,
				"猫主子的日常", "喵星人", null, "http://feed-one.example/joke/3702"},
	};

	@Test
	public void eachFeedListsStoresAndOpensItsRows() {
		Activity main = start();
		DBManager db = new DBManager(main);
		for (Object[] f : FEEDS) {
			ListView list = page(main, (Integer) f[0]);
			// Waits for header views, plus the feed's rows, plus one footer. For "chufang" that is
			// 1 + 12 + 1 = 14.
			waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + (Integer) f[2] + 1);
			assertEquals(f[3], rowText(list, (String) f[3], R.id.ImageTitle));
			assertEquals(f[4], rowText(list, (String) f[4], R.id.TextTitle));
			// Page 1 with a size of 10 returns at most ten rows. So "chufang" gives 10 of its 12
			// stored rows, and every other feed gives all of its rows.
			List<String> stored = titles(db.queryNewsByPage(1, 10, 10, (String) f[1]));
			assertEquals(Math.min((Integer) f[2], 10), stored.size());
			assertTrue(stored.contains(f[3]) && stored.contains(f[4]));

			// indexOf counts from after the header views, which is the position clickRow takes.
			clickRow(list, indexOf(list, (String) f[3]));
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) f[5]).getName(), intent.getComponent().getClassName());
			assertEquals(f[9], intent.getStringExtra("SHAREURL"));
			// Rows with a column (f[8]) open the ZhongGuo screen, which takes the picture as
			// SHAREPIC. The others take it as FIRSTIMAGE.
			String picture = intent.getStringExtra(f[8] == null ? "FIRSTIMAGE" : "SHAREPIC");
			assertEquals("http://img.example/pic.png", picture);
			Activity detail = Robolectric.buildActivity(((Class<?>) f[5]).asSubclass(Activity.class), intent).setup().get();
			assertEquals(f[6], text(detail, R.id.TextTitle));
			assertEquals("文/" + f[7], text(detail, R.id.Author));
			if (f[8] != null) {
				assertEquals(f[8], text(detail, R.id.LanMu));
			}
			String page = shadowOf((WebView) detail.findViewById(R.id.news_detail_webView))
					.getLastLoadDataWithBaseURL().data;
			// The built page must contain the row's description and its picture.
			assertTrue(page.contains(intent.getStringExtra("DESCRIPTION")) && page.contains("pic.png"));
		}
	}

	@Test
	public void testPageShowsTheFetchedPicture() {
		Activity main = start();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(6);
		idle(100);
		ImageView image = (ImageView) PublicMsg.fragmentList.get(6).getView().findViewById(R.id.FirstImage);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	/** ChuFang keeps its rows under "chufang", pages them back from there, falls back to them offline. */
	@Test
	public void chuFangPagesItsOwnCache() throws Exception {
		// The new folder holds only the "chufang" feed path, so any other request to this server
		// answers 404.
		Path folder = Files.createTempDirectory("feeds");
		File feed = folder.resolve(CHUFANG).toFile();
		feed.getParentFile().mkdirs();
		ContentServer moved = new ContentServer(folder.toFile());
		moved.start();
		try {
			Activity main = start();
			ListView list = page(main, 4);
			// The first load still comes from the shared server: 1 header + 12 rows + 1 footer =
			// 14.
			waitFor(() -> list.getAdapter().getCount() == 14);
			DBManager db = new DBManager(main);
			// With a page size of 10, page 2 holds the 11th and 12th stored recipes.
			assertEquals(List.of("玉米排骨汤", "桂花糯米藕"), titles(db.queryNewsByPage(2, 10, 10, "chufang")));
			// Nothing is stored under "douban", which shows that "chufang" rows are kept under
			// their own key.
			assertEquals(0, db.queryNewsMaxCount("douban"));

			// The feed moves on and no longer lists its two oldest recipes: load-more brings them from the cache.
			String xml = new String(Files.readAllBytes(new File("stubs/content/" + CHUFANG).toPath()), StandardCharsets.UTF_8);
			// Cuts the feed just before the item of the 11th recipe, then closes the channel and
			// the rss element. Only the first ten items are left.
			Files.write(feed.toPath(), (xml.substring(0, xml.indexOf("<item>\n<title>玉米排骨汤")) + "</channel></rss>")
					.getBytes(StandardCharsets.UTF_8));
			System.setProperty("mixreader.server", moved.baseUrl());
			// Without clearing the cache, the refresh could be answered from the cached full feed
			// instead of the cut copy.
			clearHttpCache(main);
			((ZrcListView) list).refresh();
			// 1 + 10 + 1 = 12 after the refresh.
			waitFor(() -> list.getAdapter().getCount() == 12);
			for (int i = 0; i < 10; i++) { // scrolls to the end, which starts load-more (its 1 s wait included)
				list.scrollListBy(list.getHeight());
				idle(200);
			}
			// Load-more adds cache page 2, so the count returns to 14. Item 12 (after the one
			// header) is the 12th recipe.
			waitFor(() -> list.getAdapter().getCount() == 14);
			assertEquals("桂花糯米藕", ((News) list.getAdapter().getItem(12)).getTitle());

			// Offline (404): a new ChuFang page shows page 1 of its cache, which keeps twelve rows.
			feed.delete();
			clearHttpCache(main);
			Activity again = start();
			ListView offline = page(again, 4);
			waitFor(() -> offline.getAdapter().getCount() == 12);
			assertEquals("番茄炒蛋的家常做法", ((News) offline.getAdapter().getItem(1)).getTitle());
			// The offline start leaves all twelve stored rows in place.
			assertEquals(12, db.queryNewsMaxCount("chufang"));
		} finally {
			moved.stop();
			// Restores the shared server for the tests that run after this one.
			System.setProperty("mixreader.server", server.baseUrl());
		}
	}

	/** MainActivity with one chosen section (Yiwen), so the feed pages are 1 to 5 and TestFragment 6. */
	private static Activity start() {
		// "3" alone is the chosen section, so the feeds are pages 1–5.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit().putString("lanmuKey", "3").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ListView page(Activity main, int index) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(index);
		idle(100);
		return (ListView) PublicMsg.fragmentList.get(index).getView().findViewById(R.id.listview);
	}

	private static void clearHttpCache(Context context) {
		File[] files = new File(context.getCacheDir(), Const.HTTP_DISK_CACHE_DIR_NAME).listFiles();
		// listFiles returns null when the cache directory does not exist, so the loop then runs
		// over an empty array.
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
	}

	private static int indexOf(ListView list, String title) {
		// The loop has no upper bound. Callers pass titles that the list shows.
		for (int i = 0; ; i++) {
			if (((News) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getTitle().equals(title)) {
				return i;
			}
		}
	}

	/** The text of the given view in the row drawn for the item with that title. */
	private static String rowText(ListView list, String title, int id) {
		int position = indexOf(list, title) + list.getHeaderViewsCount();
		// Builds a fresh row view through the adapter instead of reading on-screen children, so
		// rows that are scrolled out of view can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> titles(List<News> news) {
		List<String> titles = new ArrayList<String>();
		for (News n : news) {
			titles.add(n.getTitle());
		}
		return titles;
	}
}
