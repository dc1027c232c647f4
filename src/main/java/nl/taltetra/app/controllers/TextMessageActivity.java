/*
 * Shows one inbox text message, looked up by the id that the launch intent carries.
 * getLaunchIntent puts the message's id in the intent. onCreate reads the id back, fetches the
 * entry from the application's inbox, fills the title, text and image views and pushes an
 * openScreen event to the tag manager data layer.
 */
package nl.taltetra.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.models.InboxMessage;
import nl.taltetra.app.models.TextMessage;
import nl.taltetra.app.utils.FontUtils;

/**
 * Shows a text message of the inbox: its title, its text and its detail image.
 */
public class TextMessageActivity extends BaseActivity implements View.OnClickListener {

	private static final String EXTRA_MESSAGE_ID = "extra_message_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_message);

		SinterklaasApplication application = (SinterklaasApplication) getApplication();
		// An intent without the extra yields -1. A null result ends the activity before any view
		// is filled.
		InboxMessage inboxMessage = application.getInboxMessages().getMessageById(getIntent().getIntExtra(EXTRA_MESSAGE_ID, -1));
		if (inboxMessage == null) {
			finish();
			return;
		}
		// The cast assumes the entry holds a TextMessage; any other Message subtype throws
		// ClassCastException here.
		TextMessage message = (TextMessage) inboxMessage.getMessage();

		TextView title = (TextView) findViewById(R.id.tv_text_message_title);
		title.setText(message.getTitle());
		FontUtils.setFontJointByPizzaDude(title);
		((TextView) findViewById(R.id.tv_text_message)).setText(message.getMessage());
		application.getImageLoader().displayImage(message.getDetailImageUrl(), (ImageView) findViewById(R.id.iv_text_message));
		findViewById(R.id.btn_back).setOnClickListener(this);

		DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
		dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Text Message"));
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	public static void startActivity(Context context, InboxMessage message) {
		context.startActivity(getLaunchIntent(context, message));
	}

	public static Intent getLaunchIntent(Context context, InboxMessage message) {
		Intent intent = new Intent(context, TextMessageActivity.class);
		// Only the id is passed, so the activity reads the message from the application's inbox
		// again rather than receiving it in the intent.
		intent.putExtra(EXTRA_MESSAGE_ID, message.getMessage().getId());
		return intent;
	}
}
