/*
 * Binds each item of an album to an item_media row: title, description and an image loaded through
 * the application's shared image loader. A row tap calls open, which plays the video here and
 * which MusicListAdapter overrides to play audio instead.
 */
package nl.taltetra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.VideoMessageActivity;
import nl.taltetra.app.models.Album;
import nl.taltetra.app.models.VideoItem;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.utils.SinterSound;

/**
 * Lists the videos of an album; a tap plays the video.
 */
public class VideoListAdapter extends BaseAdapter {

	protected Context mContext;
	protected SinterSound mSinterSound;
	private List<VideoItem> mItems;
	private ImageLoader mImageLoader;

	public VideoListAdapter(Context context, Album album, SinterSound sinterSound) {
		mContext = context;
		mItems = album.getItems();
		mSinterSound = sinterSound;
		// The context's application must be a SinterklaasApplication, or this cast throws.
		mImageLoader = ((SinterklaasApplication) context.getApplicationContext()).getImageLoader();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public VideoItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and given the font; recycled rows keep theirs.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media, parent, false);
			FontUtils.setFontJointByPizzaDude((TextView) convertView.findViewById(R.id.tv_media_title));
		}
		final VideoItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_media_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_media_description)).setText(item.getDescription());
		// Caching in memory and on disk keeps rows that are scrolled back into view from
		// downloading again.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		mImageLoader.displayImage(item.getImageUrl(), (ImageView) convertView.findViewById(R.id.iv_media_image), options);
		// The listener is set on every bind, so a recycled row opens its current item, not the one
		// it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(item);
			}
		});
		return convertView;
	}

	/**
	 * Subclasses override this to change what a tap does and which sound plays.
	 */
	protected void open(VideoItem item) {
		mSinterSound.playBekijkenSound();
		VideoMessageActivity.startActivity(mContext, item.getVideoUrl());
	}
}
