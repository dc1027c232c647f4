/*
 * Shows the list of episodes held by the application object, with a title and an empty-state
 * message whose texts come from the application's post info. Views are bound once in onCreate.
 * onResume builds a fresh adapter from the application's current episode list each time the screen
 * comes back to the foreground. When that list is null or empty, the list view is hidden and the
 * message is shown instead. The back button closes the screen, and pausing applies a right-slide
 * transition.
 */
package nl.taltetra.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.adapters.PVSEpisodesAdapter;
import nl.taltetra.app.models.PostVoorSintEpisode;
import nl.taltetra.app.utils.FontUtils;

public class PVSEpisodesActivity extends BaseActivity implements OnClickListener{

	private LinearLayout mBackButton;
	private ListView mListView;
	private TextView noEpisodesText;
	private TextView mEpisodesTitle;

	private SinterklaasApplication mApplication;

	public static final String EXTRA_EPISODE_ = "extra_album_name";
	public static final String EXTRA_LIST_POSITION = "extra_list_position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pvs_episodes);
		mApplication = ((SinterklaasApplication) this.getApplication());
		mEpisodesTitle = (TextView) findViewById(R.id.pvs_title);
		mEpisodesTitle.setVisibility(View.VISIBLE);
		mEpisodesTitle.setText(mApplication.getPostVoorSintInfo().getEpisodes_description());
		FontUtils.setFontPvsChampagneAndLimousines(mEpisodesTitle);
		noEpisodesText = (TextView) findViewById(R.id.tv_no_episodes);
		noEpisodesText.setText(mApplication.getPostVoorSintInfo().getEpisodes_none());
		FontUtils.setFontPvsChampagneAndLimousinesBold(noEpisodesText);
		// Hidden at first; onResume decides which of the list and the message stays visible.
		noEpisodesText.setVisibility(View.GONE);
		mBackButton = (LinearLayout)findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);	
		mListView = (ListView) findViewById(R.id.episodes_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<PostVoorSintEpisode> episodes = mApplication.getEpisodes();
		// A missing list is treated as empty, so the isEmpty check and the adapter below never
		// receive null.
		if(episodes == null){
			episodes = new ArrayList<PostVoorSintEpisode>();
		}
		if(episodes.isEmpty()){
			setItemsAvailabe(false);
		}else{
			setItemsAvailabe(true);
		}
		PVSEpisodesAdapter adapter = new PVSEpisodesAdapter(this, episodes);
		mListView.setAdapter(adapter);
	}

	/**
	 * Keeps exactly one of the two views visible: true shows the list and hides the message, false
	 * does the reverse.
	 */
	public void setItemsAvailabe(boolean available){
		if(available){
			mListView.setVisibility(View.VISIBLE);
			noEpisodesText.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.GONE);
			noEpisodesText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the slide-right animation to whatever transition pauses this screen, including
		// going back.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * Puts the list position under EXTRA_LIST_POSITION and the categories type under the literal
	 * key categories_type, then starts this screen from the given context.
	 */
	public static void startActivity(Context context, int listPosition, int categoriesType, String titleAlbumName) {
		Intent intent = new Intent(context, PVSEpisodesActivity.class);
		intent.putExtra(EXTRA_LIST_POSITION, listPosition);
		intent.putExtra("categories_type", categoriesType);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}




}
