/*
 * Lists video alerts, each with a title and one button whose background, text and click action
 * depend on three things: a launch time stored in SharedPreferences, whether the in-app id is
 * empty (free) and the item's payment flag. A click shows a dialog once the stored launch time has
 * passed, opens OpeningTimeVideoActivity, or starts an IabHelper purchase flow. A successful
 * purchase of the matching SKU marks the item paid, logs it to Facebook when the price carries a
 * euro sign, and opens the video. The context must be an Activity for the purchase flow, and its
 * application context must be a SinterklaasApplication for the inbox lookup.
 */
package nl.taltetra.app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.billing.IabHelper;
import nl.taltetra.app.billing.IabResult;
import nl.taltetra.app.billing.Purchase;
import nl.taltetra.app.controllers.OpeningTimeVideoActivity;
import nl.taltetra.app.models.InboxMessages;
import nl.taltetra.app.models.MijterAlert;
import nl.taltetra.app.utils.FontUtils;

public class PurchaseVideosAdapter extends BaseAdapter {

	/**
	 * Request code handed to launchPurchaseFlow so the billing result can be told apart from other
	 * activity results.
	 */
	static final int RC_REQUEST = 10001;

	private Context mContext;
	private IabHelper mIabHelper;
	private List<MijterAlert> mAlerts;

	/**
	 * Both formatters use the device locale and are only used to fill in the date and time in the
	 * dialog shown after the launch has passed.
	 */
	private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd-MM-yyyy",
			Locale.getDefault());
	private SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm",
			Locale.getDefault());

	private SharedPreferences mPreferences;

	public PurchaseVideosAdapter(Context context, List<MijterAlert> alerts,
			IabHelper iabHelper) {
		mContext = context;
		mAlerts = alerts;
		mIabHelper = iabHelper;
		// The preferences file is named by a string resource and holds one launch time per alert.
		mPreferences = context.getSharedPreferences(context.getString(R.string.mijterAlertPrefences), Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return mAlerts.size();
	}

	@Override
	public MijterAlert getItem(int position) {
		return mAlerts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are recycled, so fonts are applied only when a row is first inflated; everything
		// set later must be set on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.purchase_video_item, parent, false);

			holder = new ViewHolder(convertView);

			FontUtils.setFontJointByPizzaDude(holder.title);
			FontUtils.setFontJointByPizzaDude(holder.buy);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final MijterAlert item = getItem(position);
		// This is the same view as holder.buy, found again by id.
		final Button purchaseButton = (Button) convertView
				.findViewById(R.id.purchase_button);

		// Set purchase button background color
		String mijterKey = item.getId() + mContext.getString(R.string.launchDate);
		// The key is the item id followed by the launch-date string, e.g. id 7 gives "7" plus that
		// string. A stored value of -1 means no launch time has been saved.
		final long launchTime = mPreferences.getLong(mijterKey, -1l);
		// The button is gray once a launch time exists and green otherwise.
		purchaseButton.setBackgroundResource(launchTime > -1l ? R.drawable.gray_button_bg
				: R.drawable.green_button_bg);

		// Set purchase button text
		InboxMessages inboxMessages = ((SinterklaasApplication) mContext
				.getApplicationContext()).getInboxMessages();
		
		// Free button
		if (item.getInAppId().equals("")) {
			
			// Purchased item
			if (launchTime > -1l) {
				
				// Item has been added to inbox
				if (inboxMessages.isMessageAdded(item.getId()))
					purchaseButton.setText(R.string.purchased_item_button_open);
				// Item has not been added to inbox
				else
					purchaseButton.setText(R.string.purchased_item_button_change_date);

			} else { // Non-purchased item
				// A free item with no saved launch time is labeled as free.
				purchaseButton.setText(R.string.gratis_btn);
			}
		} else if (item.isPaymentStatus()) { // Paid item
			
			// Purchased item
			if (launchTime > -1l) {
				
				// Item has not been added to inbox
				if (launchTime > System.currentTimeMillis()) {
					// A paid item whose launch time is still in the future offers to change the
					// date.
					purchaseButton.setText(R.string.purchased_item_button_change_date);
				}
				// Item has been added to inbox
				else {
					// Once its launch time has passed, a paid item offers to open.
					purchaseButton.setText(R.string.purchased_item_button_open);
				}
				
			} else {
				// Open button
				purchaseButton.setText(R.string.purchased_item_button_open);
			}
			
		} else { // Non-purchased item
			
			// This has to come after the paymentstatus check,
			// otherwise a already paid for item can not be launched from
			// the video browse view because it's button text will
			// immediately be set by a price
			purchaseButton.setText(item.getPrice());
		}

		//Set purchase button on click listener
		purchaseButton.setOnClickListener(new View.OnClickListener() {
			// launchTime was captured when the row was bound, so a click uses that value even if
			// the preference changes later.
			@Override
			public void onClick(View v) {
				// User pushed purchased button

				// Item is purchased, check launch time
				if (launchTime > -1l) {

					// Launch date passed
					if (launchTime < System.currentTimeMillis()) {

						// The launch time is already past, so a dialog shows the stored date and
						// time instead of opening anything.
						Date launchDate = new Date(launchTime);

						String date = mDateFormatter.format(launchDate);
						String time = mTimeFormatter.format(launchDate);

						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
								mContext);
						dialogBuilder
								.setTitle(R.string.purchased_item_title)
								.setMessage(
										mContext.getResources().getString(
												R.string.purchased_item_message,
												date, time))
								.setPositiveButton(android.R.string.ok, null)
								.show();
					}
					// Launch date has not yet passed
					else {
						// The launch is still in the future, so the activity is opened with the
						// stored time.
						OpeningTimeVideoActivity.startActivity(mContext, item,
								launchTime);
					}

				} else {
					// Check purchase status

					if (item.isPaymentStatus()) {

						// Launch video activity
						OpeningTimeVideoActivity.startActivity(mContext, item);
					} else {
						// No permission for this item. Launch purhase item

						String payload = "";
						// The cast requires mContext to be an Activity. The developer payload is
						// an empty string.
						mIabHelper.launchPurchaseFlow((Activity) mContext,
								item.getInAppId(), RC_REQUEST,
								new IabHelper.OnIabPurchaseFinishedListener() {

									@Override
									public void onIabPurchaseFinished(
											IabResult result, Purchase purchase) {

										// Log purchases to Google Tag Manager
										DataLayer dataLayer = TagManager
												.getInstance(mContext)
												.getDataLayer();
										// The event is pushed before the result is checked, so
										// failed attempts are reported as well.
										dataLayer.pushEvent(
												"purchase",
												DataLayer.mapOf(
														"Purchase Id",
														purchase.getOrderId(),
														"Purchase State",
														purchase.getPurchaseState(),
														"Purchase Item",
														purchase.getItemType()));
										// The item is only unlocked when the flow succeeded and
										// the returned SKU equals this item's in-app id.
										if (!result.isFailure()) {
											if (purchase.getSku().equals(
													item.getInAppId())) {
												// Only the in-memory item changes here, so a rebind
												// of the row will show its paid state.
												item.setPaymentStatus(true);

												// Facebook logging happens only for prices that
												// contain the euro sign.
												if (item.getPrice()
														.contains("\u20ac")) {
													// Log to Facebook Analytics
													AppEventsLogger logger = AppEventsLogger
															.newLogger(mContext);
													Bundle parameters = new Bundle();
													parameters.putString(
															"fb_content_id", ""
																	+ item.getId());
													parameters
															.putString(
																	"fb_content_type",
																	""
																			+ item.getTitle());
													// The displayed price is turned into a number, e.g.
													// "€1,99" becomes "€1.99", then "1.99", then 1.99 in
													// EUR; a price with other characters would make
													// parseDouble throw.
													logger.logPurchase(
															BigDecimal
																	.valueOf(Double
																			.parseDouble(item
																					.getPrice()
																					.replace(
																							",",
																							".")
																					.replace(
																							"\u20ac",
																							""))),
															Currency.getInstance("EUR"),
															parameters);
												}

												// Launch video activity
												OpeningTimeVideoActivity
														.startActivity(mContext,
																item);
											}
										}
									}
								}, payload);
					}
				}

			}
		});

		// The title is set on every bind because rows are recycled.
		holder.title.setText(item.getTitle());

		return convertView;
	}

	private class ViewHolder {
		public TextView title;
		public Button buy;

		public ViewHolder(View view) {

			title = (TextView) view.findViewById(R.id.title);
			buy = (Button) view.findViewById(R.id.purchase_button);
		}
	}

	// Callback for consume events
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Only logs the outcome and returns early when the helper is null; nothing else
			// happens after consumption.
			Log.d("TAG", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			if (mIabHelper == null) {
				return;
			}

		}
	};

}
