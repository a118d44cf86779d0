/*
 * Checks the One section: its picture page stepping between days, the big-picture screen, and the
 * article, question and thing screens opened for yesterday. startOne must run first in each test,
 * because text, tap, step and open all read the main and page fields it sets. step taps an arrow
 * and then waits for the SwipeRefreshLayout to stop, so the assertions after it see the finished
 * load. TODAY and YESTERDAY are ISO dates, computed once. They are compared with the page's date
 * text and with the CurrentDate extra.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.mixReader.activity.image.SingleTouchImageViewActivity;
import com.tf.mixReader.activity.one.OneArticleActivity;
import com.tf.mixReader.activity.one.OneQuestionActivity;
import com.tf.mixReader.activity.one.OneThingActivity;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** One (section 2) and its picture, article, question and thing screens. */
@RunWith(RobolectricTestRunner.class)
public class OneTest extends ServedApp {

	private static final String TODAY = LocalDate.now().toString();
	private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

	private MainActivity main;
	private View page;

	/** Starts MainActivity with One as its only chosen section and waits for today's picture. */
	private void startOne() {
		// The commit finishes before MainActivity is built, so "2" is its only section and One is
		// page 0.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanmu", Context.MODE_PRIVATE).edit()
				.putString("lanmuKey", "2").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		page = PublicMsg.fragmentList.get(0).getView();
		// Waits until today's picture title has loaded.
		waitFor(() -> text(R.id.strHpTitle).startsWith("VOL.1024"));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		page.findViewById(id).performClick();
		// A short idle lets work posted by the click handler run before the caller looks.
		idle(10);
	}

	/** Taps a day arrow and waits until the load has ended (the spinner stops). */
	private void step(int arrow) {
		tap(arrow);
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) page.findViewById(R.id.one_contaiter);
		waitFor(() -> !spinner.isRefreshing());
	}

	private static String imageToast() {
		// The app's toast is a LinearLayout with a picture at child 0 and the text at child 1.
		LinearLayout view = (LinearLayout) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(1)).getText().toString();
	}

	/** The day's picture with its "by" / "from" split, previous and next day, an error day, and no day past today. */
	@Test
	public void picturesByDay() {
		startOne();
		assertEquals("VOL.1024  插画 林小北", text(R.id.strHpTitle));
		assertEquals("    冬天的第一场雪落下时，我们都在等一个人回家。", text(R.id.strContent));
		assertEquals("By 林小北", text(R.id.author));
		assertEquals(TODAY, text(R.id.dateText));

		// Each left step moves one day back and must show that day's picture, its "From" line and
		// its date.
		step(R.id.left_arrow);
		assertEquals("VOL.1023  摄影 周南", text(R.id.strHpTitle));
		assertEquals("    生活不在别处，就在你每天路过的街角。", text(R.id.strContent));
		assertEquals("From 《街角》", text(R.id.author));
		assertEquals(YESTERDAY, text(R.id.dateText));

		// the day before has no document: the error toast, the spinner stops
		step(R.id.left_arrow);
		// The failure toast names the image-text data that could not be fetched.
		assertEquals("获取图文数据失败!", imageToast());

		// One right step from the failed day shows yesterday, and a second one returns to today.
		step(R.id.right_arrow);
		assertEquals(YESTERDAY, text(R.id.dateText));
		step(R.id.right_arrow);
		assertEquals("VOL.1024  插画 林小北", text(R.id.strHpTitle));
		assertEquals(TODAY, text(R.id.dateText));

		step(R.id.right_arrow);
		// Stepping past today is refused with a toast, and the date stays at today.
		assertEquals("不能获取明天的数据", imageToast());
		assertEquals(TODAY, text(R.id.dateText));
	}

	/** The big picture, then yesterday's article, question and thing screens; the thing's share dialog. */
	@Test
	public void pictureAndScreens() {
		// Clears the property so that sharing runs as not signed in.
		System.clearProperty("umeng.sina.uid");
		startOne();
		tap(R.id.see_big_pic);
		Intent big = shadowOf(main).getNextStartedActivity();
		assertEquals(SingleTouchImageViewActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("http://img.example/pic.png", big.getStringExtra("image"));
		ImageView img = (ImageView) Robolectric.buildActivity(SingleTouchImageViewActivity.class, big).setup()
				.get().findViewById(R.id.img);
		waitFor(() -> img.getDrawable() != null);

		// Screens opened after this step must receive yesterday's date.
		step(R.id.left_arrow);

		Activity article = open(R.id.Article_text, OneArticleActivity.class);
		waitFor(() -> "外婆的针线盒".equals(text(article, R.id.TextTitle)));
		assertEquals("文/小满", text(article, R.id.LanMu));

		Activity question = open(R.id.Question_text, OneQuestionActivity.class);
		waitFor(() -> "为什么长大后很难交到新朋友？".equals(text(question, R.id.TextTitle)));
		assertEquals("陈默答来信人", text(question, R.id.AnswerTitle));

		Activity thing = open(R.id.Thing_text, OneThingActivity.class);
		waitFor(() -> "一本空白笔记本".equals(text(thing, R.id.strTt)));
		assertEquals("牛皮纸封面，适合写下每天的一句话。", text(thing, R.id.strTc));

		// share to Sina while not signed in
		thing.findViewById(R.id.ShareButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("分享文章到哪个平台？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// The positive button chooses the platform named in the dialog. Without authorisation,
		// that share toasts its failure and the dialog closes.
		dialog.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> "分享失败 没有授权".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, dialog.isShowing());
	}

	/** Taps the view, checks the started screen gets the day, and builds it. */
	private Activity open(int id, Class<? extends Activity> screen) {
		tap(id);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// A null intent means the tap started no screen.
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(YESTERDAY, intent.getStringExtra("CurrentDate"));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
