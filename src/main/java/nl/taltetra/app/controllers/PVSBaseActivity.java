/*
 * Runs a multi-step flow for composing and sending a post. It shows one of four layout-declared
 * fragments at a time, tracked by the State enum. changeView hides the fragment of the current
 * state and shows the next one, and the public navigation methods ignore calls made from the wrong
 * state. postData is prefilled in onCreate from the "token" extra and the "myPrefs" preferences.
 * sendPost hands postData to NetworkService, whose result broadcasts reach mNetworkReceiver
 * between onResume and onPause. On success the post is saved, an alert alarm is scheduled and the
 * flow moves to the thank-you step.
 */
package nl.taltetra.app.controllers;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.pvsfragments.PVSAddDataFragment;
import nl.taltetra.app.controllers.pvsfragments.PVSAddMessageFragment;
import nl.taltetra.app.controllers.pvsfragments.PVSAddOverviewFragment;
import nl.taltetra.app.controllers.pvsfragments.PVSAddThanksFagment;
import nl.taltetra.app.models.PostVoorSintInfo;
import nl.taltetra.app.models.PostVoorSintItem;
import nl.taltetra.app.models.PostVoorSintItems;
import nl.taltetra.app.network.NetworkService;
import nl.taltetra.app.services.InboxMessagesService;

public class PVSBaseActivity extends FragmentActivity {

    private PVSAddMessageFragment fragmentAddMessage;
    private PVSAddDataFragment fragmentAddData;
    private PVSAddOverviewFragment fragmentOverview;
    private PVSAddThanksFagment fragmentThankyou;
    private FragmentManager fragmentManager;

    /**
     * Public and filled in onCreate, so other classes holding this activity can read and change
     * the post being built.
     */
    public PostVoorSintItem postData;
    public PostVoorSintInfo info;
    public String fileDirectory;

    /**
     * sendingPost gates the receiver, which ignores every broadcast while it is false. backPressed
     * chooses the exit animation in onPause.
     */
    private boolean sendingPost = false;
    private boolean backPressed = false;

    private static final String TAG_ADDDATA_FRAGMENT = "add_data";
    private static final String TAG_ADDMESSAGE_FRAGMENT = "add_message";
    private static final String TAG_OVERVIEW_FRAGMENT = "overview";
    private static final String TAG_THANKYOU_FRAGMENT = "thankyou";

    public static final String TEMP_VIDEO_NAME = "temp_post_video.3gp";
    public static final String SAVE_IMAGE_NAME_PART = "post_voor_sint_image_";

    /**
     * Stays null until the first changeView call, which uses that null to hide all fragments but
     * the first.
     */
    private State state;
    private enum State {ADDMESSAGE, EDITMESSAGE, ADDDATA, OVERVIEW, THANKYOU }

    private static final int ANIMATION_OPEN = 0;
    private static final int ANIMATION_CLOSE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pvs_base_activity);

        postData = new PostVoorSintItem();

        // A missing extra leaves the token null.
        String token = getIntent().getStringExtra("token");
        postData.setToken(token);

        // Keys absent from "myPrefs" leave the matching fields null.
        SharedPreferences myPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        postData.setEmail(myPreferences.getString("user_email", null));
        postData.setPincode(myPreferences.getString("user_pin", null));
        postData.setFirstNames(myPreferences.getString("user_firstnames", null));
        postData.setLastName(myPreferences.getString("user_lastname", null));
        postData.setCity(myPreferences.getString("user_city", null));
        postData.setPhone(myPreferences.getString("user_phone", null));

        SinterklaasApplication application = (SinterklaasApplication) getApplication();
        fileDirectory = application.getFileDirectory();
        info = application.getPostVoorSintInfo();

        fragmentManager = getFragmentManager();

        // The fragments come from the layout, so all four exist from the start and are only hidden
        // or shown.
        fragmentAddMessage = (PVSAddMessageFragment) fragmentManager.findFragmentById(R.id.add_message_fragment);
        fragmentAddData = (PVSAddDataFragment) fragmentManager.findFragmentById(R.id.add_data_fragment);
        fragmentOverview = (PVSAddOverviewFragment) fragmentManager.findFragmentById(R.id.overview_fragment);
        fragmentThankyou = (PVSAddThanksFagment) fragmentManager.findFragmentById(R.id.thankyou_fragment);

        // state is still null here, so changeView hides the data, overview and thank-you fragments
        // and shows the message fragment.
        changeView(TAG_ADDMESSAGE_FRAGMENT, fragmentAddMessage, State.ADDMESSAGE, ANIMATION_OPEN);

    }

    @Override
    public void onResume() {
        super.onResume();

        // These are the three actions mNetworkReceiver distinguishes.
        IntentFilter iff = new IntentFilter();
        iff.addAction("RESULT_PVS_MESSAGE_FAILED");
        iff.addAction("RESULT_PVS_MESSAGE_SUCCES");
        iff.addAction("RESULT_PVS_MESSAGE_STATUS_UPDATE");
        registerReceiver(mNetworkReceiver, iff);

        // If a send was in progress when the activity was paused, the loader is hidden on return.
        if (sendingPost && fragmentOverview != null) {
            fragmentOverview.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {

        // Leaving through back slides to the right; any other pause slides to the left. The flag
        // is reset so the next pause uses the default.
        if (backPressed) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            backPressed = false;
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

        super.onPause();
        unregisterReceiver(mNetworkReceiver);
    }

    @Override
    public void onBackPressed() {
        String newTag = null;
        // Back steps through the flow. EDITMESSAGE returns to the overview, ADDDATA to the message
        // step, and OVERVIEW to the data step. ADDMESSAGE and THANKYOU leave the activity.
        switch (state) {
            case ADDMESSAGE:
                Log.d("OddLog", "PVS: OnBack State ADDMESSAGE");
                View overlay = fragmentAddMessage.overlay;
                // The first back only closes a visible overlay, and a second back then leaves.
                if(overlay.getVisibility() == View.VISIBLE){
                    overlay.setVisibility(View.GONE);
                } else {
                    backPressed = true;
                    super.onBackPressed();
                }
                break;

            case EDITMESSAGE:
                Log.d("OddLog", "PVS: OnBack State EDITMESSAGE");
                newTag = TAG_OVERVIEW_FRAGMENT;
                changeView(newTag, fragmentOverview, State.OVERVIEW, ANIMATION_OPEN);
                break;

            case ADDDATA:
                Log.d("OddLog", "PVS: OnBack State ADDDATA");
                changeView(TAG_ADDMESSAGE_FRAGMENT, fragmentAddMessage, State.ADDMESSAGE, ANIMATION_CLOSE);
                break;

            case OVERVIEW:
                Log.d("OddLog", "PVS: OnBack State OVERVIEW");
                // Back during sending clears sendingPost and hides the loader, so later result
                // broadcasts are ignored by the receiver.
                if(fragmentOverview.loadingView.getVisibility() == View.VISIBLE) {
                    sendingPost = false;
                    fragmentOverview.loadingView.setVisibility(View.GONE);
                } else {
                    changeView(TAG_ADDDATA_FRAGMENT, fragmentAddData, State.ADDDATA, ANIMATION_CLOSE);
                }
                break;

            case THANKYOU:
                Log.d("OddLog", "PVS: OnBack State THANKYOU");
                backPressed = true;
                super.onBackPressed();
                break;

            default:
                Log.d("OddLog", "PVS: OnBack State unknown! Closing activity");
                backPressed = true;
                super.onBackPressed();
                break;
        }
    }

    /**
     * Hides the fragment tied to the current state, shows newFragment, commits and only then
     * records newState. ADDMESSAGE and EDITMESSAGE share the same fragment.
     */
    private void changeView(String newTag, Fragment newFragment, State newState, int direction) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Refresh the overview before it is shown
        if (newFragment.getClass() == fragmentOverview.getClass()) {
            fragmentOverview.setData();
        }

        // On the first call no fragment is current yet, so the three non-initial fragments are
        // hidden instead.
        if (state != null) {
            switch (state) {
                case ADDMESSAGE:
                    fragmentTransaction.hide(fragmentAddMessage);
                    break;
                case EDITMESSAGE:
                    fragmentTransaction.hide(fragmentAddMessage);
                    break;
                case ADDDATA:
                    fragmentTransaction.hide(fragmentAddData);
                    break;
                case OVERVIEW:
                    fragmentTransaction.hide(fragmentOverview);
                    break;
                case THANKYOU:
                    fragmentTransaction.hide(fragmentThankyou);
                    break;
            }
        } else {
            fragmentTransaction.hide(fragmentAddData);
            fragmentTransaction.hide(fragmentOverview);
            fragmentTransaction.hide(fragmentThankyou);
        }

        fragmentTransaction.show(newFragment);
        fragmentTransaction.commit();

        state = newState;
    }

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "FILE_URL" extra means something different per action: the message id on
            // success, the error text on failure, and the percentage on a progress update.
            if (sendingPost) {
                String message = intent.getExtras().getString("FILE_URL");
                if (intent.getAction().equals("RESULT_PVS_MESSAGE_SUCCES")) {
                    Log.d("OddLog", "Send Post Broadcast received with message: " + message);
                    postData.setMessageID(message);
                    savePost();
                    PostVoorSintInfo info = ((SinterklaasApplication) getApplication()).getPostVoorSintInfo();
                    // The delay is converted to milliseconds in long arithmetic, e.g. 3600 seconds
                    // gives 3,600,000, without int overflow for large values.
                    setAlarm(info.getPvs_mijter_alert().getId(), info.getPvs_mijter_alert().getDelayInSeconds() * 1000L);
                    fragmentOverview.loadingView.setVisibility(View.GONE);
                    // The send state is cleared before the transition, and fromOverviewToThankYou
                    // only proceeds if state is still OVERVIEW.
                    sendingPost = false;
                    fragmentAddData.saveDataToPreferences();
                    fromOverviewToThankYou();
                } else if (intent.getAction().equals("RESULT_PVS_MESSAGE_FAILED")) {
                    Log.d("OddLog", "Send Post Broadcast received with message: " + message);
                    fragmentOverview.loadingView.setVisibility(View.GONE);
                    sendingPost = false;
                    showSendPostErrorToast(message);
                } else if (intent.getAction().equals("RESULT_PVS_MESSAGE_STATUS_UPDATE")) {
                    // For example, a message of "42" shows "Post versturen... (42%)".
                    String progressPercentageText = "Post versturen... (" + message + "%)";
                    showProgressText(progressPercentageText);
                }
            }
        }
    };

    /**
     * From EDITMESSAGE it jumps straight back to the overview, skipping the data step.
     */
    public void fromAddMessageToAddData() {
        if (state == State.ADDMESSAGE) { // add field
            changeView(TAG_ADDDATA_FRAGMENT, fragmentAddData, State.ADDDATA, ANIMATION_OPEN);
        } else if (state == State.EDITMESSAGE) { // edit field
            changeView(TAG_OVERVIEW_FRAGMENT, fragmentOverview, State.OVERVIEW, ANIMATION_OPEN);
        }
    }

    public void fromAddDataToOverview() {
        if (state == State.ADDDATA) {
            changeView(TAG_OVERVIEW_FRAGMENT, fragmentOverview, State.OVERVIEW, ANIMATION_OPEN);
        }
    }

    public void fromOverviewToThankYou() {
        if (state == State.OVERVIEW) {
            changeView(TAG_THANKYOU_FRAGMENT, fragmentThankyou, State.THANKYOU, ANIMATION_OPEN);
        }
    }

    public void editMessage() {
        if (state == State.OVERVIEW) {
            changeView(TAG_ADDMESSAGE_FRAGMENT, fragmentAddMessage, State.EDITMESSAGE, ANIMATION_CLOSE);
        }
    }

    public void doneEditMessage() {
        if (state == State.EDITMESSAGE) {
            changeView(TAG_OVERVIEW_FRAGMENT, fragmentOverview, State.OVERVIEW, ANIMATION_OPEN);
        }
    }

    /**
     * Works only on the thank-you step, where onBackPressed finishes the activity.
     */
    public void closeAddPost() {
        if (state == State.THANKYOU) {
            onBackPressed();
        }
    }

    /**
     * Sends only from the overview. The loader stays visible until a success or failure broadcast,
     * or a back press, hides it.
     */
    public void sendPost() {
        if (state == State.OVERVIEW) {
            sendingPost = true;
            fragmentOverview.loadingView.setVisibility(View.VISIBLE); // show loader while sending
            NetworkService.sendPostVoorSint(this, postData);
        }
    }

    private void savePost() {
        PostVoorSintItems items = ((SinterklaasApplication) getApplication()).getmPostVoorSintItems();
        items.addPostVoorSintItem(postData);
    }

    private void showSendPostErrorToast(String message) {
        // A null, "0" or empty message is replaced with a generic retry text.
        if (message == null || message.equals("0") || message.equals("")) {
            message = "Probeer het later opnieuw.";
        }
        Log.d("OddLog", "Show toast");
        Toast toast = Toast.makeText(this, "Post versturen mislukt. " + message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void showProgressText(String progress) {
        fragmentOverview.loadingText.setText(progress);
    }

    /**
     * The trigger time is now plus the delay in milliseconds. It is stored under the same
     * id-plus-launchDate key as in OpeningTimeVideoActivity, and then an RTC_WAKEUP alarm is
     * scheduled for that video.
     */
    private void setAlarm(int videoId, long startMijterAlertWithDelay) {
        long mTriggerTime = System.currentTimeMillis() + startMijterAlertWithDelay;

        Resources res = getResources();
        SharedPreferences sharedPref = getSharedPreferences(
                res.getString(R.string.mijterAlertPrefences), Context.MODE_PRIVATE);
        String key = videoId + res.getString(R.string.launchDate);
        sharedPref.edit().putLong(key, mTriggerTime).commit();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = InboxMessagesService.getAddMessagePendingIntent(this, videoId, "mijter_alert");
        alarmManager.set(AlarmManager.RTC_WAKEUP, mTriggerTime, pendingIntent);
    }

}
