/*
 * Starts MainActivity with section 1 as its only section and reads the story list from the first
 * fragment. It scrolls to the end to load more, then opens a story and checks the detail screen
 * built from its id. A second test passes an unknown id and expects the error toast. The stories
 * helper unwraps the header adapter so counts cover stories only.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.mixReader.activity.NewsDetails4ZhiHuActivity;
import com.tf.mixReader.model.zhihu.zhihuStory;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Zhihu daily list (section 1), its load-more and the story screen. */
@RunWith(RobolectricTestRunner.class)
public class ZhihuTest extends ServedApp {

	@Test
	public void storiesLoadMoreAndStory() {
		RuntimeEnvironment.getApplication().getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit().putString("lanmuKey", "1").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) PublicMsg.fragmentList.get(0).getView().findViewById(R.id.listview);
		// Waits for at least 3, so a larger first page still fails the exact check below instead
		// of hanging.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && stories(list).getCount() >= 3);
		assertEquals(3, stories(list).getCount());
		// Child 1 rather than 0, because a header row comes first.
		assertEquals("为什么冬天的被窝格外难离开？", ((TextView) list.getChildAt(1).findViewById(R.id.ImageTitle)).getText().toString());

		// Selecting the last story row, just above the footer, triggers load-more. For example,
		// one header, 3 stories and one footer make 5 rows, and position 3 is selected.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		// Moves the looper clock 1100 ms, past any delay posted before the next page is requested.
		idle(1100);
		// Two more stories arrive, so index 3 is the first story of the new page.
		waitFor(() -> stories(list).getCount() == 5);
		assertEquals("如何评价一部慢节奏的纪录片？", stories(list).getItem(3).getTitle());

		clickRow(list, 1);
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		// The story id travels in the DESCRIPTION extra, and the detail screen fetches by it.
		assertEquals("9700102", intent.getStringExtra("DESCRIPTION"));
		NewsDetails4ZhiHuActivity story = Robolectric.buildActivity(NewsDetails4ZhiHuActivity.class, intent).setup().get();
		TextView title = (TextView) story.findViewById(R.id.titleString);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("第一次养猫，需要提前准备些什么？", title.getText().toString());
		assertEquals("图片来自网络", ((TextView) story.findViewById(R.id.imageSource)).getText().toString());
		String page = shadowOf((WebView) story.findViewById(R.id.news_detail_webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("question-title\">第一次养猫，需要提前准备些什么？</h2>"));
	}

	@Test
	public void missingStoryShowsTheError() {
		// An id the server has no story for.
		Intent missing = new Intent().putExtra("DESCRIPTION", "404404");
		Robolectric.buildActivity(NewsDetails4ZhiHuActivity.class, missing).setup();
		// The failure comes back asynchronously, so the test waits for any toast.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		TextView text = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
		assertEquals("获取知乎日报数据失败!", text.getText().toString());
	}

	@SuppressWarnings("unchecked")
	private static ArrayAdapter<zhihuStory> stories(ListView list) {
		return (ArrayAdapter<zhihuStory>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
