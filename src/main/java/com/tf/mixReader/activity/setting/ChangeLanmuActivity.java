/*
 * Lets the user choose which of five sections to show, each coded 0 to 4 by a checkbox. On open,
 * it reads the comma-separated codes stored under "lanmuKey" in the "lanmu" preferences, falling
 * back to the static PublicMsg.lanmuInt, and ticks the matching boxes. On submit, it writes the
 * checked codes back in ascending order to both the preference and PublicMsg.lanmuInt, then
 * finishes. Submitting with no box ticked only shows a warning.
 */
package com.tf.mixReader.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.CheckBox;
import com.tf.mixReader.R;
import com.tf.mixReader.tools.PublicMsg;
import com.tf.mixReader.tools.SharePre;
import com.tf.mixReader.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class ChangeLanmuActivity extends SwipeBackActivity {

	private CheckBox douban_check, zhihu_check, yige_check, yiwen_check, dili_check;
	private ButtonRectangle submit_lanmu;
	/**
	 * This list collects the codes of the ticked boxes when submit is pressed.
	 */
	private ArrayList<Integer> sectionList = new ArrayList<Integer>();
	private String lanmuArray[];
	SharePre shp_Lanmu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_lanmu_layout);

		douban_check = (CheckBox) findViewById(R.id.douban_check);
		zhihu_check = (CheckBox) findViewById(R.id.zhihu_check);
		yige_check = (CheckBox) findViewById(R.id.yige_check);
		yiwen_check = (CheckBox) findViewById(R.id.yiwen_check);
		dili_check = (CheckBox) findViewById(R.id.dili_check);
		submit_lanmu = (ButtonRectangle) findViewById(R.id.submit_lanmu);
		shp_Lanmu = new SharePre(ChangeLanmuActivity.this, "lanmu", Context.MODE_PRIVATE);
		
		// A value with commas is split into codes, and a single code becomes a one-element array.
		// For example, "0,2,4" ticks the douban, yige and dili boxes. Codes outside 0 to 4 are
		// ignored, and boxes whose code is absent keep their layout default.
		if(shp_Lanmu.getString("lanmuKey", PublicMsg.lanmuInt).contains(",")){
			lanmuArray=shp_Lanmu.getString("lanmuKey", PublicMsg.lanmuInt).split(",");
		}
		else{
			lanmuArray=new String[]{shp_Lanmu.getString("lanmuKey", PublicMsg.lanmuInt)};
		}
		for(int i=0;i<lanmuArray.length;i++){
			if(lanmuArray[i].equals("0")){
				douban_check.setChecked(true);
			}
			else if(lanmuArray[i].equals("1")){
				zhihu_check.setChecked(true);
			}
			else if(lanmuArray[i].equals("2")){
				yige_check.setChecked(true);
			}
			else if(lanmuArray[i].equals("3")){
				yiwen_check.setChecked(true);
			}
			else if(lanmuArray[i].equals("4")){
				dili_check.setChecked(true);
			}
		}
		
		submit_lanmu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// At least one box must be ticked; otherwise nothing is saved and the screen stays
				// open.
				if (douban_check.isChecked() || zhihu_check.isChecked() || yige_check.isChecked() || yiwen_check.isChecked() || dili_check.isChecked()) {
					// The boxes are checked in code order 0 to 4, so codes are added already
					// ascending.
					if (douban_check.isChecked()) {
						sectionList.add(0);
					}

					if (zhihu_check.isChecked()) {
						sectionList.add(1);
					}

					if (yige_check.isChecked()) {
						sectionList.add(2);
					}

					if (yiwen_check.isChecked()) {
						sectionList.add(3);
					}

					if (dili_check.isChecked()) {
						sectionList.add(4);
					}

					// For several codes, they are joined with commas and no trailing comma. For
					// example, ticking zhihu and yiwen gives "1,3". A single code is stored bare,
					// for example "3". Both branches write the same key and commit it.
					if (sectionList.size() != 1) {
						PublicMsg.lanmuInt = "";
						Collections.sort(sectionList);
						for (int i = 0; i < sectionList.size(); i++) {
							if (i == 0) {
								PublicMsg.lanmuInt = PublicMsg.lanmuInt + sectionList.get(0);
							} else {
								PublicMsg.lanmuInt = PublicMsg.lanmuInt + "," + sectionList.get(i);
							}
						}
						Log.e("PublicMsg.lanmuInt:",PublicMsg.lanmuInt);
						shp_Lanmu.put("lanmuKey", PublicMsg.lanmuInt);
						shp_Lanmu.commit();
					} else {
						PublicMsg.lanmuInt = "" + sectionList.get(0);
						shp_Lanmu.put("lanmuKey", PublicMsg.lanmuInt);
						shp_Lanmu.commit();
					}
					// The toast tells the user the new sections take effect on the next launch;
					// the activity then closes.
					ToastUtil.RightImageToast(ChangeLanmuActivity.this, "再次启动应用可以更新设置", "short");
					ChangeLanmuActivity.this.finish();
				} else {
					ToastUtil.WarnImageToast(ChangeLanmuActivity.this, "请至少选一个栏目", "short");
				}

			}
		});
	}

}
