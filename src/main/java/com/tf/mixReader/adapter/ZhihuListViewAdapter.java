/*
 * Shows zhihuStory items as ListView rows built from one image layout. getView inflates that
 * layout on first use and keeps its views in a ViewHolderImage. On reuse it takes the holder back
 * from the view's tag and rewrites the title and the first image URL. Unlike the News adapters, it
 * sets no date or summary and sends nothing to DBManager.
 */
package com.tf.mixReader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.zhihu.zhihuStory;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ZhihuListViewAdapter extends ArrayAdapter<zhihuStory> {
	public static final int VALUE_IMAGE = 0;
	public static final int VALUE_TEXT = 1;
	private LayoutInflater inflater;

	public ZhihuListViewAdapter(Context context, List<zhihuStory> objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderText viewHolderText = null;
		ViewHolderImage viewHolderImage = null;
		zhihuStory info = getItem(position);

		// Always VALUE_IMAGE here, so only the image case is taken.
		int type = getItemViewType(position);
		if (convertView == null) {

			switch (type) {
			case VALUE_IMAGE:
				viewHolderImage = new ViewHolderImage();
				convertView = inflater.inflate(R.layout.zhihu_image_layout, null);

				viewHolderImage.FirstImage = (NetworkImageView) convertView.findViewById(R.id.FirstImage);
				viewHolderImage.ImageTitle = (TextView) convertView.findViewById(R.id.ImageTitle);
				viewHolderImage.ImageSubDate = (TextView) convertView.findViewById(R.id.ImageSubDate);
				viewHolderImage.ImageTitle.setText(info.getTitle());
				// Only the first entry of getImages() is shown; a story with no image array skips
				// the call.
				if (info != null && info.getImages() != null)
					viewHolderImage.FirstImage.setImageUrl(info.getImages()[0], Netroid.mImageLoader);
				convertView.setTag(viewHolderImage);
				break;
			case VALUE_TEXT:
				viewHolderText = new ViewHolderText();
				convertView = inflater.inflate(R.layout.zhihu_text_layout, null);

				viewHolderText.TextTitle = (TextView) convertView.findViewById(R.id.TextTitle);
				viewHolderText.TextSub = (TextView) convertView.findViewById(R.id.TextSub);
				viewHolderText.TextSubDate = (TextView) convertView.findViewById(R.id.TextSubDate);

				viewHolderText.TextTitle.setText(info.getTitle());
				convertView.setTag(viewHolderText);
				break;
			}
		} else {
			Log.d("baseAdapter", "Adapter_:" + (convertView == null));
			switch (type) {
			case VALUE_IMAGE:
				viewHolderImage = (ViewHolderImage) convertView.getTag();

				viewHolderImage.ImageTitle.setText(info.getTitle());
				// On reuse, a story without images passes a null URL instead of skipping the call,
				// so the recycled view is not left on the previous story's URL.
				if (info != null && info.getImages() != null)
					viewHolderImage.FirstImage.setImageUrl(info.getImages()[0], Netroid.mImageLoader);
				else
					viewHolderImage.FirstImage.setImageUrl(null, Netroid.mImageLoader);
				break;
			case VALUE_TEXT:
				viewHolderText = (ViewHolderText) convertView.getTag();

				viewHolderText.TextTitle.setText(info.getTitle());
				break;
			}

		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {

		// Each story maps to VALUE_IMAGE, matching the single type declared below and keeping the
		// ViewHolderImage cast on reuse valid.
		return VALUE_IMAGE;

	}

	@Override
	public int getViewTypeCount() {

		// One pool; getItemViewType must keep returning 0 for the pool index to stay in range.
		return 1;
	}

	/**
	 * 过滤中英文标点符号
	 */
	public String StringFilter(String str) throws PatternSyntaxException {
		// Drops each listed punctuation character and trims, e.g. "Yes！" becomes "Yes".
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 去除HTML标签
	 */
	public String StringFilterEng(String str) throws PatternSyntaxException {
		// Removes everything from a < up to the nearest >, e.g. "<b>A</b>" becomes "A".
		String regEx = "<[^>]*>"; // 这里是要过滤的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	static final class ViewHolderText {// 文字
		TextView TextTitle;
		TextView TextSub;
		TextView TextSubDate;
	}

	/**
	 * Child views of a row, cached on the row with setTag so reuse skips findViewById.
	 */
	static final class ViewHolderImage {// 图文
		NetworkImageView FirstImage;
		TextView ImageTitle;
		TextView ImageSubDate;
	}

	static final class ViewHolderImageText {
		TextView tvTitle;
		TextView lastName;
		TextView tvLetter;
		View catalog_line;
	}
}
