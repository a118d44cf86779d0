/*
 * Turns a list of News items into rows of two kinds: an image row when the item's image URL
 * contains ".jpg" or ".png", and a text row otherwise. getItemViewType picks the kind, and
 * getViewTypeCount reports two kinds. Because of this, the ListView only hands back a recycled
 * view of the same kind, so the holder cast in getView matches the tag stored when that view was
 * first inflated. Text rows show the description after HTML tags and then punctuation are
 * stripped, shortened to a length bucket. Building the adapter also passes the whole list to
 * DBManager under the label "chufang".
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

public class ChuFangListViewAdapter extends ArrayAdapter<News> {

	public static final int VALUE_IMAGE = 0;
	public static final int VALUE_TEXT = 1;
	private LayoutInflater inflater;
	private DBManager dbm;
	List<News> list;

	public ChuFangListViewAdapter(Context context, List<News> objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		// Each construction writes the given list through DBManager with the "chufang" label; the
		// adapter does not touch dbm after this.
		dbm=new DBManager(context);
		dbm.addNews(objects, "chufang");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News info = getItem(position);
		// The type decides both the layout to inflate and the holder class stored in the tag; 0 is
		// image and 1 is text.
		int type = getItemViewType(position);

		// A null convertView means no row of this type is available to recycle, so the layout is
		// inflated and its child views are looked up once.
		if (convertView == null) {

			switch (type) {
			case VALUE_IMAGE:
				ViewHolderImage holder1 = new ViewHolderImage();
				convertView = inflater.inflate(R.layout.douban_image_layout,
						null);
				holder1.FirstImage = (NetworkImageView) convertView
						.findViewById(R.id.FirstImage);
				holder1.ImageTitle = (TextView) convertView
						.findViewById(R.id.ImageTitle);
				holder1.ImageSubDate = (TextView) convertView
						.findViewById(R.id.ImageSubDate);

				holder1.ImageTitle.setText(info.getTitle());

				holder1.FirstImage.setImageUrl(info.getImage(),
						Netroid.mImageLoader);
				
				holder1.ImageSubDate.setText(info.getSubdate());

				// The holder saved here lets later calls on this recycled view skip findViewById.
				convertView.setTag(holder1);

				break;
			case VALUE_TEXT:
				ViewHolderText holder2 = new ViewHolderText();
				convertView = inflater.inflate(R.layout.douban_text_layout,
						null);
				holder2.TextTitle = (TextView) convertView
						.findViewById(R.id.TextTitle);
				holder2.TextSub = (TextView) convertView
						.findViewById(R.id.TextSub);
				holder2.TextSubDate = (TextView) convertView
						.findViewById(R.id.TextSubDate);
				holder2.TextTitle.setText(info.getTitle());
			
				// Lengths are bucketed down to a multiple of ten. For example, a 45-character
				// filtered description is cut to its first 40 characters, its spaces are removed,
				// and "....." is appended. Ten characters or fewer are kept whole, but "....." is
				// still appended.
				int text_length=StringFilter(StringFilterEng(info.getDescription())).length();
				if(text_length>50)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 50).trim().replace(" ", "") + ".....");
				else if(text_length>40&&text_length<=50)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 40).trim().replace(" ", "") + ".....");
				else if(text_length>30&&text_length<=40)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 30).trim().replace(" ", "") + ".....");
				else if(text_length>20&&text_length<=30)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 20).trim().replace(" ", "") + ".....");
				else if(text_length>10&&text_length<=20)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 10).trim().replace(" ", "") + ".....");
				else
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).trim().replace(" ", "") + ".....");
 					
				holder2.TextSubDate.setText(info.getSubdate());
				
				convertView.setTag(holder2);

				break;
			}

		} else {
			// Only reached with a non-null convertView, so the logged value is false here.
			Log.d("baseAdapter", "Adapter_:" + (convertView == null));
			switch (type) {
			case VALUE_IMAGE:
				// The cast holds because getItemViewType gives the same type for this position as
				// for the row this view was built for.
				ViewHolderImage holder1 = (ViewHolderImage) convertView
						.getTag();

				holder1.ImageTitle.setText(info.getTitle());
				holder1.FirstImage.setImageUrl(info.getImage(),
						Netroid.mImageLoader);
				holder1.ImageSubDate.setText(info.getSubdate());

				break;

			case VALUE_TEXT:
				ViewHolderText holder2 = (ViewHolderText) convertView
						.getTag();

				holder2.TextTitle.setText(info.getTitle());
				// Same truncation buckets as when the row is first created, so a recycled row
				// shows exactly what a fresh one would.
				int text_length=StringFilter(StringFilterEng(info.getDescription())).length();
				if(text_length>50)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 50).trim().replace(" ", "") + ".....");
				else if(text_length>40&&text_length<=50)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 40).trim().replace(" ", "") + ".....");
				else if(text_length>30&&text_length<=40)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 30).trim().replace(" ", "") + ".....");
				else if(text_length>20&&text_length<=30)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 20).trim().replace(" ", "") + ".....");
				else if(text_length>10&&text_length<=20)
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).substring(0, 10).trim().replace(" ", "") + ".....");
				else
					holder2.TextSub.setText(StringFilter(StringFilterEng(info.getDescription())).trim().replace(" ", "") + ".....");
 				
				holder2.TextSubDate.setText(info.getSubdate());
				
				break;
			}
		}
		return convertView;
	}
	
	
	/**
	 * contains matches anywhere in the URL. "a.jpg?w=1" gives an image row, "a.gif" gives a text
	 * row, and a null URL also gives a text row.
	 */
	@Override
	public int getItemViewType(int position) {

		News info = getItem(position);
		int type = VALUE_TEXT;
		if (info.getImage() != null) {
			if (info.getImage().contains(".jpg")
					|| info.getImage().contains(".png"))
				type = VALUE_IMAGE;
			else
				type = VALUE_TEXT;
		} else {
			type = VALUE_TEXT;
		}
		return type;
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), or recycling
	 * could hand back a view of the wrong kind.
	 */
	@Override
	public int getViewTypeCount() {

		return 2;
	}

	static final class ViewHolderImageText {
		View catalog_line;
		TextView tvLetter, tvTitle, lastName;
	}

	/**
	 * Caches the three child views of the image row layout.
	 */
	static final class ViewHolderImage {
		NetworkImageView FirstImage;
		TextView ImageTitle;
		TextView ImageSubDate;

	}

	/**
	 * Caches the title, shortened description and date views of the text row layout.
	 */
	static final class ViewHolderText {
		TextView TextTitle;
		TextView TextSub;
		TextView TextSubDate;

	}
	
	// 去掉常见的中英文标点符号
	public String StringFilter(String str) throws PatternSyntaxException {
       // Character class: every listed ASCII or full-width punctuation character is removed
       // wherever it occurs, so "a,b。" becomes "ab". The pattern is compiled on each call.
       String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";         
       Pattern p = Pattern.compile(regEx);
       Matcher m = p.matcher(str);
       return m.replaceAll("").trim();
    }
	
	// 去掉HTML标签
	public String StringFilterEng(String str) throws PatternSyntaxException {
       // Removes each span from "<" to the nearest following ">", so "<p>Hi</p>" becomes "Hi". A
       // "<" with no later ">" is left in place.
       String regEx = "<[^>]*>"; 
       Pattern p = Pattern.compile(regEx);
       Matcher m = p.matcher(str);
       return m.replaceAll("").trim();
    }
	
}
