/*
 * Overrides MediaController's show and hide to work on an inflated layout of position text, seek
 * bar, duration text and a play/pause image, all driven by a MediaPlayerControl. While the
 * controls are visible and playing, a Handler loop refreshes progress once per playback second. A
 * delayed FADE_OUT message hides the controls after a timeout. Showing and hiding go through this
 * view's own visibility, and each change is reported to an optional VisibilityEvent listener.
 * Taps, keys and seeks call the player without a null check, so setMediaPlayer has to come first.
 */
package nl.taltetra.app.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import nl.taltetra.app.R;

public class CustomMediaController extends MediaController {

    /**
     * Only changes the play/pause image: in video mode a playing player shows no image.
     */
    private boolean mIsVideo = false;

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomMediaController(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context)
    {
        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.custom_media_controller, this, true);

        mCurrentPositionText = (TextView)findViewById(R.id.current_position);
        mProgressSeek = (SeekBar)findViewById(R.id.seekbar);
        mDurationText = (TextView)findViewById(R.id.duration);
        mPlayPause = (ImageView)findViewById(R.id.play_pause);

        mPlayPause.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                doPauseResume();
                // After the toggle, a playing player hides the controls after 5 s; a paused one
                // passes 0, which keeps them up with no timeout.
                if(mPlayer.isPlaying())
                    show(5000);
                else
                    show(0);
            }
        });

        mProgressSeek.setOnSeekBarChangeListener(mSeekListener);
        // The seek bar works in thousandths of the duration; setProgress and onProgressChanged
        // both convert with 1000.
        mProgressSeek.setMax(1000);


        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    public MediaPlayerControl getPlayer()
    {
        return mPlayer;
    }
    @Override
    public void setMediaPlayer(MediaPlayerControl player)
    {
        mPlayer = player;
        updatePausePlay();
        show(5000);
    }

    public void setIsVideo() {
        mIsVideo = true;
    }

    private MediaPlayerControl  mPlayer;
    private VisibilityEvent mOnVisibilityChanged;

    /**
     * True while the user drags the thumb; it stops setProgress and the refresh loop from
     * overwriting the thumb.
     */
    private boolean         mDragging;
    private static final int sDefaultTimeout = 5000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private StringBuilder   mFormatBuilder;
    private Formatter       mFormatter;
    private ImageView       mPlayPause;
    private SeekBar         mProgressSeek;
    private TextView        mCurrentPositionText;
    private TextView        mDurationText;
    /**
     * When true, hide does nothing and show schedules no fade-out.
     */
    private boolean         mShowAlways;


    private Handler         mHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            int pos;
            switch (msg.what)
            {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    // Reschedules at the next whole second of playback, e.g. position 12,340 ms
                    // gives 1000 - 340 = 660 ms. The loop ends while dragging, hidden or paused;
                    // show or the end of a drag restarts it.
                    if (!mDragging && isShowing()
                            && mPlayer.isPlaying())
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS),
                                1000 - (pos % 1000));
                    break;
            }
        }
    };

    @Override
    public void hide()
    {
        if (mShowAlways)
            return;

        // Dropping queued updates ends the refresh loop while the controls are hidden.
        mHandler.removeMessages(SHOW_PROGRESS);
        setVisibility(View.GONE);
    }

    @Override
    public void show(final int timeout)
    {
        setProgress();
        setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        final Message msg = mHandler.obtainMessage(FADE_OUT);
        // Clears any earlier fade-out so the timeout restarts; the message obtained above is not
        // queued yet, so the removal leaves it intact.
        mHandler.removeMessages(FADE_OUT);
        // A timeout of 0 means stay visible until hide is called.
        if (timeout != 0 && !mShowAlways)
            mHandler.sendMessageDelayed(msg, timeout);

        updatePausePlay();
    }


    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStartTrackingTouch(final SeekBar bar)
        {
            // 3,600,000 ms keeps the controls up for the whole drag; onStopTrackingTouch sets the
            // normal timeout again.
            show(3600000); //1 hour

            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromuser)
        {
            // Ignores changes made by setProgress, so refreshes never cause a seek.
            if (!fromuser)
                return;

            final long duration = mPlayer.getDuration();
            // Example: duration 200,000 ms and progress 250 give 50,000 ms; the long product keeps
            // duration times progress from overflowing an int.
            final long newposition = (duration * progress) / 1000L;
            mPlayer.seekTo((int) newposition);
            if (mCurrentPositionText != null)
                mCurrentPositionText.setText(stringForTime((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(final SeekBar bar)
        {
            mDragging = false;
            // Runs after mDragging is cleared, since setProgress does nothing while dragging.
            setProgress();
            show(sDefaultTimeout);

            updatePausePlay();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    private int setProgress()
    {
        // Returns 0 without touching the views when there is no player or a drag is under way.
        if (mPlayer == null || mDragging)
            return 0;

        final int position = mPlayer.getCurrentPosition();
        final int duration = mPlayer.getDuration();
        // A duration of 0 or less leaves the seek bar as it is but still updates both texts.
        // Example: 30,000 ms of 120,000 ms sets progress 250.
        if (mProgressSeek != null)
            if (duration > 0)
            {
                // use long to avoid overflow
                final long pos = 1000L * position / duration;
                mProgressSeek.setProgress((int) pos);
            }

        if (mDurationText != null)
            mDurationText.setText(stringForTime(duration));

        if (mCurrentPositionText != null)
            mCurrentPositionText.setText(stringForTime(position));

        return position;
    }

    private String stringForTime(final int timeMs)
    {
        // Example: 3,725,000 ms is 3725 s and gives "1:02:05"; 65,000 ms gives "01:05", because
        // the hours field is shown only when it is above 0.
        final int totalSeconds = timeMs / 1000;

        final int seconds = totalSeconds % 60;
        final int minutes = totalSeconds / 60 % 60;
        final int hours = totalSeconds / 3600;

        // Clearing is needed because the Formatter appends each result to this builder.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds)
                .toString();
    }


    @Override
    public boolean isShowing()
    {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        boolean handled = true;

        final int keyCode = event.getKeyCode();
        // Only the first key-down acts, so held keys and key-ups do nothing; the media keys below
        // are still consumed either way.
        final boolean uniqueDown = (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN);
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE)
        {
            if (uniqueDown)
            {
                doPauseResume();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
        {
            if (uniqueDown && !mPlayer.isPlaying())
            {
                mPlayer.start();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
        {
            if (uniqueDown && mPlayer.isPlaying())
            {
                mPlayer.pause();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA)
        {
            // don't show the controls for volume adjustment
            handled = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
        {
            // Back and menu hide the controls on key-down and are consumed, because handled stays
            // true and super is not called.
            if (uniqueDown)
                hide();
        } else
        {
            // Any other key shows the controls and then goes to the default handling.
            show(sDefaultTimeout);
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }


    private void doPauseResume()
    {
        if (mPlayer.isPlaying())
            mPlayer.pause();
        else
            mPlayer.start();

        updatePausePlay();
    }

    private void updatePausePlay()
    {
        // Audio shows a pause icon while playing and video shows no icon while playing; both show
        // the play icon when paused.
        if(!mIsVideo) {
            if (mPlayer.isPlaying())
                mPlayPause.setImageResource(R.drawable.pause);
            else
                mPlayPause.setImageResource(R.drawable.ic_play_music);
        } else{
            if (mPlayer.isPlaying())
                mPlayPause.setImageDrawable(null);
            else
                mPlayPause.setImageResource(R.drawable.ic_play_music);
        }
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        if (mProgressSeek != null)
            mProgressSeek.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void setVisibility(final int visibility)
    {
        // Read before the change so the listener fires only when the visibility actually changes.
        final int oldVisibility = getVisibility();
        super.setVisibility(visibility);

        if (oldVisibility != visibility && mOnVisibilityChanged != null)
            mOnVisibilityChanged.onVisibilityChanged(visibility);
    }

    /**
     * Does nothing, so any anchor view passed in is ignored.
     */
    @Override
    public void setAnchorView(final View view)
    {
    }

    public boolean isShowAlways()
    {
        return mShowAlways;
    }

    public void setShowAlways(final boolean showAlways)
    {
        mShowAlways = showAlways;
    }

    public VisibilityEvent getOnVisibilityChanged()
    {
        return mOnVisibilityChanged;
    }

    public void setOnVisibilityChanged(final VisibilityEvent onVisibilityChanged)
    {
        mOnVisibilityChanged = onVisibilityChanged;
    }

    /**
     * Called with the new View visibility constant, such as View.VISIBLE or View.GONE.
     */
    public interface VisibilityEvent
    {
        void onVisibilityChanged(final int visibility);
    }
}
