/*
 * Each test gets a DBManager on the Robolectric application, opened before it and closed after,
 * and expects no rows stored beforehand. Rows are built with only title, program and subdate set,
 * and column() pulls either dates or titles, so comparing lists checks order as well as content.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.mixReader.DBUtil.DBManager;
import com.tf.mixReader.model.News;
import com.tf.mixReader.model.ProgramLastPubDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed cache (RSS sections' rows, their pages, the last-update rows). */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private DBManager dbm;

	@Before
	public void open() {
		dbm = new DBManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		dbm.closeDB();
	}

	private static News news(String title, String program, String date) {
		News n = new News();
		n.setTitle(title);
		n.setProgram(program);
		n.setSubdate(date);
		return n;
	}

	private static List<String> column(List<News> rows, boolean dates) {
		List<String> out = new ArrayList<String>();
		for (News n : rows) {
			out.add(dates ? n.subdate : n.title);
		}
		return out;
	}

	/** A title already stored under the program, or repeated in the same list, is skipped; another program keeps it. */
	@Test
	public void addNewsSkipsTitlesAlreadyStoredUnderTheProgram() {
		// The second A in this same list is dropped, so douban holds A at 09 and B at 10 after
		// this call.
		dbm.addNews(Arrays.asList(news("A", "douban", "2025-01-06 09"), news("B", "douban", "2025-01-06 10"),
				news("A", "douban", "2025-01-06 11")), "douban");
		// B is already stored and skipped, keeping its 10 o'clock date; only C at 13 is added.
		dbm.addNews(Arrays.asList(news("B", "douban", "2025-01-06 12"), news("C", "douban", "2025-01-06 13")), "douban");
		// The same title under another program is kept, because repeats are judged per program.
		dbm.addNews(Arrays.asList(news("A", "chufang", "2025-01-06 14")), "chufang");

		List<News> douban = dbm.queryNews("douban");
		// Newest first by date: C at 13, B at 10, A at 09.
		assertEquals(Arrays.asList("C", "B", "A"), column(douban, false));
		assertEquals(Arrays.asList("2025-01-06 13", "2025-01-06 10", "2025-01-06 09"), column(douban, true));
		assertEquals(3, dbm.queryNewsMaxCount("douban"));
		assertEquals(1, dbm.queryNewsMaxCount("chufang"));
		assertEquals("chufang", dbm.queryNews("chufang").get(0).program);
	}

	/** Load-more pages the cache 10 at a time, newest news_date first, one program only. */
	@Test
	public void pagesComeNewestFirstAndStopAtTheEnd() {
		List<News> list = new ArrayList<News>();
		List<String> newestFirst = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			// i*5%12+1 visits each day from 1 to 12 once, as 5 and 12 share no factor: i=1 gives
			// 6, i=2 gives 11, i=12 gives 1, so rows go in shuffled.
			list.add(news("t" + i, "jianshu", String.format("2025-01-%02d 08:00:00", i * 5 % 12 + 1)));
			// Expected order, newest first: day 12, then 11, down to 1.
			newestFirst.add(String.format("2025-01-%02d 08:00:00", 13 - i));
		}
		dbm.addNews(list, "jianshu");
		// The same title t1 with a later date under another program must not appear among
		// jianshu's pages.
		dbm.addNews(Arrays.asList(news("t1", "hahaha", "2030-01-01 08:00:00")), "hahaha");

		// Page 1 holds days 12 to 3 and page 2 the last two, days 2 and 1.
		assertEquals(newestFirst.subList(0, 10), column(dbm.queryNewsByPage(1, 10, 10, "jianshu"), true));
		assertEquals(newestFirst.subList(10, 12), column(dbm.queryNewsByPage(2, 10, 10, "jianshu"), true));
		// Page 3 starts past the 12 rows and comes back as an empty list, not null.
		assertTrue(dbm.queryNewsByPage(3, 10, 10, "jianshu").isEmpty());
		assertEquals(12, dbm.queryNewsMaxCount("jianshu"));
		// queryFirstNews returns a one-row list holding the newest item.
		List<News> first = dbm.queryFirstNews("jianshu");
		assertEquals(1, first.size());
		assertEquals("2025-01-12 08:00:00", first.get(0).subdate);
	}

	/** A program's last-update row: absent, added, then updated in place, apart from other programs. */
	@Test
	public void lastUpdateRowIsAddedThenUpdatedPerProgram() {
		assertFalse(dbm.ifProgramExist("douban"));
		// An absent program still yields an object, with pubDate null.
		assertNull(dbm.queryProgramLastUpdateTime("douban").pubDate);

		ProgramLastPubDate douban = new ProgramLastPubDate();
		douban.programName = "douban";
		douban.pubDate = "2025-01-06 08:00:00";
		dbm.addProgramUpdate(douban);
		ProgramLastPubDate zhihu = new ProgramLastPubDate();
		zhihu.programName = "zhihu";
		zhihu.pubDate = "2024-12-31 23:00:00";
		dbm.addProgramUpdate(zhihu);
		assertTrue(dbm.ifProgramExist("douban"));
		assertFalse(dbm.ifProgramExist("jianshu"));

		douban.pubDate = "2025-01-07 09:30:00";
		// Rewrites douban's row in place; zhihu's date is checked below to stay unchanged.
		dbm.updatePubDate(douban);
		ProgramLastPubDate read = dbm.queryProgramLastUpdateTime("douban");
		assertEquals("douban", read.programName);
		assertEquals("2025-01-07 09:30:00", read.pubDate);
		assertEquals("2024-12-31 23:00:00", dbm.queryProgramLastUpdateTime("zhihu").pubDate);
	}
}
