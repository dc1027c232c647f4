/*
 * Binds inbox messages to list rows, each showing a title, a description and an overview image,
 * with colors and image alpha that mark read versus unread. Rows are recycled through a ViewHolder
 * stored in the view tag. Images come from the application's shared ImageLoader with memory and
 * disk caching. Tapping a row's view button clears the matching notification and records a
 * tracking event for some message ids. It then opens the text or video screen for the message and
 * marks it read in the application's InboxMessages.
 */
package nl.taltetra.app.adapters;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.TextMessageActivity;
import nl.taltetra.app.controllers.VideoMessageActivity;
import nl.taltetra.app.models.CivolutionTextMessage;
import nl.taltetra.app.models.CivolutionVideoMessage;
import nl.taltetra.app.models.InboxMessage;
import nl.taltetra.app.models.InboxMessages;
import nl.taltetra.app.models.Message;
import nl.taltetra.app.models.MijterAlert;
import nl.taltetra.app.models.TextMessage;
import nl.taltetra.app.models.VideoMessage;

public class InboxAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater = null;
	private List<InboxMessage> mMessages;
	private ImageLoader mImageLoader;

	public InboxAdapter(Context context, List<InboxMessage> messages){
		super();
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMessages = messages;
		// The image loader comes from the application object, so the context's application context
		// must be a SinterklaasApplication or this cast throws.
		mImageLoader = ((SinterklaasApplication) context.getApplicationContext()).getImageLoader();
	}
	
	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public InboxMessage getItem(int position) {
		return mMessages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied; the lint warning for this is suppressed on the method.
			convertView = inflater.inflate(R.layout.item_messages, null);
			holder = new ViewHolder(convertView);
            convertView.setTag(holder);
		}
		else {
			// A recycled row keeps its holder in the tag, which avoids repeating findViewById for
			// the title, message and image.
			holder = (ViewHolder) convertView.getTag();
		}
        //Show all the message labels
        final InboxMessage inboxItem = getItem(position);
        final Message item = inboxItem.getMessage();
        String title = item.getTitle();
        String description = item.getDescription();
        holder.title.setText(title);
        holder.message.setText(description);
        
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
        String overviewImageUrl = item.getOverviewImageUrl();
        Resources resources = mContext.getResources();

        if(!TextUtils.isEmpty(overviewImageUrl)) {
        	//Nullify the current image drawable resource so the image gets reloaded from the url provided.
        	holder.image.setImageDrawable(null);
        	mImageLoader.displayImage(overviewImageUrl, holder.image, options);
        }
        else {
        	// Rows without a URL show the default label icon, which also replaces any image left
        	// over from the row's previous message.
        	holder.image.setImageDrawable(resources.getDrawable(R.drawable.ic_default_inbox_label));
        }
        
        // The button is looked up on every bind and given a new listener each time, so a recycled
        // row's button acts on the position being bound now.
        Button btnMessageView = (Button) convertView.findViewById(R.id.btn_message_view);
		btnMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InboxMessage item = getItem(position);
				Message message = item.getMessage();
				
				NotificationManager notificationManager = (NotificationManager) mContext
			            					.getSystemService(Context.NOTIFICATION_SERVICE);
		
				// Notifications are keyed by message id, so opening a message dismisses the
				// notification that announced it.
				notificationManager.cancel(message.getId());
                if (message instanceof MijterAlert) {

		            //Tracking code
                    switch (message.getId()) {
                        // Only MijterAlert ids 6 to 11 send an Adjust event, each id with its own
                        // token; any other id sends nothing.
                        case 6:
                            Adjust.trackEvent(new AdjustEvent("y6l7yd"));
                            break;
                        case 7:
                            Adjust.trackEvent(new AdjustEvent("tiz62a"));
                            break;
                        case 8:
                            Adjust.trackEvent(new AdjustEvent("tw2gcj"));
                            break;
                        case 9:
                            Adjust.trackEvent(new AdjustEvent("tsv3w1"));
                            break;
                        case 10:
                            Adjust.trackEvent(new AdjustEvent("vqb7lq"));
                            break;
                        case 11:
                            Adjust.trackEvent(new AdjustEvent("p015bn"));
                            break;
                    }

                }
                else if (message instanceof CivolutionTextMessage) {

		            //Tracking code Civolution
                    switch (message.getId()) {
                        // Civolution text ids are grouped in pairs (1/15, 2/16, 3/17, 20/21) that
                        // share one event token; other ids send nothing.
                        case 1:
                        case 15:
                            Adjust.trackEvent(new AdjustEvent("cgattm"));
                            break;
                        case 2:
                        case 16:
                            Adjust.trackEvent(new AdjustEvent("cfz4hm"));
                            break;
                        case 3:
                        case 17:
                            Adjust.trackEvent(new AdjustEvent("dm705a"));
                            break;
                        case 20:
                        case 21:
                            Adjust.trackEvent(new AdjustEvent("wjbuqr"));
                            break;
                    }

                }
                else if (message instanceof CivolutionVideoMessage) {

		            //Tracking code Civolution
                    switch (message.getId()) {
                        // Only Civolution video ids 4 and 18 send an event.
                        case 4:
                        case 18:
                            Adjust.trackEvent(new AdjustEvent("6e1xes"));
                            break;
                    }

                }

                // Text-type messages open the text screen with the whole InboxMessage; every other
                // message is cast to VideoMessage and opens the video screen.
                if (message instanceof CivolutionTextMessage || message instanceof TextMessage) {
                    TextMessageActivity.startActivity(mContext, item);
                }
                else{
                	VideoMessage videoMessage = (VideoMessage) message;
                	VideoMessageActivity.startActivity(mContext, videoMessage);
                }
                
				SinterklaasApplication application = (SinterklaasApplication) mContext.getApplicationContext();
				InboxMessages inboxMessages = application.getInboxMessages();
				// The read state is recorded in the application-wide InboxMessages after the
				// screen has been started.
				inboxMessages.readMessage(message.getId());
			}
		});
		
		//Whether or not the message if read or unread, change the color of it's values.
		if(item.isRead()){
			// Both branches set the title color, text color and image alpha, since a recycled row
			// would otherwise keep the look of the message it showed before.
			holder.title.setTextColor(resources.getColor(R.color.message_title));
	        holder.message.setTextColor(resources.getColor(R.color.message));
	        // View.setAlpha(float) exists from API 11, so on older devices the image stays fully
	        // opaque.
	        if(Build.VERSION.SDK_INT > 10){
	        	holder.image.setAlpha(0.4f);
	        }
		}
		else {
			holder.title.setTextColor(resources.getColor(R.color.message_unread_title));
	        holder.message.setTextColor(resources.getColor(R.color.message_unread));
	        if(Build.VERSION.SDK_INT > 10){
	        	holder.image.setAlpha(1f);
	        }
		}
		return convertView;
		
	}
	
	private class ViewHolder {
		public TextView title;
		public TextView message;
		public ImageView image;

		/**
		 * Looks up the three views once for each inflated row.
		 */
		private ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_message_title);
			message = (TextView) view.findViewById(R.id.tv_message);
			image = (ImageView) view.findViewById(R.id.iv_message_item);
		}
	}
}
