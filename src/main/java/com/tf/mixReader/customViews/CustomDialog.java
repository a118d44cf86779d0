/*
 * Builds a two-button question dialog: the Builder collects the message, button texts and
 * listeners, and create inflates the layout, fills the message and wires each button. A button's
 * click only calls its listener, so the dialog stays open unless that listener or the caller
 * closes it.
 */
package com.tf.mixReader.customViews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tf.mixReader.R;

/**
 * Question dialog on layout alert_item_layout: a message and two buttons. Each button calls its
 * listener with the dialog and BUTTON_POSITIVE / BUTTON_NEGATIVE; the listener dismisses it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The setters return the builder so calls chain; values that are never set stay null.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText, negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the values held at that moment, themed with
		 * R.style.Dialog; a null message leaves the text empty.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.alert_item_layout, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			setButton((Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
			setButton((Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		// A button without text is hidden.
		private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
				final CustomDialog dialog, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A button with text but no listener is shown but does nothing when clicked,
					// and the dialog stays open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
