package nl.taltetra.app.adapters;

import android.content.Context;

import nl.taltetra.app.controllers.MusicPlayerActivity;
import nl.taltetra.app.models.Album;
import nl.taltetra.app.models.MusicItem;
import nl.taltetra.app.models.VideoItem;
import nl.taltetra.app.utils.SinterSound;

/**
 * Lists the tracks of an album; a tap opens the player on the track.
 */
public class MusicListAdapter extends VideoListAdapter {

	public MusicListAdapter(Context context, Album album, SinterSound sinterSound) {
		super(context, album, sinterSound);
	}

	@Override
	protected void open(VideoItem item) {
		mSinterSound.playLuisterenSound();
		// The album must hold MusicItem entries; any other VideoItem makes this cast throw.
		MusicPlayerActivity.startActivity(mContext, ((MusicItem) item).getAudioUrl());
	}
}
