/*
 * Shows the app version and four tappable contact rows. Two rows copy a TextView's text to the
 * clipboard and launch a messaging client by explicit component; a full client package is tried
 * first, then a lite one, and a warning toast appears if neither is installed. The other two rows
 * hand a web address to the system with a VIEW intent. isAvailable decides which client branch
 * runs by scanning the installed packages. openApp launches apps by package-name substring and
 * fills the two app-list fields.
 */
package com.tf.mixReader.activity.setting;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.mixReader.R;
import com.tf.mixReader.tools.BaseTool;
import com.tf.mixReader.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class AboutActivity extends SwipeBackActivity {
	TextView actionbar_title;
	private TextView version_text;
	RelativeLayout service_qq_Layout, service_qqqun_Layout, service_weibo_Layout, service_guanwang_Layout;
	private List<Map<String, Object>> list = null;
	private TextView service_qq_string = null;
	private TextView service_qqqun_string = null;
	/**
	 * Both fields are written only by openApp, which reloads them on each call.
	 */
	private List<ResolveInfo> mAllApps;
	private PackageManager mPackageManager;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// The title TextView is looked up inside the included action bar view, so the id only has
		// to be unique within that container.
		actionbar_title = (TextView) findViewById(R.id.normal_actionbar).findViewById(R.id.actionbar_title);
		actionbar_title.setText("关于我们");

		version_text = (TextView) findViewById(R.id.version_text);
		// If reading the version name throws anything, the trace is printed and the label keeps
		// the text the layout gave it.
		try {
			version_text.setText("当前的版本为:Ver " + BaseTool.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		service_qq_Layout = (RelativeLayout) findViewById(R.id.service_qq_Layout);
		service_qqqun_Layout = (RelativeLayout) findViewById(R.id.service_qqqun_Layout);
		service_qq_string = (TextView) findViewById(R.id.service_qq_string);
		service_qqqun_string = (TextView) findViewById(R.id.service_qqqun_string);

		service_weibo_Layout = (RelativeLayout) findViewById(R.id.service_weibo_Layout);
		service_guanwang_Layout = (RelativeLayout) findViewById(R.id.service_guanwang_Layout);

		service_qq_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The full client package is checked before the lite one, so if both are installed
				// the full client is opened. The intent names the splash activity explicitly, and
				// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
				if (isAvailable(AboutActivity.this, "com.tencent.mobileqq")) {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.tencent.mobileqq",
							"com.tencent.mobileqq.activity.SplashActivity");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.MAIN");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// The clipboard is set in the same click, so the number is ready to paste once
					// the other app is in front.
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(service_qq_string.getText().toString()); // 将Text内容放到系统剪贴版里。
					ToastUtil.RightImageToast(AboutActivity.this, "我的QQ已经复制到黏贴板", "short");
				} else if (isAvailable(AboutActivity.this, "com.tencent.qqlite")) {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.tencent.qqlite",
							"com.tencent.qqlite.activity.SplashActivity");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.MAIN");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(service_qq_string.getText().toString()); // 将Text内容放到系统剪贴版里。
					ToastUtil.RightImageToast(AboutActivity.this, "我的QQ已经复制到黏贴板", "short");
				} else {
					ToastUtil.WarnImageToast(AboutActivity.this, "没有安装QQ客户端", "short");
				}
			}
		});
		// This is the same flow as the row above, but it copies the group number's TextView
		// instead.
		service_qqqun_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isAvailable(AboutActivity.this, "com.tencent.mobileqq")) {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.tencent.mobileqq",
							"com.tencent.mobileqq.activity.SplashActivity");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.MAIN");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(service_qqqun_string.getText().toString()); // 将Text内容放到系统剪贴版里。
					ToastUtil.RightImageToast(AboutActivity.this, "官方QQ群号已经复制到黏贴板", "short");
				} else if (isAvailable(AboutActivity.this, "com.tencent.qqlite")) {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.tencent.qqlite",
							"com.tencent.qqlite.activity.SplashActivity");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.MAIN");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(service_qqqun_string.getText().toString()); // 将Text内容放到系统剪贴版里。
					ToastUtil.RightImageToast(AboutActivity.this, "官方QQ群号已经复制到黏贴板", "short");
				} else {
					ToastUtil.WarnImageToast(AboutActivity.this, "没有安装QQ客户端", "short");
				}
			}
		});
		// This is an implicit VIEW intent with no component, so the system picks the app that
		// handles the address.
		service_weibo_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://weibo.com/example_user");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		service_guanwang_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://mixreader.example/");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds a list of every installed package name and tests for an exact match with
	 * List.contains, so a prefix or substring does not count. If the package manager returns null,
	 * the list stays empty and the result is false. The full list is rebuilt on every call.
	 */
	private boolean isAvailable(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Flags 0 asks for plain package info without activities, permissions or signatures; only
		// packageName is used.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				// Each package name is logged at error level, so one click writes one log line per
				// installed package.
				Log.e("packName", packName);
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * 根据包名打开应用
	 */
	private void openApp(String appName) {

		// Queries every activity that answers MAIN plus LAUNCHER, which is what the home screen
		// lists.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mPackageManager = getPackageManager();
		// 获取手机内所有应用
		mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);
		// 按名称排序
		Collections.sort(mAllApps, new ResolveInfo.DisplayNameComparator(mPackageManager));
		for (ResolveInfo res : mAllApps) {
			// 该应用的包名
			String pkg = res.activityInfo.packageName;
			// 该应用的主界面
			String cls = res.activityInfo.name;
			// The match is a case-sensitive substring test. For example, appName "mixReader"
			// matches a package "com.tf.mixReader". Every matching entry is started with NEW_TASK,
			// and the else branch shows its toast once for each non-matching entry.
			if (pkg.contains(appName)) {
				ComponentName component = new ComponentName(pkg, cls);
				Intent i = new Intent();
				i.setComponent(component);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			else{
				ToastUtil.WarnImageToast(AboutActivity.this, "没有安装QQ客户端", "short");
			}
		}
	}
}
