/*
 * Turns a list of doubanStory items into three row kinds chosen by the display style. "10001"
 * gives a text row, "10002" gives a text-and-image row, and "10003" or any other code gives a
 * full-width image row. getView inflates a layout and its holder when there is no recycled view,
 * and otherwise rebinds the holder found in the tag. Image rows take the medium size of the first
 * thumb and resize the NetworkImageView so the height keeps the thumb's aspect ratio. Image rows
 * use a width of the screen width minus 20, and text-and-image rows use two fifths of the screen
 * width.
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
import com.tf.mixReader.model.douban.doubanStory;
import com.tf.mixReader.tools.BaseTool;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DouBan2ListViewAdapter extends ArrayAdapter<doubanStory> {

	public static final int VALUE_IMAGE = 0;// 圖片模式
	public static final int VALUE_TEXT = 1;// 文字模式
	public static final int VALUE_TEXT_IMAGE = 2; // 文字圖片模式
	private LayoutInflater inflater;
	private Context mContext; // 屏幕适配时用于获取屏幕宽度

	public DouBan2ListViewAdapter(Context context, List<doubanStory> objects) {
		super(context, 0, objects);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		doubanStory info = getItem(position);
		// The type selects the layout, the holder class and the sizing rule for the row.
		int type = getItemViewType(position);

		if (convertView == null) {

			switch (type) {
			case VALUE_IMAGE:
				ViewHolderImage holder1 = new ViewHolderImage();
				convertView = inflater.inflate(R.layout.douban2_image_layout,
						null);
				holder1.FirstImage = (NetworkImageView) convertView
						.findViewById(R.id.FirstImage);
				holder1.ImageTitle = (TextView) convertView
						.findViewById(R.id.ImageTitle);
				holder1.ImageSubDate = (TextView) convertView
						.findViewById(R.id.ImageSubDate);

				holder1.ImageTitle.setText(info.getTitle());
				// Only the first thumb is used. With no thumbs, the fresh view keeps its layout
				// size and no image URL is set.
				if (info != null && info.getThumbs().size() != 0) {

					holder1.FirstImage.setImageUrl(info.getThumbs().get(0)
							.getMedium().getUrl(), Netroid.mImageLoader);

					// 根据屏幕宽度，进行适配
					ViewGroup.LayoutParams lp = holder1.FirstImage
							.getLayoutParams();
					// On both sides of 720 the view becomes ScreenWidth - 20 wide with a
					// proportional height. For a 720 screen and a 600x400 thumb the width is 700
					// and the height is 700*400/600 = 466.
					if (BaseTool.getScreenWidth(mContext) <= 720) {
						int ScreenWidth = BaseTool.getScreenWidth(mContext);
						// Sizes arrive as strings; a value that is not a plain integer makes
						// parseInt throw NumberFormatException.
						int picHeight = Integer.parseInt(info.getThumbs()
								.get(0).getMedium().getHeight());
						int picWidth = Integer.parseInt(info.getThumbs().get(0)
								.getMedium().getWidth());

						int RealPicHeight = getRealPicHeight(ScreenWidth,
								picHeight, picWidth);

						lp.height = RealPicHeight;
						lp.width = ScreenWidth - 20;
						holder1.FirstImage.setLayoutParams(lp);
					} else if (BaseTool.getScreenWidth(mContext) > 720) {

						int ScreenWidth = BaseTool.getScreenWidth(mContext);
						int picHeight = Integer.parseInt(info.getThumbs()
								.get(0).getMedium().getHeight());
						int picWidth = Integer.parseInt(info.getThumbs().get(0)
								.getMedium().getWidth());

						int RealPicHeight = getRealPicHeight(ScreenWidth,
								picHeight, picWidth);

						lp.height = RealPicHeight;
						lp.width = ScreenWidth - 20;
						holder1.FirstImage.setLayoutParams(lp);
					}
				}
				convertView.setTag(holder1);

				break;

			case VALUE_TEXT_IMAGE:
				ViewHolderImageText holder3 = new ViewHolderImageText();
				convertView = inflater.inflate(R.layout.douban2_image2_layout,
						null);
				holder3.FirstImage = (NetworkImageView) convertView
						.findViewById(R.id.FirstImage);
				holder3.ImageTitle = (TextView) convertView
						.findViewById(R.id.ImageTitle);
				holder3.abstract_text = (TextView) convertView
						.findViewById(R.id.abstract_text);
				holder3.ImageTitle.setText(info.getTitle());

				// The abstract is cut to its first 55 characters with no ellipsis added.
				if (info.getSabstract().length() > 55)
					holder3.abstract_text.setText(info.getSabstract()
							.substring(0, 55));
				else
					holder3.abstract_text.setText(info.getSabstract());

				if (info != null && info.getThumbs().size() != 0) {

					holder3.FirstImage.setImageUrl(info.getThumbs().get(0)
							.getMedium().getUrl(), Netroid.mImageLoader);
					int ScreenWidth = BaseTool.getScreenWidth(mContext);
					int picHeight = Integer.parseInt(info.getThumbs().get(0)
							.getMedium().getHeight());
					int picWidth = Integer.parseInt(info.getThumbs().get(0)
							.getMedium().getWidth());

					int RealPicHeight = get3RealPicHeight(ScreenWidth,
							picHeight, picWidth);
					ViewGroup.LayoutParams lp = holder3.FirstImage
							.getLayoutParams();
					lp.height = RealPicHeight;
					// For a 1080 screen and a 600x400 thumb, the width is 432 and
					// get3RealPicHeight gives 432*400/600 = 288.
					lp.width = ScreenWidth * 2 / 5;
					holder3.FirstImage.setLayoutParams(lp);
				}

				convertView.setTag(holder3);
				break;

			case VALUE_TEXT:
				ViewHolderText holder2 = new ViewHolderText();
				convertView = inflater.inflate(R.layout.douban2_text_layout,
						null);
				// In the text layout, the title view has the id ImageTitle.
				holder2.TextTitle = (TextView) convertView
						.findViewById(R.id.ImageTitle);
				holder2.abstract_text = (TextView) convertView
						.findViewById(R.id.abstract_text);
				holder2.TextTitle.setText(info.getTitle());
				// Text-only rows show the whole abstract, unlike the text-and-image rows.
				holder2.abstract_text.setText(info.getSabstract());
				convertView.setTag(holder2);
				break;
			}

		} else {
			Log.d("baseAdapter", "Adapter_:" + (convertView == null));
			switch (type) {
			case VALUE_IMAGE:

				ViewHolderImage holder1 = (ViewHolderImage) convertView.getTag();

				holder1.ImageTitle.setText(info.getTitle());

				if (info != null && info.getThumbs().size() != 0) {

					holder1.FirstImage.setImageUrl(info.getThumbs().get(0)
							.getMedium().getUrl(), Netroid.mImageLoader);

					// 根据屏幕宽度，进行适配
					ViewGroup.LayoutParams lp = holder1.FirstImage
							.getLayoutParams();
					if (BaseTool.getScreenWidth(mContext) <= 720) {
						int ScreenWidth = BaseTool.getScreenWidth(mContext);
						int picHeight = Integer.parseInt(info.getThumbs()
								.get(0).getMedium().getHeight());
						int picWidth = Integer.parseInt(info.getThumbs().get(0)
								.getMedium().getWidth());

						int RealPicHeight = getRealPicHeight(ScreenWidth,
								picHeight, picWidth);

						lp.height = RealPicHeight;
						lp.width = ScreenWidth - 20;
						holder1.FirstImage.setLayoutParams(lp);
					} else if (BaseTool.getScreenWidth(mContext) > 720) {

						int ScreenWidth = BaseTool.getScreenWidth(mContext);
						int picHeight = Integer.parseInt(info.getThumbs()
								.get(0).getMedium().getHeight());
						int picWidth = Integer.parseInt(info.getThumbs().get(0)
								.getMedium().getWidth());

						int RealPicHeight = getRealPicHeight(ScreenWidth,
								picHeight, picWidth);

						lp.height = RealPicHeight;
						lp.width = ScreenWidth - 20;
						holder1.FirstImage.setLayoutParams(lp);
					}
				} else {
					// Clears the image left over from the story this recycled view showed before.
					holder1.FirstImage.setImageUrl(null, Netroid.mImageLoader);
				}
				break;
			case VALUE_TEXT:
				ViewHolderText holder2 = (ViewHolderText) convertView.getTag();
				holder2.TextTitle.setText(info.getTitle());

				holder2.abstract_text.setText(info.getSabstract());

				break;
			case VALUE_TEXT_IMAGE:
				ViewHolderImageText holder3 = (ViewHolderImageText) convertView
						.getTag();
				holder3.ImageTitle.setText(info.getTitle());

				// Applies the same 55-character cut as on first creation.
				if (info.getSabstract().length() > 55)
					holder3.abstract_text.setText(info.getSabstract()
							.substring(0, 55));
				else
					holder3.abstract_text.setText(info.getSabstract());

				if (info != null && info.getThumbs().size() != 0) {

					holder3.FirstImage.setImageUrl(info.getThumbs().get(0)
							.getMedium().getUrl(), Netroid.mImageLoader);
					int ScreenWidth = BaseTool.getScreenWidth(mContext);
					int picHeight = Integer.parseInt(info.getThumbs().get(0)
							.getMedium().getHeight());
					int picWidth = Integer.parseInt(info.getThumbs().get(0)
							.getMedium().getWidth());

					int RealPicHeight = get3RealPicHeight(ScreenWidth,
							picHeight, picWidth);
					ViewGroup.LayoutParams lp = holder3.FirstImage
							.getLayoutParams();
					lp.height = RealPicHeight;
					lp.width = ScreenWidth * 2 / 5;
					holder3.FirstImage.setLayoutParams(lp);
				} else {
					// With no thumbs, the recycled view is cleared instead of keeping the previous
					// story's image; its size stays as last set.
					holder3.FirstImage.setImageUrl(null, Netroid.mImageLoader);
				}
				convertView.setTag(holder3);
				break;
			}
		}
		return convertView;
	}

	/**
	 * 
	 * @param ScreenWidth
	 *            屏幕宽度
	 * @param picHeight
	 *            图片真实高度
	 * @param picWidth
	 *            图片真实宽度
	 * @return 返回当前图片等比例缩小后的高度
	 */
	private int getRealPicHeight(int ScreenWidth, int picHeight, int picWidth) {

		// Multiplies before dividing so the integer result loses less precision. A picWidth of 0
		// throws ArithmeticException.
		return ((ScreenWidth - 20) * picHeight / picWidth);

	}

	private int get3RealPicHeight(int ScreenWidth, int picHeight, int picWidth) {

		// The width is truncated to ScreenWidth*2/5 first, so the height matches the width set in
		// getView.
		return ((ScreenWidth * 2 / 5) * picHeight / picWidth);
	}

	@Override
	public int getItemViewType(int position) {

		doubanStory doubanInfo = getItem(position);
		int type = VALUE_TEXT;
		// Compared with equals on the style, so a null style throws, and any unrecognised code
		// falls through to the image layout.
		if (doubanInfo.getDisplay_style().equals("10001")) {
			type = VALUE_TEXT;
		} else if (doubanInfo.getDisplay_style().equals("10002")) {
			type = VALUE_TEXT_IMAGE;
		} else if (doubanInfo.getDisplay_style().equals("10003")) {
			type = VALUE_IMAGE;
		} else
			type = VALUE_IMAGE;

		return type;
	}

	@Override
	public int getViewTypeCount() {

		// Must cover the three values 0, 1 and 2 returned by getItemViewType.
		return 3;
	}

	static final class ViewHolderImageText {
		NetworkImageView FirstImage;
		TextView ImageTitle;
		TextView abstract_text;

	}

	static final class ViewHolderImage {
		NetworkImageView FirstImage;
		TextView ImageTitle;
		TextView ImageSubDate;

	}

	static final class ViewHolderText {
		TextView TextTitle;
		TextView abstract_text;
	}

	// 去掉常见的中英文标点符号
	public String StringFilter(String str) throws PatternSyntaxException {
		// Removes every listed ASCII or full-width punctuation character, then trims the result.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	// 去掉HTML标签
	public String StringFilterEng(String str) throws PatternSyntaxException {
		// Strips each "<...>" span, ending at the nearest ">".
		String regEx = "<[^>]*>";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

}
