/*
 * Binds each sent item to a freshly inflated row that shows its title, its message text, an open
 * button and a picture. The picture comes from one of three sources: a bundled drawable when a
 * video URL is set, the application's shared image loader for web URLs, or a file read from
 * fileDirectory for any other image name. The list passed in is stored as it is, so the rows
 * follow that list's current order and size.
 */
package nl.taltetra.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.PVSSentItemDetailActivity;
import nl.taltetra.app.models.PostVoorSintItem;
import nl.taltetra.app.utils.FontUtils;

public class PVSSentItemsAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<PostVoorSintItem> sent_items;
	private ImageLoader mImageLoader;

	private String fileDirectory;

	/**
	 * The application context must be a SinterklaasApplication, because the cast to get its image
	 * loader would otherwise throw a ClassCastException.
	 */
	public PVSSentItemsAdapter(Context context, ArrayList<PostVoorSintItem> sent_items, String fileDirectory) {
		mContext = context;
		mImageLoader = ((SinterklaasApplication) context
				.getApplicationContext()).getImageLoader();
		
		this.fileDirectory = fileDirectory;
		
		this.sent_items = sent_items;
	}

	@Override
	public int getCount() {
		return sent_items.size();
	}

	@Override
	public PostVoorSintItem getItem(int position) {
		return sent_items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift whenever the list is reordered or trimmed.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A new row is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed; the tag set below is not read back here.
		View view = inflater.inflate(R.layout.pvs_sent_item, parent, false);

		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);

		// Set fonts to title and description
		FontUtils.setFontPvsChampagneAndLimousines(holder.title);
		FontUtils.setFontPvsChampagneAndLimousines(holder.description);

		final PostVoorSintItem item = getItem(position);
		// The position is copied into a final local so that the anonymous click listener can
		// capture it.
		final int positionItem = position;

		holder.title.setText(item.getTitle());
		holder.description.setText(item.getTextMessage());

		holder.watchItemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						PVSSentItemsAdapter.this.mContext,
						PVSSentItemDetailActivity.class);
				// Only the index is passed under "position", so the detail screen has to find the
				// item in a list with the same order.
				intent.putExtra("position", positionItem);
				PVSSentItemsAdapter.this.mContext.startActivity(intent);
			}
		});

		// Try to set a thumbnail from a video

		// Get the mediaurl and imageurl
		final String imageUrl = item.getImageUrl();
		final String videoUrl = item.getVideoUrl();

		// A video URL takes precedence over an image URL. If the thumbnail id is 0 or negative,
		// the image view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(videoUrl)) {
			if (item.getVideo_thumbnail_id() > 0) {
				// Set the thumbnail id

				int titleCounter = item.getVideo_thumbnail_id();

				holder.image.setImageResource(getVideoThumbnailId(titleCounter));
			}
		} else if (!TextUtils.isEmpty(imageUrl)) {
			// Check if the image tag is a url
			if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
				// Get the image from our provider
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build();

				// Remote images are cached both in memory and on disk, so scrolling back to a row
				// does not download the image again.
				mImageLoader.displayImage(imageUrl, holder.image, options);
			} else {
				FileInputStream in;
				try {
					in = new FileInputStream(fileDirectory + "/" + imageUrl);
					Bitmap bmp = BitmapFactory
							.decodeStream(in);
					holder.image.setImageBitmap(bmp);
					in.close();
				} catch (FileNotFoundException e) {
					// A missing file falls back to the large logo, while other I/O errors are only
					// logged.
					holder.image.setImageResource(R.drawable.post_voor_sint_logo_groot);
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return view;
	}

	private static class ViewHolder {

		public TextView title, description;
		public ImageView image, watchItemButton;

		private ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.pvs_sent_item_image);
			title = (TextView) view.findViewById(R.id.pvs_sent_item_title);
			description = (TextView) view
					.findViewById(R.id.pvs_sent_item_description);

			watchItemButton = (ImageView) view
					.findViewById(R.id.btn_pvs_open_sent_item);
		}
	}
	
	/**
	 * Maps values 2 to 8 onto thumbnail2 to thumbnail8; any other value, including 1, 0 or 9,
	 * falls back to thumbnail1. For example, 5 gives thumbnail5 and 12 gives thumbnail1.
	 */
	public static int getVideoThumbnailId(int position) {
		int returnValue = R.drawable.thumbnail1;

		switch (position) {
		case 2:
			returnValue = R.drawable.thumbnail2;
			break;
		case 3:
			returnValue = R.drawable.thumbnail3;
			break;
		case 4:
			returnValue = R.drawable.thumbnail4;
			break;
		case 5:
			returnValue = R.drawable.thumbnail5;
			break;
		case 6:
			returnValue = R.drawable.thumbnail6;
			break;
		case 7:
			returnValue = R.drawable.thumbnail7;
			break;
		case 8:
			returnValue = R.drawable.thumbnail8;
			break;
		}

		return returnValue;
	}
}
