/*
 * Shows a list of News items as ListView rows, each either an image row or a text row. The
 * constructor hands the whole list to DBManager.addNews under the key "jianshu". getView asks
 * getItemViewType which kind a row is. On first use it inflates that layout and keeps its child
 * views in a holder. On reuse it takes the holder back from the view's tag, then fills in the
 * title, the date and either the picture or a shortened summary.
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
import com.tf.mixReader.DBUtil.DBManager;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.News;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class JianShuListViewAdapter extends ArrayAdapter<News> {
	/**
	 * Row kinds from getItemViewType; ListView uses them as indexes into its recycling pools, so
	 * they must stay below getViewTypeCount().
	 */
	public static final int VALUE_IMAGE = 0;
	public static final int VALUE_TEXT = 1;
	private LayoutInflater inflater;
	private DBManager dbm;// 管理类

	public JianShuListViewAdapter(Context context, List<News> objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		dbm = new DBManager(context);
		// Runs once per adapter, so only the list passed here reaches addNews.
		dbm.addNews(objects, "jianshu");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderText viewHolderText = null;
		ViewHolderImage viewHolderImage = null;
		
		News info = getItem(position);

		// ListView only hands back a convertView that was built for the same type, which keeps the
		// holder casts in the reuse branch valid.
		int type = getItemViewType(position);

		// No view to recycle: inflate, look up the children once and store them with setTag so
		// later binds skip findViewById.
		if (convertView == null) {

			switch (type) {
			case VALUE_IMAGE:
				viewHolderImage = new ViewHolderImage();
				convertView = inflater.inflate(R.layout.jianshu_image_layout, null);

				viewHolderImage.FirstImage = (NetworkImageView) convertView.findViewById(R.id.FirstImage);
				viewHolderImage.ImageTitle = (TextView) convertView.findViewById(R.id.ImageTitle);
				viewHolderImage.ImageSubDate = (TextView) convertView.findViewById(R.id.ImageSubDate);

				viewHolderImage.ImageTitle.setText(info.getTitle());
				viewHolderImage.FirstImage.setImageUrl(info.getImage(), Netroid.mImageLoader);
				viewHolderImage.ImageSubDate.setText(info.getSubdate());
						
				convertView.setTag(viewHolderImage);
				break;
			case VALUE_TEXT:
				viewHolderText = new ViewHolderText();
				convertView = inflater.inflate(R.layout.jianshu_text_layout, null);

				viewHolderText.TextTitle = (TextView) convertView.findViewById(R.id.TextTitle);
				viewHolderText.TextSub = (TextView) convertView.findViewById(R.id.TextSub);
				viewHolderText.TextSubDate = (TextView) convertView.findViewById(R.id.TextSubDate);

				viewHolderText.TextTitle.setText(info.getTitle());
				
				// 按过滤后的长度截取摘要
				int text_length = StringFilter(StringFilterEng(info.getDescription())).length();
				// Tags are removed before punctuation because StringFilter also deletes < > and /,
				// which would leave tag names such as "p" in the text. The cut points step down in
				// tens: a filtered length of 45 keeps 40 chars, 51 keeps 50 and 8 keeps all.
				// Spaces are removed after the cut, so the shown text can be shorter, and "....."
				// is added even when nothing was cut.
				if (text_length > 50) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 50).trim().replace(" ", "") + ".....");
				} else if (text_length > 40 && text_length <= 50) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 40).trim().replace(" ", "") + ".....");
				} else if (text_length > 30 && text_length <= 40) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 30).trim().replace(" ", "") + ".....");
				} else if (text_length > 20 && text_length <= 30) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 20).trim().replace(" ", "") + ".....");
				} else if (text_length > 10 && text_length <= 20) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 10).trim().replace(" ", "") + ".....");
				} else {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.trim().replace(" ", "") + ".....");
				}
				viewHolderText.TextSubDate.setText(info.getSubdate());

				convertView.setTag(viewHolderText);
				break;
			}
		} else {
			// Recycled view: every field is written again for the new item, otherwise values from
			// the row's previous item stay on screen.
			Log.d("baseAdapter", "Adapter_:" + (convertView == null));
			switch (type) {
			case VALUE_IMAGE:
				viewHolderImage = (ViewHolderImage) convertView.getTag();

				viewHolderImage.ImageTitle.setText(info.getTitle());
				viewHolderImage.FirstImage.setImageUrl(info.getImage(), Netroid.mImageLoader);
				viewHolderImage.ImageSubDate.setText(info.getSubdate());

				break;
			case VALUE_TEXT:
				viewHolderText = (ViewHolderText) convertView.getTag();

				viewHolderText.TextTitle.setText(info.getTitle());
				
				// Same summary rule as the fresh-view branch; the cut points must be changed in
				// both places.
				int text_length = StringFilter(StringFilterEng(info.getDescription())).length();
				if (text_length > 50) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 50).trim().replace(" ", "") + ".....");
				} else if (text_length > 40 && text_length <= 50) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 40).trim().replace(" ", "") + ".....");
				} else if (text_length > 30 && text_length <= 40) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 30).trim().replace(" ", "") + ".....");
				} else if (text_length > 20 && text_length <= 30) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 20).trim().replace(" ", "") + ".....");
				} else if (text_length > 10 && text_length <= 20) {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.substring(0, 10).trim().replace(" ", "") + ".....");
				} else {
					viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription()))
							.trim().replace(" ", "") + ".....");
				}
				viewHolderText.TextSubDate.setText(info.getSubdate());
				break;
			}

		}
		return convertView;
	}


	@Override
	public int getItemViewType(int position) {
		News info = getItem(position);
		// Only a URL containing ".jpg" or ".png" anywhere counts, so "a.jpg?x=1" gives VALUE_IMAGE
		// while a null or ".gif" URL gives VALUE_TEXT.
		if (info.getImage() != null && (info.getImage().contains(".jpg") || info.getImage().contains(".png"))) {
			return VALUE_IMAGE;
		} else {
			return VALUE_TEXT;
		}
	}

	@Override
	public int getViewTypeCount() {

		// Must cover every value getItemViewType can return, here 0 and 1.
		return 2;
	}

	/**
	 * 过滤中英文标点符号
	 */
	public String StringFilter(String str) throws PatternSyntaxException {
		// Deletes each single character of the class, ASCII and full-width alike, then trims: "Hi,
		// there!" becomes "Hi there".
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 去除HTML标签
	 */
	public String StringFilterEng(String str) throws PatternSyntaxException {
		// Matches from a < to the nearest >, so "<p>Hi</p>" becomes "Hi"; a < with no later > is
		// left in place.
		String regEx = "<[^>]*>"; // 这里是要过滤的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Child views of a text row, cached on the row through setTag.
	 */
	static final class ViewHolderText {// 文字
		TextView TextTitle;
		TextView TextSub;
		TextView TextSubDate;
	}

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
