/*
 * Plays a video message whose URL arrives in the launching intent's PARAM_VIDEO_URL extra.
 * onCreate pushes a screen-open event to Tag Manager and then takes one of three paths. A URL
 * without "http" plays directly and the activity closes when it completes. An http URL with a
 * YouTube host starts a background stream lookup and hands the URL to YoutubeActivityHelper while
 * finishing this activity; any other http URL streams in the VideoView with the custom media
 * controller, whose visibility also drives the back button. Audio focus is requested in onStart
 * and released in onStop, which also pauses and drops the VideoView.
 */
package nl.taltetra.app.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Locale;

import nl.taltetra.app.R;
import nl.taltetra.app.models.VideoMessage;
import nl.taltetra.app.views.CustomMediaController;
import nl.taltetra.app.youtube.RTSPHelper;
import nl.taltetra.app.youtube.YoutubeActivityHelper;

public class VideoMessageActivity extends BaseActivity{

    @Override
    @SuppressLint({ "InlinedApi", "NewApi" })
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_message);

        // The extra may be absent; null and empty values are caught below and finish the activity
        // before any view is looked up.
        String videoUrl = getIntent().getStringExtra(PARAM_VIDEO_URL);

        // Kept in a field because mInitYoutubeRunnable reads it on its worker thread to resolve
        // the stream URL.
        mYoutubeUri = videoUrl;

        // Google tag mananager call
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "Video Message"));

        // The Tag Manager event is pushed before this check, so an empty launch is still recorded.
        if(videoUrl == null || "".equals(videoUrl)){
            finish();
            return ;
        }

        Uri uri = Uri.parse(videoUrl);

        mVideoView = (VideoView) findViewById(R.id.vv_video_message);
        mProgressBar = findViewById(R.id.pb_progress_video_mess);
        mBackButton = findViewById(R.id.btn_back);

        // This is a substring test, not a scheme check, so any URL containing "http" anywhere
        // takes this branch. Only this branch wires up the media controller and the back button.
        if(videoUrl.contains("http")) {
            mMediaController = (CustomMediaController) findViewById(R.id.media_controller);
            mMediaController.setIsVideo();
            mBackButton.setOnClickListener(mOnBackClick);
            mMediaController.setOnVisibilityChanged(mOnMediaControllerVisibilityChanged);

            // getHost() is null for a URL that only contains "http" somewhere; it is no YouTube link.
            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.getDefault());
            boolean isYoutube = host.contains("youtube.com") || host.contains("youtu.be");
            if (isYoutube) {
                // The lookup thread runs on its own after finish(); the playback the user sees is
                // handed to the activity that YoutubeActivityHelper starts with the original URL.
                initYoutubeVideo(uri, host);
                finish();
                YoutubeActivityHelper.startYoutubeActivity(VideoMessageActivity.this, videoUrl);
            } else {
                initVideoView(uri);
            }
        }else{
            // Local playback gets no back button and no media controller, so it ends only on
            // completion or the system back key.
            mBackButton.setVisibility(View.GONE);
            playVideoFromFile(uri);
        }

    }

    /**
     * For youtube.com the id is the "v" query parameter ("watch?v=abc" gives "abc"), and for
     * youtu.be it is the last path segment ("/abc" gives "abc"). The stream lookup then runs on a
     * new thread, off the UI thread.
     */
    private void initYoutubeVideo(Uri uri, String host){
        if (host.contains("youtube.com")) {
            mYoutubeId = uri.getQueryParameter("v");
        } else if (host.contains("youtu.be")) {
            mYoutubeId = uri.getLastPathSegment();
        }
        Thread t = new Thread(mInitYoutubeRunnable);
        t.start();

    }

    /**
     * Shared by plain http URLs and the resolved stream; the prepared listener reveals the view
     * and hides the progress bar, and completion goes through onBackPressed.
     */
    private void initVideoView(Uri uri){
        mVideoView.setVideoURI(uri);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnCompletionListener(myVideoViewCompletionListener);
        mVideoView.setOnPreparedListener(MyVideoViewPreparedListener);
        mVideoView.requestFocus();
        mVideoView.start();
    }

    private void playVideoFromFile(Uri uri){
        // Hidden at once because this path sets no prepared listener that would hide it later.
        mProgressBar.setVisibility(View.GONE);

        mVideoView.setVideoURI(uri);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        mVideoView.start();
    }


    private Runnable mInitYoutubeRunnable = new Runnable() {

        @Override
        public void run() {

            try {
                // A NullPointerException from the lookup or parse is caught and printed, and then
                // no video URI is set.
                final String streamUrl = RTSPHelper.getUrlVideoRTSP(mYoutubeUri);
                final Uri uri = Uri.parse(streamUrl);
                // VideoView must be touched on the UI thread, so the resolved URI is posted back
                // there.
                VideoMessageActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initVideoView(uri);
                    }
                });
            }catch(NullPointerException e){
                e.printStackTrace();
            }

        }
    };

    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus so that the release
     * matches the request.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChanged = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };
    private CustomMediaController mMediaController;
    private VideoView mVideoView;
    private View mProgressBar;
    String mYoutubeUri;
    private String mYoutubeId;
    private View mBackButton;

    public static final String PARAM_VIDEO_URL = "param_message";
    public static final String PARAM_VIDEO_ID = "param_message_id";


    /**
     * Streamed video ends through onBackPressed, while the local-file path calls finish()
     * directly.
     */
    MediaPlayer.OnCompletionListener myVideoViewCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            onBackPressed();
        }
    };

    MediaPlayer.OnPreparedListener MyVideoViewPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mVideoView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(mOnAudioFocusChanged, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(mOnAudioFocusChanged);
        if (mVideoView != null) {
            // Pausing and then dropping the reference means onStart cannot resume playback;
            // nothing here rebuilds the VideoView.
            mVideoView.pause();
            mVideoView = null;
        }

        // Clearing the field has no effect on a thread already started with this runnable.
        mInitYoutubeRunnable = null;
    }

    public static void startActivity(Context ctx, VideoMessage videoMessage){
        Intent intent = getLaunchIntentIntent(ctx, videoMessage);

        ctx.startActivity(intent);

    }

    public static void startActivity(Context ctx, String uri){

        Intent intent = new Intent(ctx, VideoMessageActivity.class);

        intent.putExtra(VideoMessageActivity.PARAM_VIDEO_URL, uri);

        ctx.startActivity(intent);

    }

    /**
     * Only the message's video URL is copied into the intent; videoMessage must be non-null.
     */
    public static Intent getLaunchIntentIntent(Context ctx, VideoMessage videoMessage){
        Intent intent = new Intent(ctx, VideoMessageActivity.class);
        intent.putExtra(VideoMessageActivity.PARAM_VIDEO_URL, videoMessage.getVideoUrl());
        return intent;
    }

    private View.OnClickListener mOnBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The back button takes the controller's visibility value, so both show and hide together.
     */
    private CustomMediaController.VisibilityEvent mOnMediaControllerVisibilityChanged = new CustomMediaController.VisibilityEvent() {

        @Override
        public void onVisibilityChanged(int visibility) {
            mBackButton.setVisibility(visibility);
        }
    };


}
