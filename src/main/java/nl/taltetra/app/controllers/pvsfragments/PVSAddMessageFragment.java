package nl.taltetra.app.controllers.pvsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.taltetra.app.R;
import nl.taltetra.app.controllers.PVSBaseActivity;
import nl.taltetra.app.utils.FontUtils;

/**
 * Step of the post flow where the user picks a title, types a message and optionally attaches one
 * photo or video; results go into the activity's postData.
 */
public class PVSAddMessageFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	View view;
	PVSBaseActivity activity;

	EditText message;
	Spinner titleSpinner;
	List<String> titles;
	Button getVideoPhoto, takeVideoPhoto, nextButton;
	public RelativeLayout overlay;
	ImageButton choosePhotoButton, chooseVideoButton;

	// Activity request codes
	private static final int GET_PHOTO_ACTIVITY_REQUEST_CODE = 101;
	/**
	 * Each started activity gets its own code so onActivityResult can tell camera, gallery and
	 * crop results apart.
	 */
	private static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 100;
	private static final int GET_VIDEO_ACTIVITY_REQUEST_CODE = 103;
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 102;
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 104;

	// Constant
	private static final int VIDEO_MAX_DURATION = 30; // seconds

	// Header
	View backButton;
	private TextView screenTitle;
	
	/**
	 * True when the overlay was opened from the take button (camera), false from the get button
	 * (gallery); photoChoosed and videoChoosed read it to pick the intent.
	 */
	boolean takePhotoOrVideo = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a PVSBaseActivity, otherwise this cast throws; info, postData
		// and fileDirectory are read from it.
		activity = (PVSBaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.activity_pvs_add_message, container,
				false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The order matters: setTitleSpinner attaches the listener that writes into postData, so
		// the views must already be in place.
		setOverlay();
		setButtons();
		setTitleSpinner();

	}

	private void setOverlay() {
		overlay = (RelativeLayout) view
				.findViewById(R.id.choosePhotoOrVideoOverlay);
		overlay.setVisibility(View.GONE);

		choosePhotoButton = (ImageButton) view
				.findViewById(R.id.choosePhotoButton);
		chooseVideoButton = (ImageButton) view
				.findViewById(R.id.chooseVideoButton);

		// click listeners
		choosePhotoButton.setOnClickListener(this);
		chooseVideoButton.setOnClickListener(this);
	}

	private void setButtons() {
		getVideoPhoto = (Button) view.findViewById(R.id.getVideoPhoto);
		takeVideoPhoto = (Button) view.findViewById(R.id.takeVideoPhoto);
		nextButton = (Button) view.findViewById(R.id.nextButton);
		backButton = view.findViewById(R.id.btn_back);

		// click listeners
		getVideoPhoto.setOnClickListener(this);
		takeVideoPhoto.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void setTitleSpinner() {
		// Get all possible titles from activity
		titles = activity.info.getSend_titles();
		// When the activity has no titles, one fallback entry is used so the spinner is never
		// empty.
		if (titles == null) {
			titles = new ArrayList<String>();
			titles.add("Bericht voor Sint");
		}

		// Spinner adapter
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, titles);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Spinner
		Spinner titleSpinner = (Spinner) view
				.findViewById(R.id.selectTitleSpinner);
		titleSpinner.setOnItemSelectedListener(this);
		titleSpinner.setAdapter(dataAdapter);

		// Edittext font
		message = (EditText) view.findViewById(R.id.message);
		FontUtils.setFontPvsChampagneAndLimousines(message);

		// Set title of screen
		screenTitle = (TextView) view.findViewById(R.id.pvs_title_message);
		screenTitle.setText(activity.info.getSend_description());
		FontUtils.setFontPvsChampagneAndLimousines(screenTitle);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Set textcolor and font
		TextView titleTv = (TextView) parent.getChildAt(0);
		if (titleTv != null) {
			titleTv.setTextColor(getResources().getColor(R.color.pvs_grey));
			FontUtils.setFontPvsChampagneAndLimousines(titleTv);
			// Set title global variable; position 0 means no title, unless it is the only one
			if (position == 0 && titles.size() > 1) {
				activity.postData.setTitle(null);
			} else {
				activity.postData.setTitle(titles.get(position));
				// The spinner position also selects the video thumbnail; see getVideoThumbnailId
				// in the overview step, where positions 2 to 8 have their own image and all others
				// fall back to the first.
				activity.postData.setVideo_thumbnail_id(position);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().onBackPressed();
			break;
			
		case R.id.getVideoPhoto:
			getVideoPhoto();
			break;

		case R.id.takeVideoPhoto:
			takeVideoPhoto();
			break;

		case R.id.nextButton:
			nextButton();
			break;

		case R.id.choosePhotoButton:
			photoChoosed();
			break;

		case R.id.chooseVideoButton:
			videoChoosed();
			break;

		default:
			break;
		}
	}

	private void photoChoosed() {
		overlay.setVisibility(View.GONE);

		// The same two overlay buttons serve both modes; takePhotoOrVideo decides between camera
		// capture and picking from the gallery.
		if (takePhotoOrVideo) {
			// Create intent to take picture and return control to the calling
			// application
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// resolveActivity is checked first because starting an intent with no handler throws;
			// without a handler the tap does nothing.
			if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null)
				// Start the image capture intent to take photo
				startActivityForResult(takePictureIntent,
						CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
		} else {
			// Create intent to get picture and return control to the calling
			// application
			Intent getPictureIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if (getPictureIntent.resolveActivity(activity.getPackageManager()) != null)
				// Start the pick intent to get photo
				startActivityForResult(getPictureIntent,
						GET_PHOTO_ACTIVITY_REQUEST_CODE);
		}

	}

	private void videoChoosed() {
		overlay.setVisibility(View.GONE);

		if (takePhotoOrVideo) {
			// Create intent to take a video and return control to the calling
			// application
			Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// The limit is in seconds; for the capture case it caps recordings at 30 seconds.
			takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
					VIDEO_MAX_DURATION);
			if (takeVideoIntent.resolveActivity(getActivity()
					.getPackageManager()) != null)
				// Start the video capture intent to take video
				startActivityForResult(takeVideoIntent,
						CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
		} else {
			// Create intent to get a video and return control to the calling
			// application
			Intent getVideoIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			getVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
					VIDEO_MAX_DURATION);
			if (getVideoIntent.resolveActivity(getActivity().getPackageManager()) != null)
				// Start the pick intent to get video
				startActivityForResult(getVideoIntent,
						GET_VIDEO_ACTIVITY_REQUEST_CODE);
		}

	}

	private void getVideoPhoto() {
		takePhotoOrVideo = false;
		// Swaps the overlay icons to match the mode before showing it.
		choosePhotoButton.setImageResource(R.drawable.foto_toevoegen_button);
		chooseVideoButton.setImageResource(R.drawable.video_toevoegen_button);
		overlay.setVisibility(View.VISIBLE);
		overlay.bringToFront();
	}

	private void takeVideoPhoto() {
		takePhotoOrVideo = true;
		choosePhotoButton.setImageResource(R.drawable.foto_maken_button);
		chooseVideoButton.setImageResource(R.drawable.video_maken_button);
		overlay.setVisibility(View.VISIBLE);
		overlay.bringToFront();
	}

	private void nextButton() {
		// Get message
		String textMessage = null;
		// The hint text itself and an empty field both count as no message.
		if (!(message.getText().toString()
				.equals("Bericht voor sinterklaas... (max. 250)"))
				&& message.getText().toString().length() > 0)
			textMessage = message.getText().toString();

		// Check if both are entered and if not then show dialog
		if (textMessage == null || activity.postData.getTitle() == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setMessage("Oeps!! Voeg tenminste een titel en bericht toe");
			builder.setTitle("Oeps!!");
			builder.setPositiveButton("Ok", null);

			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			// Set variables
			activity.postData.setTextMessage(textMessage);

			// On to next step
			activity.fromAddMessageToAddData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The do/while(false) only lets break leave the handler early on an error.
		do {
			if (data == null) {
				Log.d("OddLog", "Intent data is null");
				// A null result intent is reported as a failure even for a cancelled activity, and
				// the request code chooses which word the toast uses.
				if (requestCode == CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE
						|| requestCode == GET_PHOTO_ACTIVITY_REQUEST_CODE
						|| requestCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
					cameraErrorToast("foto");
				} else {
					cameraErrorToast("video");
				}
			} else if (resultCode == Activity.RESULT_OK) {

				// We are OK, so we have a picture/video
				if (requestCode == CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE
						|| requestCode == GET_PHOTO_ACTIVITY_REQUEST_CODE) {

					Log.d("OddLog", "Captured or got photo");
					// Step one get uri of photo
					Uri selectedImage = null;
					if (data != null) {
						Log.d("OddLog", "data is not null");
						// a.) from what we have in data (is approprite for
						// getting photo)
						selectedImage = data.getData();
					}
					// Gallery picks return a Uri; camera captures return only a thumbnail bitmap
					// in the "data" extra, which is stored through MediaStore to obtain a Uri.
					if (selectedImage == null) {
						Log.d("OddLog", "selectedImage is null");
						// b.) get bitmap and convert into uri (approprite for
						// capturing photo)
						final Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
						selectedImage = getImageUri(bmp);
					}
					
					// Additional check
					if(selectedImage == null) {
						Log.d("OddLog", "Bitmap from extra's also null");
						cameraErrorToast("foto");
						break;
					}
					
					// Step 2: crop photo
					boolean cropped = performCrop(selectedImage);
					// Without a crop handler the result is treated as if it were a crop result, so
					// the bitmap is read from the current intent's "data" extra instead; a gallery
					// pick has none, which fails as a missing bitmap.
					if (!cropped) {
						Log.d("OddLog","");
						requestCode = CROP_IMAGE_ACTIVITY_REQUEST_CODE;
					}
				}

				if (requestCode == CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
					Log.d("OddLog", "Cropped, get bmp from extras");
					// Crop was started with return-data set, so the 300 by 300 bitmap comes back
					// in the extras rather than as a file.
					Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
					// Additional check
					if(bmp == null) {
						Log.d("OddLog", "bitmap is null");
						cameraErrorToast("foto");
						break;
					}

					// Save bitmap to directory
					String fileName = "post_voor_sint_image_"
							+ System.currentTimeMillis();
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(activity.fileDirectory + "/" + fileName);
						// PNG is lossless, so the quality value of 90 has no effect.
						if (!bmp.compress(Bitmap.CompressFormat.PNG, 90, out)) {
							cameraErrorToast("foto");
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						cameraErrorToast("foto");
						break;
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Log.d("OddLog", "Set imageUrl");
					// Photo and video exclude each other: setting one clears the other.
					activity.postData.setImageUrl(fileName);
					activity.postData.setVideoUrl(null);
					cameraSuccesToast("foto");
				} else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE
						|| requestCode == GET_VIDEO_ACTIVITY_REQUEST_CODE) {
					// Video captured or picked, its uri is in the returned
					// Intent
					Uri videoUri = data.getData();
					// Only the Uri string is kept; the video itself stays where the other app
					// saved it.
					Log.d("OddLog", "Video captured and saved at " + videoUri.toString());
					activity.postData.setImageUrl(null);
					activity.postData.setVideoUrl(videoUri.toString());
					cameraSuccesToast("video");
				}
			} else {
				Log.d("OddLog", "Wrong resultcode: " + resultCode);
			}
		} while (false);
	}

	/**
	 * this method do crop operation of image
	 * @param picUri
	 */
	private boolean performCrop(Uri picUri) {
		try {
			// A null Uri returns false, the same as a device without a crop activity.
			if(picUri != null){
				//call the standard crop action intent 
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				//indicate image type and Uri of image
				cropIntent.setDataAndType(picUri, "image/*");
				//set crop properties
				cropIntent.putExtra("crop", "true");
				//indicate aspect of desired crop
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				//indicate output X and Y
				cropIntent.putExtra("outputX", 300);
				cropIntent.putExtra("outputY", 300);
				//retrieve data on return
				cropIntent.putExtra("return-data", true);
				//start the activity - we handle returning in onActivityResult
				startActivityForResult(cropIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
				// True means the crop activity was launched and its result arrives later under
				// CROP_IMAGE_ACTIVITY_REQUEST_CODE.
				return true;
			}
		}
		//respond to users whose devices do not support the crop action
		catch(ActivityNotFoundException anfe){
			return false;
		}
		return false;
	}

	/**
	 * Stores the bitmap in the shared image collection and returns its content Uri, or null when
	 * the bitmap is null or storing fails.
	 */
	public Uri getImageUri(Bitmap inImage) {
		if (inImage == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		
		String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), inImage, "pvs_picture", null);
		// insertImage returns null when the image could not be stored
		if (path == null)
			return null;
		return Uri.parse(path);
	}
	
	private void cameraErrorToast(String type) {
		Log.d("OddLog", "Show toast");
		
		Toast toast = Toast.makeText(getActivity(), "Oeps! Toevoegen van "
				+ type + " niet gelukt!", Toast.LENGTH_SHORT);
		toast.show();

	}

	private void cameraSuccesToast(String type) {
		Log.d("OddLog", "Show toast");

		Toast toast = Toast.makeText(getActivity(), "Je " + type
				+ " is toegevoegd!", Toast.LENGTH_SHORT);
		toast.show();
	}
}
