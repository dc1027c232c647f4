/*
 * Base screen for the parent-area activities. It installs a custom action bar layout whose back
 * control plays the back-menu sound and then performs a normal back press. Subclasses can swap the
 * title image in that bar. They can also show an information dialog that either returns to the
 * parents main screen or opens the home page with a video link and id, which
 * HomePageActivity.openVideo forwards to the inbox.
 */
package nl.taltetra.app.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.utils.SinterSound;

public class BaseParentsActivity extends BaseActivity implements View.OnClickListener{

	private ActionBar mActionBar;
	private SinterSound mSinterSound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SinterklaasApplication mApplication = 
				(SinterklaasApplication)getApplication();
		mSinterSound = mApplication.getSinterSound();
		mActionBar = getSupportActionBar();
		if(mActionBar != null){
			// use the custom parents action bar
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setCustomView(R.layout.parents_actionbar);
			// findViewById finds the back button only because setCustomView has just inflated the
			// bar layout; when there is no action bar, the back button is never wired.
			LinearLayout mBackBtn = (LinearLayout) findViewById(R.id.btn_parents_back);
			mBackBtn.setOnClickListener(this);
		}else{
			Log.d("actionbar: ", "null");
		}
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = false;
		switch (item.getItemId()) {
		// The home/up item simply finishes this activity rather than navigating to a declared
		// parent.
		case android.R.id.home:
			this.finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_parents_back:
			mSinterSound.playBackMenuSound();
			onBackPressed();
			break;
		}
	}
	
	
	
	public void setImageOnTitle(int idImage){
		ImageView mTitleActionBar = (ImageView) findViewById(R.id.iv_parents_title_actionbar);
		// The title image view exists only when the custom action bar was installed, so it can be
		// null here.
		if(mTitleActionBar != null){
			mTitleActionBar.setImageResource(idImage);
		}
	}
	
	 public void showAppAlertSchedule(String messageDialog, final String videoUrl, final int videoId){
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	    	
	    	alertDialog.setTitle(R.string.information);
	    	alertDialog.setMessage(messageDialog);
	    	alertDialog.setCancelable(true);
	    	// Without a video link the dialog has a single OK button leading to the parents main
	    	// screen. With one, it offers a cancel button that only dismisses and a view button
	    	// that opens the home page.
	    	if(videoUrl == null){
	    		alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(BaseParentsActivity.this, ParentsMainActivity.class);
						// CLEAR_TOP finishes the activities above an existing ParentsMainActivity
						// instead of stacking a new one on top.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						dialog.dismiss();
					}
				});
	    	}else{
	    		alertDialog.setNegativeButton(getResources().getString(R.string.alert_label_cancel), null);
	    		
	    		alertDialog.setPositiveButton(getResources().getString(R.string.alert_label_view), new DialogInterface.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				Intent mIntent = new Intent(BaseParentsActivity.this, HomePageActivity.class);
	    				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				// HomePageActivity.openVideo reads these two keys and passes them on to
	    				// InboxActivity.
	    				mIntent.putExtra("param_message", videoUrl);
	    				mIntent.putExtra("param_message_id",videoId);
	    				startActivity(mIntent);
	    			}
	    		});

	    	}

			AlertDialog dialog = alertDialog.create();
			dialog.show();
	    }
	 
}
