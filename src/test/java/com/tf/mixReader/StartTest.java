/*
 * Checks how MainActivity builds its pager: the chosen sections from PublicMsg.lanmuInt or the
 * lanmu preferences, then the fixed feed pages in FEEDS, with the static lists in PublicMsg filled
 * to match. The tab indicator takes the colour of the current page. The second test shows that a
 * second start rebuilds those static lists instead of appending to them.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.tf.mixReader.tools.PublicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, its pages from the chosen sections, the tab colour and the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServedApp {

	/**
	 * Titles of the pages that follow the chosen sections, in this order.
	 */
	private static final List<String> FEEDS = Arrays.asList("豆瓣", "简书", "中国", "厨房", "哈哈", "测试");

	private static List<String> titles(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		List<String> titles = new ArrayList<String>();
		// Reads titles through the adapter, so pages not yet created are counted too.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		}
		return titles;
	}

	private static int color(MainActivity main, int id) {
		return main.getResources().getColor(id);
	}

	@Test
	public void defaultSectionsThenFeedsTabColourAndMenu() {
		PublicMsg.lanmuInt = "0,1,2,3,4";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> expected = new ArrayList<String>(Arrays.asList("豆瓣一刻", "知乎日报", "ONE", "每日一文", "地理"));
		expected.addAll(FEEDS);
		assertEquals(expected, titles(main));
		assertEquals(expected, PublicMsg.lanmuNameList);

		PagerTabStrip tabs = (PagerTabStrip) main.findViewById(R.id.tabs);
		// The first page is section 0, so the indicator starts in its colour.
		assertEquals(color(main, R.color.douban_color), tabs.getTabIndicatorColor());
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		// The page change is handled on the main looper; idling applies the new colour.
		idle(100);
		assertEquals(color(main, R.color.zhihu_color), tabs.getTabIndicatorColor());

		shadowOf(main).clickMenuItem(R.id.action_contact);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void singleSectionAndSecondStartRefillsLists() {
		PublicMsg.lanmuInt = "0,1,2,3,4";
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The preference saved after the first start wins over the static "0,1,2,3,4" on the
		// second start, which shows only section 3.
		first.getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit().putString("lanmuKey", "3").commit();
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();

		List<String> expected = new ArrayList<String>(FEEDS);
		expected.add(0, "每日一文");
		assertEquals(expected, titles(second));
		// One section plus six feeds makes 7. The static lists match the second start, so they
		// were cleared rather than grown to 11 + 7 = 18.
		assertEquals(7, PublicMsg.fragmentList.size());
		assertEquals(7, PublicMsg.lanmuNameList.size());
		assertEquals(7, PublicMsg.colorList.size());
		assertEquals(7, PublicMsg.logoList.size());
		// The first activity keeps its own 5 + 6 = 11 pages.
		assertEquals(11, titles(first).size());
		// The single chosen section is the first page, so its colour is shown.
		assertEquals(color(second, R.color.yiwen_color),
				((PagerTabStrip) second.findViewById(R.id.tabs)).getTabIndicatorColor());
	}
}
