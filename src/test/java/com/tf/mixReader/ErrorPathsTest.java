package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.mixReader.activity.one.OneArticleActivity;
import com.tf.mixReader.activity.one.OneQuestionActivity;
import com.tf.mixReader.activity.one.OneThingActivity;
import com.tf.mixReader.adapter.JianShuListViewAdapter;
import com.tf.mixReader.adapter.ZhongGuoListViewAdapter;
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

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/** A server error (every request 404) reaches each screen's error path. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends ServedApp {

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
		System.setProperty("mixreader.server", empty.baseUrl());
	}

	/** Douban daily, Zhihu, Dili, then the feeds: the refresh-fail header, or JianShu's and ZhongGuo's cache page. */
	@Test
	public void listSectionsShowTheirFailure() {
		Object[] expected = {"加载失败", "加载失败", "加载失败", "加载失败", JianShuListViewAdapter.class,
				ZhongGuoListViewAdapter.class, "加载失败", "加载失败"};
		Activity main = start("0,1,4");
		for (int i = 0; i < expected.length; i++) {
			((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(i);
			idle(100);
			ListView list = (ListView) PublicMsg.fragmentList.get(i).getView().findViewById(R.id.listview);
			Object want = expected[i];
			waitFor(() -> want.equals(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass())
					|| want.equals(((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getText().toString()));
			assertEquals(2, list.getAdapter().getCount()); // header and footer only: nothing cached
		}
	}

	/** Yiwen's page and One's article, question and thing screens (One's page, the Douban daily post and
	 * the Zhihu story have theirs in OneTest, DoubanDailyTest and ZhihuTest). */
	@Test
	public void screensToastTheirFailure() {
		start("3");
		waitFor(() -> toasts().contains("每日一文数据加载失败!"));
		Intent one = new Intent().putExtra("CurrentDate", BaseTool.getCurrentDate2()).putExtra("sharePicUrl", "");
		for (Class<? extends Activity> screen : List.of(OneArticleActivity.class, OneQuestionActivity.class, OneThingActivity.class)) {
			ShadowToast.reset();
			Robolectric.buildActivity(screen, new Intent(one).setClass(RuntimeEnvironment.getApplication(), screen)).setup();
			waitFor(() -> toasts().contains("获取图文数据失败!"));
		}
	}

	private static Activity start(String lanmu) {
		RuntimeEnvironment.getApplication().getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit()
				.putString("lanmuKey", lanmu).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The texts of the toasts shown (ToastUtil's view: a picture, then the text). */
	private static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			texts.add(((TextView) ((ViewGroup) toast.getView()).getChildAt(1)).getText().toString());
		}
		return texts;
	}
}
