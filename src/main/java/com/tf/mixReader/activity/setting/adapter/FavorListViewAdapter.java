/*
 * Feeds favorite records into a list with two row layouts: a picture-and-title row when the
 * record's picture URL has non-blank text, and a title-only row otherwise. getItemViewType picks
 * the layout and getViewTypeCount declares two. The list therefore passes getView only recycled
 * rows of the same layout, whose tag holds the matching holder type for the cast. Two helper
 * methods strip punctuation or tag-like markup from strings.
 */
package com.tf.mixReader.activity.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.favor.Favorite_Table;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FavorListViewAdapter extends ArrayAdapter<Favorite_Table> {
	private LayoutInflater inflater;
	private Context mContext;
	public static final int VALUE_IMAGE = 0;
	public static final int VALUE_TEXT = 1;
	public FavorListViewAdapter(Context context, List<Favorite_Table> objects) {
		// Resource 0 is passed because getView inflates its own layouts and never uses
		// ArrayAdapter's default row.
		super(context, 0, objects);
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderImage holder = null;
		ViewHolderText holder_text = null;
		Favorite_Table info = getItem(position);
		int type = getItemViewType(position);

		// A new row inflates its layout and stores its holder in the tag; a recycled row takes the
		// holder back from the tag and only rebinds the data.
		if (convertView == null) {
			switch(type) {
				case VALUE_IMAGE : {
					holder = new ViewHolderImage();
					convertView = inflater.inflate(R.layout.favor_image_layout, null);
					holder.FirstImage = (NetworkImageView) convertView.findViewById(R.id.FirstImage);
					holder.ImageTitle = (TextView) convertView.findViewById(R.id.ImageTitle);
					holder.ImageTitle.setText(info.getTitle());
					// The type check has already guaranteed a non-blank picture URL on image rows,
					// so this condition holds here.
					if (info != null && info.getPicUrl().trim().length() > 0) {

						holder.FirstImage.setImageUrl(info.getPicUrl(), Netroid.mImageLoader); // 通过图片缓存loader实现对图片显示
					}
					convertView.setTag(holder);
					break;
				}
				case VALUE_TEXT : {
					holder_text = new ViewHolderText();
					convertView = inflater.inflate(R.layout.favor_text_layout, null);
					// The text layout reuses the ImageTitle id for its title view.
					holder_text.TextTitle = (TextView) convertView.findViewById(R.id.ImageTitle);
					holder_text.TextTitle.setText(info.getTitle());
					convertView.setTag(holder_text);
					break;
				}
			}
		} else {
			switch (type) {
				case VALUE_IMAGE : {
					holder = (ViewHolderImage) convertView.getTag();
					holder.ImageTitle.setText(info.getTitle());
					if (info != null && info.getPicUrl().trim().length() > 0) {
						
						// Setting the URL again on a recycled row replaces the image the row
						// showed for its previous item.
						holder.FirstImage.setImageUrl(info.getPicUrl(), Netroid.mImageLoader); // 通过图片缓存loader实现对图片显示
					}
					break;
				}
				case VALUE_TEXT: {
					holder_text = (ViewHolderText) convertView.getTag();
					holder_text.TextTitle.setText(info.getTitle());
					break;
				}
			}
			
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		Favorite_Table info = getItem(position); //同样设置每一项的view样式，在adapter中表示区分
		int type = VALUE_IMAGE;
		// A null URL and a blank one such as "  " both give VALUE_TEXT; any URL with non-space
		// text gives VALUE_IMAGE.
		if (info.getPicUrl() != null) {
			if (info.getPicUrl().trim().length() > 0) {
				type = VALUE_IMAGE;
			} else {
				type = VALUE_TEXT;
			}
		} else {
			type = VALUE_TEXT;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two constants 0 and 1, because view types have to fall in the range 0 to
		// count-1.
		return 2;
	}
	
	static final class ViewHolderImage {

		NetworkImageView FirstImage;

		TextView ImageTitle;
	}
	
	static final class ViewHolderText {

		TextView TextTitle;

	}
	
	/**
	 * Removes each character listed in the class, then trims: "Hi! (ok)" becomes "Hi ok". The
	 * pattern is compiled again on every call.
	 */
	public String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}
	
	public String StringFilterEng(String str) throws PatternSyntaxException {
		// 去除所有HTML标签
		String regEx="<[^>]*>"; 
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}
}
