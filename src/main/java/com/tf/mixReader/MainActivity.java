/*
 * Builds the home screen's pages and switches the tab indicator colour and action bar logo as the
 * user pages. onCreate first has initLanmu refill the four shared PublicMsg lists (page, title,
 * colour, logo), which are kept index for index. It then copies them into this activity's fields,
 * and the pager adapter and showLanmu read only those copies from then on. The order matters: the
 * copies must be taken after the refill, and the adapter and listener must read the same lists so
 * that a position means the same page in each.
 */
package com.tf.mixReader;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.mixReader.fragment.ChuFangFragment;
import com.tf.mixReader.fragment.DiliFragment;
import com.tf.mixReader.fragment.Douban2Fragment;
import com.tf.mixReader.fragment.DoubanFragment;
import com.tf.mixReader.fragment.HahahaFragment;
import com.tf.mixReader.fragment.JianShuFragment;
import com.tf.mixReader.fragment.OneFragment;
import com.tf.mixReader.fragment.TestFragment;
import com.tf.mixReader.fragment.YiwenFragment;
import com.tf.mixReader.fragment.ZhihuFragment;
import com.tf.mixReader.fragment.ZhongGuoFragment;
import com.tf.mixReader.tools.PublicMsg;
import com.tf.mixReader.tools.SharePre;

import java.util.ArrayList;

/**
 * Home screen: one page per section, the sections chosen in settings first (read once at start),
 * then the feed pages. Each page gives the tab indicator its colour and the action bar its logo.
 */
public class MainActivity extends FragmentActivity {
	private ViewPager pager;
	private PagerTabStrip tabs;
	// This screen's own copies, so a second MainActivity (the push notice opens one) refilling
	// PublicMsg does not change the pages of this one.
	private ArrayList<Fragment> fragmentList;
	private ArrayList<String> lanmuNameList;
	private ArrayList<Integer> colorList;
	private ArrayList<Drawable> logoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before the copies below, or they would take whatever an earlier MainActivity
		// left in PublicMsg.
		initLanmu();
		fragmentList = new ArrayList<Fragment>(PublicMsg.fragmentList);
		lanmuNameList = new ArrayList<String>(PublicMsg.lanmuNameList);
		colorList = new ArrayList<Integer>(PublicMsg.colorList);
		logoList = new ArrayList<Drawable>(PublicMsg.logoList);

		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerTabStrip) findViewById(R.id.tabs);
		// The pages keep their built views themselves, so the default off-screen limit is enough.
		pager.setAdapter(new LanmuPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showLanmu(position);
			}
		});
		// onPageSelected does not fire for the page shown at start, so the first page's colour and
		// logo are set here; initLanmu always adds six fixed pages, so position 0 exists.
		showLanmu(pager.getCurrentItem());
	}

	/**
	 * Fills PublicMsg's lists: the chosen sections ("lanmuKey", e.g. "0,2,4" or "3") in order,
	 * then the feed pages that no setting selects.
	 */
	private void initLanmu() {
		SharePre shp_Lanmu = new SharePre(MainActivity.this, "lanmu", Context.MODE_PRIVATE);
		// The stored value is split on commas: for "0,2,4" the loop adds the Douban2, One and Dili
		// pages in that order, and with the six fixed pages after them the pager shows nine. If
		// nothing is stored, PublicMsg.lanmuInt is used instead.
		String[] lanmuArray = shp_Lanmu.getString("lanmuKey", PublicMsg.lanmuInt).split(",");
		// The lists are cleared first so that a second run, from another MainActivity, does not
		// append to the first run's pages.
		PublicMsg.fragmentList.clear();
		PublicMsg.lanmuNameList.clear();
		PublicMsg.colorList.clear();
		PublicMsg.logoList.clear();
		// Entries other than "0" to "4" add nothing, and a repeated entry such as "1,1" adds that
		// page twice, with two separate fragment instances.
		for (int i = 0; i < lanmuArray.length; i++) {
			if (lanmuArray[i].equals("0")) {
				addLanmu(Douban2Fragment.newInstance(), "豆瓣一刻", R.color.douban_color, R.drawable.logo_dou);
			} else if (lanmuArray[i].equals("1")) {
				addLanmu(ZhihuFragment.newInstance(), "知乎日报", R.color.zhihu_color, R.drawable.logo_zhi);
			} else if (lanmuArray[i].equals("2")) {
				addLanmu(OneFragment.newInstance(), "ONE", R.color.yige_color, R.drawable.logo_one);
			} else if (lanmuArray[i].equals("3")) {
				addLanmu(YiwenFragment.newInstance(), "每日一文", R.color.yiwen_color, R.drawable.logo_yiwen);
			} else if (lanmuArray[i].equals("4")) {
				addLanmu(DiliFragment.newInstance(), "地理", R.color.dili_color, R.drawable.logo_fangkuai);
			}
		}
		addLanmu(DoubanFragment.newInstance(), "豆瓣", R.color.douban_color, R.drawable.logo_dou);
		addLanmu(JianShuFragment.newInstance(), "简书", R.color.jianshu_color, R.drawable.logo_jian);
		addLanmu(ZhongGuoFragment.newInstance(), "中国", R.color.zhongguo_color, R.drawable.logo_jian);
		addLanmu(ChuFangFragment.newInstance(), "厨房", R.color.douban_color, R.drawable.logo_dou);
		addLanmu(HahahaFragment.newInstance(), "哈哈", R.color.hahaha_color, R.drawable.logo_dou);
		addLanmu(TestFragment.newInstance(), "测试", R.color.douban_color, R.drawable.logo_dou);
	}

	/**
	 * Appends to all four lists at once, so an index into any of them names the same page; the
	 * colour and logo are resolved from resources here, once per page.
	 */
	private void addLanmu(Fragment fragment, String name, int colorId, int logoId) {
		PublicMsg.fragmentList.add(fragment);
		PublicMsg.lanmuNameList.add(name);
		PublicMsg.colorList.add(getResources().getColor(colorId));
		PublicMsg.logoList.add(getResources().getDrawable(logoId));
	}

	/**
	 * The position indexes this activity's own copies, which hold an entry for every adapter
	 * position.
	 */
	private void showLanmu(int position) {
		tabs.setTabIndicatorColor(colorList.get(position));
		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the theme gives no action bar; then only the tab colour
		// changes.
		if (actionBar != null) {
			actionBar.setLogo(logoList.get(position));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the contact item is handled here: it opens SystemActivity with a slide-in animation
		// and returns true to consume the click, while other items go to the default handling.
		if (item.getItemId() == R.id.action_contact) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SystemActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.dync_in_from_right, R.anim.exit_lefttoright);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Serves the pages from fragmentList and the titles from lanmuNameList; the pager's fragment
	 * manager keeps the fragments it already holds, so getItem is asked only for positions it has
	 * not yet created.
	 */
	class LanmuPagerAdapter extends FragmentPagerAdapter {

		public LanmuPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return lanmuNameList.get(position);
		}
	}
}
