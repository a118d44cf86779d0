/*
 * Shows the settings screen. It displays the current cache size and opens the AboutActivity,
 * ChangeLanmuActivity, MessageList_TextContent and Login_SystemActivity screens. It also clears
 * cached data on request and closes when the exit button is pressed. Each navigation row builds an
 * explicit Intent, starts the activity and then sets the same right-to-left slide animation.
 */
package com.tf.mixReader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.mixReader.activity.setting.AboutActivity;
import com.tf.mixReader.activity.setting.ChangeLanmuActivity;
import com.tf.mixReader.activity.setting.Login_SystemActivity;
import com.tf.mixReader.activity.setting.MessageList_TextContent;
import com.tf.mixReader.tools.BitmapUtil;
import com.tf.mixReader.tools.DataCleanManager;
import com.tf.mixReader.tools.ToastUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SystemActivity extends SwipeBackActivity{
	RelativeLayout cache_size_layout,changeLanmuLayout, opinion_layout, about_layout,loginLayout;	
	TextView cache_size;	
	Button exit_system_btn;
	private static final String ATTR_PACKAGE_STATS = "PackageStats";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting_layout2);		
		cache_size=(TextView)findViewById(R.id.cache_size);
		// If measuring the cache fails, only the stack trace is printed and the label keeps its
		// layout text.
		try {
			cache_size.setText(DataCleanManager.getAllCacheSize(SystemActivity.this));
		} catch (Exception e) {			
			e.printStackTrace();
		}
		changeLanmuLayout=(RelativeLayout)findViewById(R.id.changeLanmuLayout);
		opinion_layout=(RelativeLayout)findViewById(R.id.opinion_layout);
		about_layout=(RelativeLayout)findViewById(R.id.about_layout);
		loginLayout=(RelativeLayout)findViewById(R.id.loginLayout);		
		cache_size_layout=(RelativeLayout)findViewById(R.id.cache_size_layout);		
		exit_system_btn=(Button)findViewById(R.id.exit_system_btn);
		exit_system_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// finish closes only this screen; the activity below it in the task is shown
				// again.
				finish();
			}			
		});
		about_layout.setOnClickListener(new SystemAboutOnClickListener());		
		changeLanmuLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SystemActivity.this, ChangeLanmuActivity.class);
				startActivity(intent);
				// overridePendingTransition has to come right after startActivity to apply to that
				// transition.
				overridePendingTransition(R.anim.dync_in_from_right, R.anim.exit_lefttoright);
			}
		});	
		opinion_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SystemActivity.this, MessageList_TextContent.class);
				// The "title" extra carries the heading text for the opened list screen.
				intent.putExtra("title", "意见反馈");
				startActivity(intent);
				overridePendingTransition(R.anim.dync_in_from_right, R.anim.exit_lefttoright);
			}
		});	
		loginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SystemActivity.this, Login_SystemActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.dync_in_from_right, R.anim.exit_lefttoright);
			}
		});
		
		cache_size_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cleaning and the label update are in separate try blocks, so the label reset and
				// the toast still run when cleaning throws.
				try {
					DataCleanManager.cleanApplicationData(SystemActivity.this, BitmapUtil.getPath(SystemActivity.this));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					// The label is set to fixed text instead of being measured again after
					// cleaning.
					cache_size.setText("0.0Byte");
					ToastUtil.RightImageToast(SystemActivity.this, "缓存数据已清理", "short");
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

	}	
	
	/**
	 * Named listener for the about row; it starts AboutActivity with the same slide animation as
	 * the anonymous listeners.
	 */
	class SystemAboutOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SystemActivity.this, AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.dync_in_from_right, R.anim.exit_lefttoright);
		}		
	}
}
