/*
 * Reads the letter from the application's shared sent-letters list and fills its texts and fonts;
 * the description comes from the shared letters-to-Sint info. One click handler serves both the
 * thumbnail and the back button.
 */
package nl.taltetra.app.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.adapters.PVSSentItemsAdapter;
import nl.taltetra.app.models.PostVoorSintItem;
import nl.taltetra.app.utils.FontUtils;

/**
 * Shows one sent letter, chosen by its "position" in the sent letters; a tap on its video
 * thumbnail plays the video.
 */
public class PVSSentItemDetailActivity extends BaseActivity implements View.OnClickListener {

	private PostVoorSintItem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pvs_sent_item_detail);
		SinterklaasApplication application = (SinterklaasApplication) getApplication();
		// A missing extra means index 0; the index must lie inside the list, or get throws.
		mItem = application.getmPostVoorSintItems().getMessages().get(getIntent().getIntExtra("position", 0));

		TextView description = (TextView) findViewById(R.id.pvs_title);
		description.setText(application.getPostVoorSintInfo().getSentitem_description());
		TextView title = (TextView) findViewById(R.id.tv_sent_item_title);
		title.setText(mItem.getTitle());
		TextView message = (TextView) findViewById(R.id.tv_sent_item_message);
		message.setText(mItem.getTextMessage());
		FontUtils.setFontPvsChampagneAndLimousines(description);
		FontUtils.setFontPvsChampagneAndLimousinesBold(title);
		FontUtils.setFontPvsChampagneAndLimousines(message);

		ImageView image = (ImageView) findViewById(R.id.iv_sent_item_image);
		String imageUrl = mItem.getImageUrl();
		// A video URL takes precedence: the photo is then not shown, and only in this case is the
		// image clickable.
		if (!TextUtils.isEmpty(mItem.getVideoUrl())) {
			image.setImageResource(PVSSentItemsAdapter.getVideoThumbnailId(mItem.getVideo_thumbnail_id()));
			image.setOnClickListener(this);
		} else if (!TextUtils.isEmpty(imageUrl)) {
			// A photo taken on this device is a file name in the file directory.
			String uri = imageUrl.contains("://") ? imageUrl : "file://" + application.getFileDirectory() + "/" + imageUrl;
			application.getImageLoader().displayImage(uri, image);
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_sent_item_image) {
			VideoMessageActivity.startActivity(this, mItem.getVideoUrl());
		} else {
			onBackPressed();
		}
	}
}
