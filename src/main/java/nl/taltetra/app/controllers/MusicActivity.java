/*
 * Shows the albums of either the music or the video categories in a carousel, chosen by an int
 * extra, with the selected album's title under it. onCreate takes the categories from the
 * application object, makes sure an album list exists, and wires the adapter and listeners.
 * onItemSelected keeps currentItemPos in step with the carousel, and the click listener relies on
 * it to open MusicListActivity for that album. The title bar buttons play a sound first, then open
 * the parents login or go back.
 */
package nl.taltetra.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.adapters.MusicCarouselAdapter;
import nl.taltetra.app.models.Album;
import nl.taltetra.app.models.Categories;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.utils.SinterSound;
import nl.taltetra.app.views.CarouselGallery;

public class MusicActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	public static final String CATEGORIES_TYPE = "categories_type";
	public static final int CATEGORIES_MUSIC = 1;
	public static final int CATEGORIES_VIDEO = 2;
	
	private CarouselGallery mFancyCoverFlow;
	private MusicCarouselAdapter mCarouselAdapter;
	private TextView mTitleItem;
	private int carouselSize;
	private int currentItemPos;
	private Button mParentsControl;
	private LinearLayout mBackButton;
	private int mCategoriesType;

	private Categories mCategories;

	private SinterSound mSinterSound;

	private SinterklaasApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		
		RelativeLayout musicLayout = (RelativeLayout) findViewById(R.id.ll_music_layout);
		
		mApplication = (SinterklaasApplication) getApplication();
		mSinterSound = mApplication.getSinterSound();

		mFancyCoverFlow = (CarouselGallery) findViewById(R.id.fancyCoverFlow);
		
		// A missing extra means music, so any value other than CATEGORIES_MUSIC is treated as
		// video.
		mCategoriesType = getIntent().getIntExtra(CATEGORIES_TYPE, CATEGORIES_MUSIC);
		if (mCategoriesType == CATEGORIES_MUSIC) {
			mCategories = mApplication.getMusicCategories();
			mFancyCoverFlow.setSpacing(-30);
			mFancyCoverFlow.isMusic = true;
		} else {
			mCategories = mApplication.getVideoCategories();
			musicLayout.setBackgroundResource(R.drawable.video_bg);
			mFancyCoverFlow.setSpacing(-150);
		}
		
		// Both fallbacks leave a non-null album list, so the size read and the adapter below can
		// always use it.
		if(mCategories == null) {
			mCategories = new Categories();
		}
		if(mCategories.getAlbums() == null) {
			mCategories.setAlbums(new ArrayList<Album>());
		}

		carouselSize = mCategories.getAlbums().size();
		initTitleBar();
		
		mCarouselAdapter = new MusicCarouselAdapter(this, mCategories, mCategoriesType);
		mFancyCoverFlow.setAdapter(mCarouselAdapter);
		// The first selection is carouselSize * 50 / 2. With 4 albums that is position 100, which
		// getListPosition maps to 100 % 4 = 0, the first album.
		mFancyCoverFlow.setSelection(carouselSize * 50 / 2);
		// The selection listener sets currentItemPos, which the click listener reads, so selection
		// must run before a click can open the right album.
		mFancyCoverFlow.setOnItemSelectedListener(this);
		mFancyCoverFlow.setOnItemClickListener(mOnItemClickListener);
		mTitleItem = (TextView) findViewById(R.id.tv_title_music_car);
		FontUtils.setFontJointByPizzaDude(mTitleItem);
		
		// Send openScreen GTM Event
		TagManager tagManager = TagManager.getInstance(this);
		DataLayer dataLayer = tagManager.getDataLayer();
		dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Muziek")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	protected void onResume() {
		// Redraws the carousel items each time the screen comes back into view.
		if (mCarouselAdapter != null) {
			mCarouselAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	private void initTitleBar() {
		mBackButton = (LinearLayout) findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		mParentsControl = (Button) findViewById(R.id.btn_parents_control);
		mParentsControl.setOnClickListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Carousel positions are mapped back to album indexes, so later lookups index the real
		// album list.
		currentItemPos = getListPosition(position);
		mTitleItem.setText(mCategories.getAlbums().get(currentItemPos).getTitle());
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			int position = pos;
			// Only a tap on the item that is already selected opens the album list; taps on other
			// positions do nothing here.
			if(position == mFancyCoverFlow.getSelectedItemPosition()) {
				MusicListActivity.startActivity(MusicActivity.this, currentItemPos, mCategoriesType, mCategories.getAlbums().get(currentItemPos).getTitle());
			}
		}
	};
	
	// The carousel repeats the albums, so map the carousel position back to the album list
	private int getListPosition(int position) {
		// With 4 albums, carousel position 103 gives 103 % 4 = 3, the fourth album.
		return position % carouselSize;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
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

	
	/**
	 * Callers pass CATEGORIES_MUSIC or CATEGORIES_VIDEO, which onCreate reads back under the same
	 * key.
	 */
	public static void startActivity(Context context, int categoriesType) {
		Intent launchIntent = new Intent(context, MusicActivity.class);
		launchIntent.putExtra(MusicActivity.CATEGORIES_TYPE, categoriesType);
		context.startActivity(launchIntent);
	}
	
	@Override
	protected void onPause() {
		// Running in onPause applies the slide animation to the transition that leaves this
		// screen.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		super.onPause();
	}
}
