/*
 * Builds the toast's view in code: a horizontal row on a translucent dark background holding the
 * icon and then white text, padded by 10dp. Any duration text other than short gives a long toast.
 * Each call makes and shows a new Toast.
 */
package com.tf.mixReader.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.mixReader.R;

/**
 * Toasts with a picture (right / warn / error) before the message. duration is "short" or "long".
 */
public class ToastUtil
{
    public static void RightImageToast(Context context, String message, String duration)
    {
        imageToast(context, R.drawable.toast_right, message, duration);
    }

    public static void WarnImageToast(Context context, String message, String duration)
    {
        imageToast(context, R.drawable.toast_warn, message, duration);
    }

    public static void ErrorImageToast(Context context, String message, String duration)
    {
        imageToast(context, R.drawable.toast_error, message, duration);
    }

    private static void imageToast(Context context, int imageId, String message, String duration)
    {
        // A fragment's getActivity() is null once it has left its activity.
        if (context == null)
        {
            return;
        }
        // 10dp in pixels: at density 2.0 this is 20, and at 1.5 it is 15, with any fraction
        // dropped by the int cast.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB with alpha 0xCC, 204 of 255, about 80% opaque.
        layout.setBackgroundColor(0xCC333333);
        layout.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(context);
        image.setImageResource(imageId);
        layout.addView(image);

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        // Left padding only, to space the text from the icon.
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        Toast toast = new Toast(context);
        // The comparison is case-sensitive, so null, Long or SHORT all give LENGTH_LONG.
        toast.setDuration("short".equals(duration) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
