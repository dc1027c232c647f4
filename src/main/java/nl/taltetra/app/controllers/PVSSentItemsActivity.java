/*
 * onCreate sets the texts and, when a user token is stored, asks NetworkService for the account's
 * letters. While the screen is resumed, a receiver listens for that result, appends the parsed
 * letters to the shared sent-letters store and redraws.
 */
package nl.taltetra.app.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.adapters.PVSSentItemsAdapter;
import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.models.PostVoorSintInfo;
import nl.taltetra.app.models.PostVoorSintItem;
import nl.taltetra.app.models.PostVoorSintItems;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.utils.FontUtils;

/**
 * Lists the letters sent to Sint: those saved on this device, then those the letters server holds
 * for the account.
 */
public class PVSSentItemsActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private TextView mNoSentItemsText;
	private SinterklaasApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pvs_sent_items);
		mApplication = (SinterklaasApplication) getApplication();
		PostVoorSintInfo info = mApplication.getPostVoorSintInfo();

		TextView title = (TextView) findViewById(R.id.pvs_title);
		title.setText(info.getSentitems_description());
		FontUtils.setFontPvsChampagneAndLimousines(title);
		mNoSentItemsText = (TextView) findViewById(R.id.tv_no_sent_items);
		mNoSentItemsText.setText(info.getSentitems_none());
		FontUtils.setFontPvsChampagneAndLimousinesBold(mNoSentItemsText);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.sent_items_list);

		String token = PreferenceManager.getDefaultSharedPreferences(this).getString("user_token", null);
		// Without a stored token no server request is made, and only the letters already in the
		// store are listed.
		if (token != null) {
			NetworkService.getAllItemsPVS(this, token);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so a result broadcast while paused does
		// not reach this screen.
		registerReceiver(mNetworkReceiver, new IntentFilter(NetworkService.RESULT_PVS_GET_MESSAGES_SUCCES));
		// Redrawing on each resume shows letters added to the store while another screen was in
		// front.
		showItems();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mNetworkReceiver);
	}

	private void showItems() {
		ArrayList<PostVoorSintItem> items = mApplication.getmPostVoorSintItems().getMessages();
		// A new adapter is built on each redraw instead of notifying the old one.
		mListView.setAdapter(new PVSSentItemsAdapter(this, items, mApplication.getFileDirectory()));
		// An empty store hides the list and shows the no-letters text instead.
		mListView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		mNoSentItemsText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PostVoorSintItems items = mApplication.getmPostVoorSintItems();
			// The result payload travels in the EXTRA_URL extra; each parsed letter is appended
			// after the ones already stored.
			for (PostVoorSintItem item : JsonParser.parsePostVoorSintItems(intent.getStringExtra(NetworkService.EXTRA_URL))) {
				items.addPostVoorSintItemAtEnd(item);
			}
			showItems();
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click goes back.
		onBackPressed();
	}
}
