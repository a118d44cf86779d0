/*
 * Turns push broadcasts into status-bar notifications. For a message broadcast, the JSON payload
 * is parsed with Gson into an alertModel, and its alert text becomes the body of a notification
 * that auto-cancels and opens MainActivity when tapped. Broadcasts with any other action are
 * ignored. A separate helper builds a chooser for viewing a fixed web page and starts it.
 */
package com.tf.mixReader.customViews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.bmob.push.PushConstants;

import com.google.gson.Gson;
import com.tf.mixReader.MainActivity;
import com.tf.mixReader.R;

public class MyPushMessageReceiver extends BroadcastReceiver {
	private NotificationManager nManager;
	private Notification notification;
	private static final int ID = 1;
	private Intent intent;
	private PendingIntent pIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
			Gson mgson = new Gson();
			// The push extra is a JSON string, and only its alert field is used, as the
			// notification's body text.
			alertModel payload = mgson.fromJson(intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING), alertModel.class);
			nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			String message = intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
			long when = System.currentTimeMillis();
			// 设置图标
			notification.icon = R.drawable.ic_launcher;
			// 设置状态栏中的文字
			notification.tickerText = "有新版系统";
			// 设置显示的时间
			notification.when = when;
			notification.sound = Uri.parse("android.resource://com.example.notifier/raw/dida"); //添加通知的提醒
			// FLAG_AUTO_CANCEL makes the notification dismiss itself when the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			
			/*
			 * 设置点击通知后跳转的PendingIntent
			 */
			Intent notificationIntent = new Intent(context,MainActivity.class);
			// Request code 0 with no flags gives a PendingIntent that simply launches
			// MainActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
			/*
			 * notification 与 PendingIntent 一起关联
			 */
			notification.setLatestEventInfo(context, "系统更新",payload.getAlert(), contentIntent);
			// 将数据显示出来
			nManager.notify(0, notification);
		}
	}
	
	/**
	 * Wraps an ACTION_VIEW intent for a fixed URL in a chooser, starts that chooser from the given
	 * context and returns the chooser intent.
	 */
	private Intent initIntent(Context context) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse("http://app.mi.com/detail/76944");
		it.setData(content_url);
		it = Intent.createChooser(it, null);
		context.startActivity(it);
		 return it;
		}

	

}
