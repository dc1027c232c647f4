/*
 * Fills the parents' texts from the home text, prices every alert that has an in-app id through
 * one IabHelper, and lists the alerts with that same helper for buying. The letters button opens
 * PVSMainActivity; other clicks go to the base class's handler.
 */
package nl.taltetra.app.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.adapters.PurchaseVideosAdapter;
import nl.taltetra.app.billing.IabHelper;
import nl.taltetra.app.models.MijterAlert;
import nl.taltetra.app.models.MijterAlerts;
import nl.taltetra.app.models.ParentHomeText;
import nl.taltetra.app.utils.FontUtils;

/**
 * The parents' page: the mijter alerts to schedule or buy, and the way to the letters to Sint.
 */
public class ParentsMainActivity extends BaseParentsActivity {

	private PurchaseVideosAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parents_main);
		setImageOnTitle(R.drawable.ic_title_parents);

		SinterklaasApplication application = (SinterklaasApplication) getApplication();
		ParentHomeText homeText = application.getParentHomeText();
		// Without home text the layout's own texts stay, and no font is set on them.
		if (homeText != null) {
			setText(R.id.tv_parents_title1, homeText.title1);
			setText(R.id.tv_parents_description1, homeText.description1);
			setText(R.id.tv_parents_title2, homeText.title2);
			setText(R.id.tv_parents_description2, homeText.description2);
		}

		MijterAlerts mijterAlerts = application.getMijterAlerts();
		List<MijterAlert> alerts = new ArrayList<MijterAlert>();
		// No alerts, or no alert list, leaves an empty list and so an empty adapter.
		if (mijterAlerts != null && mijterAlerts.getAlerts() != null) {
			alerts = mijterAlerts.getAlerts();
		}
		IabHelper iabHelper = new IabHelper();
		for (MijterAlert alert : alerts) {
			// An empty in-app id means there is nothing to buy, so no price is asked; a fetched
			// price is stored on the alert itself.
			if (!alert.getInAppId().equals("")) {
				alert.setPrice(iabHelper.getPrice(alert.getInAppId()));
			}
		}
		// The adapter gets the same helper that fetched the prices.
		mAdapter = new PurchaseVideosAdapter(this, alerts, iabHelper);
		((ListView) findViewById(R.id.lv_mijter_alerts)).setAdapter(mAdapter);

		findViewById(R.id.btn_post_voor_sint).setOnClickListener(this);
	}

	private void setText(int textViewId, String text) {
		TextView textView = (TextView) findViewById(textViewId);
		textView.setText(text);
		// Every text set here also gets the same font.
		FontUtils.setFontJointByPizzaDude(textView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A scheduled or delivered alert changes its button.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_post_voor_sint) {
			startActivity(new Intent(this, PVSMainActivity.class));
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Opens this page from the given context.
	 */
	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, ParentsMainActivity.class));
	}
}
