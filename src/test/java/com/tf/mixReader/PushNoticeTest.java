/*
 * Sends two push broadcasts through the application and checks the notification state afterwards:
 * only the later alert is shown, and tapping it starts MainActivity. The push helper idles the
 * main looper after each broadcast because delivery is posted there, so checks made before it ran
 * would see no notification.
 */
package com.tf.mixReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.bmob.push.PushConstants;

/** A push message reaching the manifest's receiver becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

	/**
	 * Puts the alert into the JSON body of the push extra and broadcasts it. Idling then runs the
	 * receiver before the caller's assertions.
	 */
	private static void push(Application app, String alert) {
		Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
		intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, "{\"alert\":\"" + alert + "\"}");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushBecomesNotificationThatOpensMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		push(app, "新版本已上线");
		push(app, "今天的推荐已更新");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// each push replaces the one shown
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Two pushes leave one notification, so the second replaced the first rather than being
		// added beside it.
		assertEquals(1, shown.size());
		assertEquals("今天的推荐已更新", shadowOf(shown.get(0)).getContentText().toString());

		// Firing the PendingIntent records the started activity in the application's shadow, which
		// the next line reads.
		shown.get(0).contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}
}
