/*
 * Binds episodes to list rows that show an image, a title, a description and a button that opens
 * the episode video. Rows are recycled through a static ViewHolder kept in the view tag. The
 * episode image is loaded by the application's shared ImageLoader with memory and disk caching.
 * When an episode has no image URL, or the load fails or is cancelled, the row shows the
 * post_voor_sint_logo drawable instead.
 */
package nl.taltetra.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.models.PostVoorSintEpisode;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.youtube.YoutubeActivityHelper;

public class PVSEpisodesAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	private ArrayList<PostVoorSintEpisode> episodes;

	public PVSEpisodesAdapter(Context context,
							  ArrayList<PostVoorSintEpisode> episodes) {
		super();
		mContext = context;
		mImageLoader = ((SinterklaasApplication) context.getApplicationContext())
					   .getImageLoader();
		this.episodes = episodes;
	}

	@Override
	public int getCount() {
		return this.episodes.size();
	}

	@Override
	public PostVoorSintEpisode getItem(int i) {
		return this.episodes.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
						  .inflate(R.layout.pvs_episode_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Fonts are applied only at inflation; a recycled row keeps the typeface it was given
			// then.
			FontUtils.setFontPvsChampagneAndLimousines(holder.title);
			FontUtils.setFontPvsChampagneAndLimousines(holder.description);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PostVoorSintEpisode episode = getItem(position);
		holder.title.setText(episode.getTitle());
		holder.description.setText(episode.getDescription());

		final String videoUrl = episode.getVideoUrl();
		// Visibility is set on every bind so a recycled row does not keep the button state of its
		// previous episode; the listener is attached even when the button is hidden.
		holder.videoButton.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE : View.VISIBLE);
		holder.videoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// videoUrl is captured at each bind, so a click opens the episode the row
				// currently shows.
				YoutubeActivityHelper.startYoutubeActivity(mContext, videoUrl);
			}
		});

		DisplayImageOptions options = new DisplayImageOptions.Builder()
									  .cacheInMemory(true)
									  .cacheOnDisk(true)
									  .build();
		String imageUrl = episode.getImage();
		// A null or empty URL skips the loader and shows the logo directly.
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoadingListener mImageListener = getImageLoadingListener(holder,
																		  options);
			mImageLoader.displayImage(imageUrl, holder.image, options,
									  mImageListener);
		}
		else {
			holder.image
			.setImageDrawable(mContext.getResources()
							  .getDrawable(R.drawable.post_voor_sint_logo));
		}
		return convertView;
	}

	/**
	 * The returned listener reacts only to failure and cancellation by writing the logo into the
	 * holder's image; on success the loader shows the bitmap itself, so onLoadingComplete is left
	 * empty.
	 */
	private ImageLoadingListener getImageLoadingListener(final ViewHolder holder,
			DisplayImageOptions options) {
		return new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				holder.image.setImageDrawable(mContext.getResources()
											  .getDrawable(R.drawable.post_voor_sint_logo));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				holder.image.setImageDrawable(mContext.getResources()
											  .getDrawable(R.drawable.post_voor_sint_logo));
			}
		};
	}

	/**
	 * Static because it needs nothing from the adapter; it only caches the row's four views.
	 */
	private static class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView description;
		public ImageView videoButton;

		private ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.pvs_episode_image);
			title = (TextView) view.findViewById(R.id.pvs_episode_title);
			description = (TextView) view.findViewById(R.id.pvs_episode_description);
			videoButton = (ImageView) view.findViewById(R.id.btn_pvs_open_episode);
		}
	}
}
