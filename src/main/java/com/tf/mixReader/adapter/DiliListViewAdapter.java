/*
 * Shows each album as a single image-and-title row, so no view types are overridden and every
 * recycled view carries a ViewHolderImage tag. The image is loaded from the album URL through the
 * shared Netroid image loader.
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
import com.tf.mixReader.model.dili.album;

import java.util.List;

public class DiliListViewAdapter extends ArrayAdapter<album> {

	private LayoutInflater inflater;

	public DiliListViewAdapter(Context context, List<album> objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		album info = getItem(position);

		if (convertView == null) {
			ViewHolderImage holder1 = new ViewHolderImage();
			// Inflated with no parent, once per row that has no recycled view to reuse.
			convertView = inflater.inflate(R.layout.dili_image_layout, null);
			holder1.FirstImage = (NetworkImageView) convertView
					.findViewById(R.id.FirstImage);
			holder1.ImageTitle = (TextView) convertView
					.findViewById(R.id.ImageTitle);

			holder1.ImageTitle.setText(info.getTitle());

			// A freshly inflated row is given an image only when the URL is non-null; otherwise it
			// keeps the layout's initial content.
			if (info != null && info.getUrl() != null) {
				holder1.FirstImage.setImageUrl(info.getUrl(),
						Netroid.mImageLoader);

			}

			convertView.setTag(holder1);

		} else {
			Log.d("baseAdapter", "Adapter_:" + (convertView == null));
			// Safe to cast because this adapter only ever stores ViewHolderImage tags.
			ViewHolderImage holder1 = (ViewHolderImage) convertView.getTag();

			holder1.ImageTitle.setText(info.getTitle());
			// When the URL is null, the recycled view is cleared of the image it showed.
			if (info != null && info.getUrl() != null) {

				holder1.FirstImage.setImageUrl(info.getUrl(),
						Netroid.mImageLoader);

			} else {
				holder1.FirstImage.setImageUrl(null, Netroid.mImageLoader);
			}

		}
		return convertView;
	}

	static final class ViewHolderImage {
		NetworkImageView FirstImage;
		TextView ImageTitle;

	}

}
