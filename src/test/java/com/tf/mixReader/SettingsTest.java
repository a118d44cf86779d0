/*
 * Exercises the settings screen reached from MainActivity's menu: cache size and clearing, the
 * section choice saved in the lanmu preferences, feedback stored through Bmob, and the about
 * screen's contact rows, exit and swipe back. Each test opens settings afresh through
 * openSettings. The @Before reset matters because PublicMsg.lanmuInt is static and outlives a
 * test. toastText reads the toast's own view, not its message, so it relies on the text sitting in
 * that view's second child.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tf.mixReader.activity.setting.AboutActivity;
import com.tf.mixReader.activity.setting.ChangeLanmuActivity;
import com.tf.mixReader.activity.setting.MessageList_TextContent;
import com.tf.mixReader.application.Const;
import com.tf.mixReader.model.feedBack.Feedback_Table;
import com.tf.mixReader.tools.PublicMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServedApp {

	@Before
	public void defaultSections() {
		// Reset before each test because the static keeps whatever the section test saved.
		PublicMsg.lanmuInt = "0,1,2,3,4";
	}

	/** SystemActivity as the menu of the started MainActivity opens it. */
	private static SystemActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu item only records an intent. The settings activity is built from that intent,
		// so it sees what MainActivity passed.
		shadowOf(main).clickMenuItem(R.id.action_contact);
		return Robolectric.buildActivity(SystemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps the row and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, int rowId, Class<T> screen) {
		from.findViewById(rowId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails early if the row starts a different screen, before trying to build it.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String toastText() {
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		// The second child of the toast's layout is its message; the casts fail for a toast with
		// another layout.
		return ((TextView) toast.getChildAt(1)).getText().toString();
	}

	private static File write(File file, int size) throws IOException {
		// Creates missing directories so a file can go into the HTTP disk cache subdirectory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Only the length matters to the size label.
			out.write(new byte[size]);
		}
		return file;
	}

	@Test
	public void cacheSizeAndClearing() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// The served answers the pages cache are a few KB; 3 MB keeps the label at one decimal.
		File big = write(new File(app.getCacheDir(), "big.bin"), 2 << 20);
		File pic = write(new File(new File(app.getCacheDir(), Const.HTTP_DISK_CACHE_DIR_NAME), "pic.bin"), 1 << 20);
		SystemActivity settings = openSettings();
		TextView size = (TextView) settings.findViewById(R.id.cache_size);
		assertEquals("3.0MB", size.getText().toString());

		// One click deletes both files, the nested one included, and resets the label to zero with
		// one decimal and the Byte unit.
		settings.findViewById(R.id.cache_size_layout).performClick();
		assertFalse(big.exists());
		assertFalse(pic.exists());
		assertEquals("0.0Byte", size.getText().toString());
		assertEquals("缓存数据已清理", toastText());
	}

	@Test
	public void sectionsSavedSortedSingleOrRefused() {
		SystemActivity settings = openSettings();
		ChangeLanmuActivity lanmu = open(settings, R.id.changeLanmuLayout, ChangeLanmuActivity.class);
		// Kept so the screen can be rebuilt from the same intent and read the saved choice back.
		Intent again = lanmu.getIntent();
		((CheckBox) lanmu.findViewById(R.id.zhihu_check)).performClick();
		((CheckBox) lanmu.findViewById(R.id.yiwen_check)).performClick();
		lanmu.findViewById(R.id.submit_lanmu).performClick();
		// Starting from 0,1,2,3,4, the two clicks uncheck sections 1 and 3. That leaves 0,2,4,
		// saved in ascending order in both the preferences and the static.
		assertEquals("0,2,4", saved(lanmu));
		assertEquals("0,2,4", PublicMsg.lanmuInt);
		assertTrue(lanmu.isFinishing());

		// The rebuilt screen shows the saved 0,2,4 as boxes: section 4 is on and section 1 is off.
		lanmu = Robolectric.buildActivity(ChangeLanmuActivity.class, again).setup().get();
		assertTrue(((CheckBox) lanmu.findViewById(R.id.dili_check)).isChecked());
		assertFalse(((CheckBox) lanmu.findViewById(R.id.zhihu_check)).isChecked());
		((CheckBox) lanmu.findViewById(R.id.douban_check)).performClick();
		((CheckBox) lanmu.findViewById(R.id.dili_check)).performClick();
		lanmu.findViewById(R.id.submit_lanmu).performClick();
		// Unchecking sections 0 and 4 from 0,2,4 leaves the single section 2, saved without any
		// comma.
		assertEquals("2", saved(lanmu));

		lanmu = Robolectric.buildActivity(ChangeLanmuActivity.class, again).setup().get();
		CheckBox yige = (CheckBox) lanmu.findViewById(R.id.yige_check);
		assertTrue(yige.isChecked());
		yige.performClick();
		// Unchecking the last box is refused: a toast shows, the preferences keep 2 and the screen
		// stays open.
		lanmu.findViewById(R.id.submit_lanmu).performClick();
		assertEquals("请至少选一个栏目", toastText());
		assertEquals("2", saved(lanmu));
		assertFalse(lanmu.isFinishing());
	}

	private static String saved(Activity a) {
		// Returns null when nothing was saved, so a missing key fails the equality checks instead
		// of matching a default.
		return a.getSharedPreferences("lanmu", Context.MODE_PRIVATE).getString("lanmuKey", null);
	}

	@Test
	public void feedbackSavedOrRefused() {
		MessageList_TextContent feedback = open(openSettings(), R.id.opinion_layout, MessageList_TextContent.class);
		TextView submit = (TextView) feedback.findViewById(R.id.normal_actionbar).findViewById(R.id.actionbar_function);
		EditText content = (EditText) feedback.findViewById(R.id.content_text);
		assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.actionbar_title)).getText().toString());

		// Whitespace-only text counts as empty: nothing is stored and the screen stays open.
		content.setText("   ");
		submit.performClick();
		// Idling lets posted work, the toast included, run before the checks.
		idle(100);
		assertEquals("还是说点什么吧~", toastText());
		assertEquals(0, stored("   "));
		assertFalse(feedback.isFinishing());

		// nanoTime makes the content unique, so rows left by other runs can't change the count of
		// 1. The spaces around the words check that the text is stored exactly as typed, since the
		// query matches it exactly.
		String text = " 很好用 " + System.nanoTime();
		content.setText(text);
		submit.performClick();
		idle(100);
		assertEquals(1, stored(text));
		assertEquals("感谢您的提议!", toastText());
		assertTrue(feedback.isFinishing());
	}

	/** Feedback rows in the Bmob store with exactly this content. */
	private static int stored(String text) {
		// The -1 stays when the query fails or hasn't answered within the idle, which tells that
		// case apart from zero rows.
		final int[] n = { -1 };
		BmobQuery<Feedback_Table> query = new BmobQuery<Feedback_Table>();
		query.addWhereEqualTo("content", text);
		// An array lets the anonymous listener write the result, because a captured local must be
		// effectively final.
		query.count(null, Feedback_Table.class, new CountListener() {
			@Override
			public void onSuccess(int count) {
				n[0] = count;
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		// Idling 10 ms delivers the count callback if it was posted to the main looper; otherwise
		// -1 is returned.
		idle(10);
		return n[0];
	}

	@Test
	public void aboutExitAndSwipeBack() {
		SystemActivity settings = openSettings();
		AboutActivity about = open(settings, R.id.about_layout, AboutActivity.class);
		assertEquals("当前的版本为:Ver 1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());

		// With the package not installed, the row only shows a toast.
		about.findViewById(R.id.service_qq_Layout).performClick();
		assertEquals("没有安装QQ客户端", toastText());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Once the package is installed, the row copies the number to the clipboard and starts an
		// activity in that package.
		shadowOf(about.getPackageManager()).installPackage(qq);
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		about.findViewById(R.id.service_qq_Layout).performClick();
		assertEquals("123456789", clip.getText().toString());
		assertEquals("com.tencent.mobileqq", shadowOf(about).getNextStartedActivity().getComponent().getPackageName());
		about.findViewById(R.id.service_qqqun_Layout).performClick();
		assertEquals("987654321", clip.getText().toString());

		// The exit button is on the settings screen, which is still alive under the about screen.
		settings.findViewById(R.id.exit_system_btn).performClick();
		assertTrue(settings.isFinishing());

		settings = openSettings();
		View root = settings.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		float y = 300;
		// A press near the left edge (x = 2), then a move to 80% of the width at the same height
		// 50 ms later, is a swipe back and finishes the screen.
		settings.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
		settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, root.getWidth() * 0.8f, y, 0));
		assertTrue(settings.isFinishing());
	}
}
