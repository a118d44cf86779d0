/*
 * Shows a text box for a feedback message of up to 200 characters plus an optional user name, and
 * saves both as a Feedback_Table record through Bmob when the action-bar button is tapped. On
 * start the screen focuses the message box and asks for the soft keyboard. As the user types, a
 * watcher updates a progress bar and a character count. A message that is empty or holds only
 * space characters is refused with a warning toast. The save's success and failure callbacks each
 * show a toast and close the screen, and Back hides the keyboard before finishing.
 */
package com.tf.mixReader.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.gc.materialdesign.views.ProgressBarDeterminate;
import com.tf.mixReader.R;
import com.tf.mixReader.model.feedBack.Feedback_Table;
import com.tf.mixReader.tools.ToastUtil;

public class MessageList_TextContent extends Activity{
	private TextView actionbar_title,actionbar_function,text_count;
	private EditText content_text,userName;
	ProgressBarDeterminate progressBarDeterminate;
	String title = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_list_content);
		title = getIntent().getStringExtra("title");
		
		actionbar_title = (TextView) findViewById(R.id.normal_actionbar)
				.findViewById(R.id.actionbar_title);
		actionbar_title.setText(title);
		actionbar_title.setFocusable(true);
		actionbar_title.setFocusableInTouchMode(true);
		actionbar_function = (TextView)findViewById(R.id.normal_actionbar)
				.findViewById(R.id.actionbar_function);
		actionbar_function.setText("提交意见");
		progressBarDeterminate = (ProgressBarDeterminate)findViewById(R.id.progressDeterminate);
		text_count = (TextView)findViewById(R.id.text_count);
		userName = (EditText)findViewById(R.id.userName);
		content_text = (EditText)findViewById(R.id.content_text);
		// The length filter caps typed and pasted text alike at 200 characters, so the count label
		// built below never shows more than 200.
		content_text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});  
		progressBarDeterminate.setProgress(0);
		content_text.setFocusableInTouchMode(true);
        // showSoftInput acts on the focused view, so focus must be requested before the keyboard
        // is asked for.
        content_text.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) content_text.getContext().
        getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(content_text, 0);
		content_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s; both hold the same text once the change is
				// applied.
				String content = content_text.getText().toString();
				// Integer arithmetic scales 90 characters to 100: 45 characters give 4500/90 = 50,
				// and a single character gives 100/90 = 1.
				int progressLength = content.length()*100/90;
	        	 Log.e("progressLength", progressLength+"");
	        	 progressBarDeterminate.setProgress(progressLength);
	        	 text_count.setText("已输入"+content.length()+"个字");
			}
		});
		actionbar_function.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Feedback_Table ft = new Feedback_Table();
				// Spaces are stripped only to test for emptiness; the text saved on the next lines
				// keeps them, so "a b" is saved as "a b".
				String temp = content_text.getText().toString().replace(" ", "");
				if(temp.length() > 0){
					ft.setContent(content_text.getText().toString());
					// The user name is stored as typed, including an empty string.
					ft.setUserName(userName.getText().toString());
					// The save runs asynchronously, and the screen stays open until one of the
					// callbacks below finishes it.
					ft.save(MessageList_TextContent.this, new SaveListener() {
						@Override
						public void onSuccess() {
							ToastUtil.RightImageToast(MessageList_TextContent.this, "感谢您的提议!", "short");
							finish();
						}
										
						@Override
						public void onFailure(int code, String msg) {
							ToastUtil.ErrorImageToast(MessageList_TextContent.this, "意见提交失败!", "short");
							finish();
						}
					});
					
				}else{
					ToastUtil.WarnImageToast(MessageList_TextContent.this, "还是说点什么吧~", "short");
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and false is returned without calling super, so the default Back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftKeyboard();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly, and the token
		// comes from whichever view holds focus in the window.
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
