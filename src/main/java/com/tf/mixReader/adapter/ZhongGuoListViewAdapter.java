/*
 * Turns a list of News items into ListView rows of two kinds, image rows and text rows, chosen per
 * item by getItemViewType. The constructor passes the whole list to DBManager.addNews with the key
 * "zhongguo". getView inflates the chosen layout the first time and keeps its children in a holder
 * on the view's tag. When a view is recycled it rewrites the title and date, plus the picture URL
 * or a summary cut from the tag-stripped, punctuation-stripped description.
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

public class ZhongGuoListViewAdapter extends ArrayAdapter<News> {
  	public static final int VALUE_IMAGE = 0;
	public static final int VALUE_TEXT = 1;
	private LayoutInflater inflater;
	private DBManager dbm;//管理类
	public ZhongGuoListViewAdapter(Context context, List<News> objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		dbm = new DBManager(context);
		// Called only here, so items added to the adapter later are not passed to addNews.
		dbm.addNews(objects, "zhongguo");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderText viewHolderText = null;
		ViewHolderImage viewHolderImage = null;
	  News info =getItem(position);
	
		// Decides both the layout and which holder class the tag carries; ListView reuses views
		// only within the same type.
		int type = getItemViewType(position);
		// Fresh view: inflate and cache the children once, so recycled rows avoid repeated
		// findViewById lookups.
		if (convertView == null) {
			
			switch (type) {
			case VALUE_IMAGE:
				viewHolderImage = new ViewHolderImage();
				convertView = inflater.inflate(R.layout.zhongguo_image_layout, null);
				
					viewHolderImage.FirstImage = (NetworkImageView) convertView
							.findViewById(R.id.FirstImage);
				viewHolderImage.ImageTitle = (TextView) convertView.findViewById(R.id.ImageTitle);
			viewHolderImage.ImageSubDate = (TextView) convertView.findViewById(R.id.ImageSubDate);
				viewHolderImage.ImageTitle.setText(info.getTitle());
				// The picture is fetched through the shared Netroid.mImageLoader for this item's
				// URL.
				viewHolderImage.FirstImage.setImageUrl(info.getImage(), Netroid.mImageLoader);
				viewHolderImage.ImageSubDate.setText(info.getSubdate());
				convertView.setTag(viewHolderImage);
				break;
			case VALUE_TEXT:
				viewHolderText = new ViewHolderText();
				convertView = inflater.inflate(R.layout.zhongguo_text_layout, null);
				
					viewHolderText.TextTitle = (TextView) convertView
							.findViewById(R.id.TextTitle);
				viewHolderText.TextSub = (TextView) convertView.findViewById(R.id.TextSub);
			viewHolderText.TextSubDate = (TextView) convertView.findViewById(R.id.TextSubDate);

			viewHolderText.TextTitle.setText(info.getTitle());
				
				//按过滤后的长度截取摘要
				 int text_length = StringFilter(StringFilterEng(info.getDescription())).length();
			                // Length is measured after cleaning: tags go first, because
			                // StringFilter also strips < > and /. Worked cases: a length of 33
			                // keeps the first 30 chars, 50 keeps 40, 60 keeps 50 and 10 or less
			                // keeps everything. Spaces are then removed and "....." is always
			                // appended.
			                if (text_length>50){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,50).trim().replace(" ","") +".....");
			                }else if(text_length>40&&text_length<=50){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,40).trim().replace(" ","") +".....");
			                }else if(text_length>30&&text_length<=40){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,30).trim().replace(" ","") +".....");
			                }else if(text_length>20&&text_length<=30){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,20).trim().replace(" ","") +".....");
			                }else if(text_length>10&&text_length<=20){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,10).trim().replace(" ","") +".....");
			                }else{
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).trim().replace(" ","") +".....");
			                }
				viewHolderText.TextSubDate.setText(info.getSubdate());

				convertView.setTag(viewHolderText);
				break;
			}
		} else {
			// Reused view: the holder comes from the tag and each visible field is reset, so
			// nothing from the previous item remains.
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
				
				 // Same summary rule as the fresh-view branch; both must be kept alike.
				 int text_length = StringFilter(StringFilterEng(info.getDescription())).length();
			                if (text_length>50){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,50).trim().replace(" ","") +".....");
			                }else if(text_length>40&&text_length<=50){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,40).trim().replace(" ","") +".....");
			                }else if(text_length>30&&text_length<=40){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,30).trim().replace(" ","") +".....");
			                }else if(text_length>20&&text_length<=30){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,20).trim().replace(" ","") +".....");
			                }else if(text_length>10&&text_length<=20){
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0,10).trim().replace(" ","") +".....");
			                }else{
			                    viewHolderText.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).trim().replace(" ","") +".....");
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
		// A null URL, or one without ".jpg" or ".png", makes a text row; "x.png" makes an image
		// row.
		if (info.getImage() != null
				&& (info.getImage().contains(".jpg") || info.getImage().contains(".png"))) 
		{
				return VALUE_IMAGE;
		} else
		{
			return VALUE_TEXT;
		} 
	}

	@Override
	public int getViewTypeCount() {

		// Two pools, one per value getItemViewType returns; both must change together.
		return 2;
	}
	
	/**
	 * 过滤中英文标点符号
	 */
	public String StringFilter(String str) throws PatternSyntaxException {
		// Every character in the class is removed, whether ASCII or full-width, and the ends are
		// trimmed: "A, B." becomes "A B".
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 去除HTML标签
	 */
	public String StringFilterEng(String str) throws PatternSyntaxException {
		// Non-greedy by construction: [^>]* stops at the first >, so "<a>x<b>" becomes "x".
		String regEx = "<[^>]*>"; // 这里是要过滤的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	/**
	 * Text-row children cached on the row; filled once at inflate time and rewritten on reuse.
	 */
	static final class ViewHolderText {// 文字
		TextView TextTitle;
		TextView TextSub;
		TextView TextSubDate;
	}

	/**
	 * Image-row children, the picture view plus title and date.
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
