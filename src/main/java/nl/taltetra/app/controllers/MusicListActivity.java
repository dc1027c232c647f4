/*
 * Lists the tracks or videos of one album, found by the album index and category type that
 * startActivity puts in the intent. onCreate sets the title, background and buttons and stores the
 * index. onResume looks the album up again in the application's categories and builds a new
 * MusicListAdapter or VideoListAdapter each time. The index must be valid for that category's
 * album list, as it is when MusicActivity passes its current position.
 */
package nl.taltetra.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.adapters.MusicListAdapter;
import nl.taltetra.app.adapters.VideoListAdapter;
import nl.taltetra.app.models.Album;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.utils.SinterSound;

public class MusicListActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String EXTRA_LIST_POSITION = "extra_list_position";
	public static final String EXTRA_ALBUM_NAME = "extra_album_name";
	
	private int mListPosition;
	private ListView mListView;
	private Button mParentsButton;
	private LinearLayout mBackButton;
	private TextView mTitleAlbum;
	private SinterklaasApplication mApplication;
	private SinterSound mSinterSound;
	
	private int mCategoriesType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_list);

		mApplication = (SinterklaasApplication) getApplication();
		mSinterSound = mApplication.getSinterSound();
		
		RelativeLayout musicLayout = (RelativeLayout) findViewById(R.id.rl_music_list_layout);
		
		mTitleAlbum = (TextView) findViewById(R.id.tv_title_bar);
		mTitleAlbum.setVisibility(View.VISIBLE);
		FontUtils.setFontJointByPizzaDude(mTitleAlbum);
		// Uses the same key and default as MusicActivity, so a missing extra also means music
		// here.
		mCategoriesType = getIntent().getIntExtra(MusicActivity.CATEGORIES_TYPE, MusicActivity.CATEGORIES_MUSIC);
		// The album title is passed in rather than looked up, so it shows as given by the caller.
		String titleAlbumName = getIntent().getStringExtra(EXTRA_ALBUM_NAME);
		
		if (mCategoriesType == MusicActivity.CATEGORIES_MUSIC) {
			musicLayout.setBackgroundResource(R.drawable.music_list_bg);
			mTitleAlbum.setText(titleAlbumName);
		} else {
			mTitleAlbum.setText(titleAlbumName);
			musicLayout.setBackgroundResource(R.drawable.video_list_bg);
		}
		
		mBackButton = (LinearLayout) findViewById(R.id.btn_back);
		mParentsButton = (Button) findViewById(R.id.btn_parents_control);
		
		mBackButton.setOnClickListener(this);
		mParentsButton.setOnClickListener(this);
		
		mListView = (ListView) findViewById(android.R.id.list);
		// Without the extra, the first album (index 0) is shown.
		mListPosition = getIntent().getIntExtra(EXTRA_LIST_POSITION, 0);
		
		// Send openScreen GTM Event
		TagManager tagManager = TagManager.getInstance(this);
		DataLayer dataLayer = tagManager.getDataLayer();
		dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Muziek List")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	protected void onResume() {
		// The adapter is built on every resume rather than in onCreate, so the list shows the
		// album as currently held by the application.
		super.onResume();
		SinterklaasApplication app = (SinterklaasApplication) getApplication();
		BaseAdapter adapter;
		
		if(mCategoriesType == MusicActivity.CATEGORIES_MUSIC) {
			// get throws if mListPosition is outside the album list, so the caller's index must
			// come from this same category list.
			Album album = app.getMusicCategories().getAlbums().get(mListPosition);
			adapter = new MusicListAdapter(this, album, mSinterSound);
		} else {
			Album album = app.getVideoCategories().getAlbums().get(mListPosition);
			adapter = new VideoListAdapter(this, album, mSinterSound);
		}
		
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Packs the album index, the category type and the title into the three extras that onCreate
	 * reads.
	 */
	public static void startActivity(Context context, int listPosition, int categoriesType, String titleAlbumName) {
		Intent intent = new Intent(context, MusicListActivity.class);
		intent.putExtra(EXTRA_LIST_POSITION, listPosition);
		intent.putExtra(MusicActivity.CATEGORIES_TYPE, categoriesType);
		intent.putExtra(EXTRA_ALBUM_NAME, titleAlbumName);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
		// Each button plays its menu sound before navigating, the same as in MusicActivity.
		switch (v.getId()) {
		case R.id.btn_parents_control:
			mSinterSound.playOudersSound();
			LoginParentsControl.startActivity(this);
			break;
		case R.id.btn_back:
			mSinterSound.playBackMenuSound();
			onBackPressed();
			break;
		}
	}
}
