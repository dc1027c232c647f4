/*
 * Shows a review of the post that earlier steps gathered in the host activity's postData: a stored
 * photo, or a numbered video thumbnail, plus the title and message. onCreate caches the host
 * activity, onCreateView inflates the layout, and onActivityCreated finds the views and wires the
 * listeners through initText. setData reads postData into those views, so it can only run after
 * initText has assigned them. Back, edit and send clicks are handed to the activity, and a tap on
 * the image opens the video player for the chosen video.
 */
package nl.taltetra.app.controllers.pvsfragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.PVSBaseActivity;
import nl.taltetra.app.controllers.VideoMessageActivity;
import nl.taltetra.app.models.PostVoorSintInfo;
import nl.taltetra.app.utils.FontUtils;

public class PVSAddOverviewFragment extends Fragment implements
        View.OnClickListener {

    View view;
    PVSBaseActivity activity;

    // Elements
    ImageView image;
    TextView title, message;
    /**
     * Public, like loadingView, so code outside this fragment can reach them; initText starts the
     * loading screen hidden.
     */
    public TextView loadingText;
    Button backButtonBottom, sendButton, editButton;
    View backButton;
    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PVSBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_pvs_add_overview, container,
                false);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initText();
    }

    private void initText() {
        // Get all elements
        image = (ImageView) view.findViewById(R.id.overview_image);
        title = (TextView) view.findViewById(R.id.overview_title);
        message = (TextView) view.findViewById(R.id.overview_message);
        backButtonBottom = (Button) view.findViewById(R.id.overview_back);
        sendButton = (Button) view.findViewById(R.id.overview_send);
        editButton = (Button) view.findViewById(R.id.overview_edit_icon);
        backButton = view.findViewById(R.id.btn_back);
        loadingView = view.findViewById(R.id.loadingScreen);
        loadingText = (TextView) view.findViewById(R.id.label_sending_post);
        TextView screenTitle = (TextView) view.findViewById(R.id.pvs_title);
        loadingView.setVisibility(View.GONE);

        // Get text data and set fonts
        SinterklaasApplication app = (SinterklaasApplication) (getActivity())
                .getApplication();
        PostVoorSintInfo info = app.getPostVoorSintInfo();
        screenTitle.setText(info.getReview_description());

        FontUtils.setFontPvsChampagneAndLimousines(screenTitle);
        FontUtils.setFontPvsChampagneAndLimousines(title);
        FontUtils.setFontPvsChampagneAndLimousines(message);
        FontUtils.setFontPvsChampagneAndLimousines(loadingText);
        message.setMovementMethod(new ScrollingMovementMethod());

        // Set listeners
        backButtonBottom.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Made clickable so a tap reaches onClick and playVideo; for a photo post playVideo only
        // logs, because videoUrl is null.
        image.setClickable(true);
        image.setOnClickListener(this);

    }

    /**
     * Photo takes priority over video; the add-message step clears the other URL whenever one is
     * set, so normally only one is non-null. The photo is a file name relative to
     * activity.fileDirectory; if the file is missing, cannot be read or does not decode, bmp stays
     * null and the image view keeps whatever it showed before.
     */
    public void setData() {
        // Set image
        if (activity.postData.getImageUrl() != null) { // There is an image
            String imageName = activity.postData.getImageUrl();
            Bitmap bmp = null;
            try {
                FileInputStream fis = new FileInputStream(activity.fileDirectory
                        + "/" + imageName);
                bmp = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
            if (bmp != null) {
                image.setImageBitmap(bmp);
            }
        } else if (activity.postData.getVideoUrl() != null) { // There is a video
            // The stored thumbnail id is the spinner position chosen in the add-message step,
            // mapped to a drawable below.
            image.setImageResource(getVideoThumbnailId(activity.postData.getVideo_thumbnail_id()));
        } else { // There is no image
            // With neither photo nor video the image container is shrunk to zero width so the text
            // gets the room; nothing here restores the width later.
            View v = view.findViewById(R.id.overview_image_view);
            ViewGroup.LayoutParams p = v.getLayoutParams();
            p.width = 0;
            v.setLayoutParams(p);
        }

        // Set text
        title.setText(activity.postData.getTitle());
        message.setText(activity.postData.getTextMessage());

    }

    /**
     * Maps a thumbnail index to a drawable: 2 to 8 pick thumbnail2 to thumbnail8, and every other
     * value, such as 0, 1 or 9, falls back to thumbnail1.
     */
    private int getVideoThumbnailId(int id) {
        int thumbnail_id = R.drawable.thumbnail1;

        switch (id) {
            case 2:
                thumbnail_id = R.drawable.thumbnail2;
                break;
            case 3:
                thumbnail_id = R.drawable.thumbnail3;
                break;
            case 4:
                thumbnail_id = R.drawable.thumbnail4;
                break;
            case 5:
                thumbnail_id = R.drawable.thumbnail5;
                break;
            case 6:
                thumbnail_id = R.drawable.thumbnail6;
                break;
            case 7:
                thumbnail_id = R.drawable.thumbnail7;
                break;
            case 8:
                thumbnail_id = R.drawable.thumbnail8;
                break;

            default:
                break;
        }

        return thumbnail_id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;

            case R.id.overview_edit_icon:
                activity.editMessage();
                break;

            case R.id.overview_image:
                playVideo();
                break;

            // The bottom back button and the header back button both do a plain back navigation.
            case R.id.overview_back:
                getActivity().onBackPressed();
                break;

            case R.id.overview_send:
                activity.sendPost();
                break;

            default:
                break;
        }
    }

    private void playVideo() {
        String name = activity.postData.getVideoUrl();
        // A null or empty video URL, as in a photo post, only logs and opens nothing.
        if ((name != null) && !name.isEmpty()) {
            Log.d("OddLog", "Play video: " + name);

            // Create intent
            Intent videoPlayerIntent = new Intent(activity,
                    VideoMessageActivity.class);
            // The value passed is the content URI string the add-message step stored for the
            // captured or picked video.
            videoPlayerIntent.putExtra("param_message", name); // Send video name to next
            // activity
            videoPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(videoPlayerIntent);
        } else {
            Log.d("OddLog", "Play video but video name is empty :(");
        }
    }
}
