/*
 * Collects first names, last name, city and phone for a multi-step flow hosted by PVSBaseActivity.
 * When the view is built, the fields are pre-filled from the activity's shared postData. On Next
 * they are written back to postData only if all four are non-empty, and the activity then moves to
 * the overview step; otherwise an alert asks for every field. Both back controls defer to the
 * activity's back handling, and saveDataToPreferences persists the current text on its own.
 */
package nl.taltetra.app.controllers.pvsfragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.PVSBaseActivity;
import nl.taltetra.app.models.PostVoorSintInfo;
import nl.taltetra.app.utils.FontUtils;

public class PVSAddDataFragment extends Fragment implements View.OnClickListener{

    View view, backButton;
    PVSBaseActivity activity;
    Button backButtonButtom, nextButtonButtom;
    EditText firstNames, lastName, city, phone;
    ImageView telekids_icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a PVSBaseActivity host, or it throws ClassCastException; its postData
        // is read and written throughout.
        activity = (PVSBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initControls looks up every child view from it after the
        // activity is created.
        view = inflater.inflate(R.layout.activity_pvs_add_data, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only once both the inflated view and the activity field exist.
        initControls();
    }

    private void initControls(){
        backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        backButtonButtom = (Button) view.findViewById(R.id.data_back);
        backButtonButtom.setOnClickListener(this);

        nextButtonButtom = (Button) view.findViewById(R.id.data_next);
        nextButtonButtom.setOnClickListener(this);

        firstNames = (EditText) view.findViewById(R.id.data_firstnames);
        // Pre-filling from postData lets the user come back to this step and still see earlier
        // entries.
        firstNames.setText(activity.postData.getFirstNames());
        lastName = (EditText) view.findViewById(R.id.data_lastname);
        lastName.setText(activity.postData.getLastName());
        city = (EditText) view.findViewById(R.id.data_city);
        city.setText(activity.postData.getCity());
        phone = (EditText) view.findViewById(R.id.data_phone);
        phone.setText(activity.postData.getPhone());

        // The title text comes from the application-wide PostVoorSintInfo, which must already be
        // non-null here.
        PostVoorSintInfo postVoorSintInfo = ((SinterklaasApplication)getActivity().getApplication()).getPostVoorSintInfo();

        TextView title = (TextView) view.findViewById(R.id.pvs_title);
        title.setText(postVoorSintInfo.getKidsinfo_description());
        FontUtils.setFontPvsChampagneAndLimousines(title);
        telekids_icon = (ImageView) view.findViewById(R.id.telekids_icon);
        setFonts();
    }

    private void setFonts(){

        FontUtils.setFontPvsChampagneAndLimousines(firstNames);
        FontUtils.setFontPvsChampagneAndLimousines(lastName);
        FontUtils.setFontPvsChampagneAndLimousines(city);
        FontUtils.setFontPvsChampagneAndLimousines(phone);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back button and the bottom back button both take the same route through
            // the activity.
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.data_back:
                getActivity().onBackPressed();
                break;
            case R.id.data_next:
                nextButton();
                break;
        }
    }

    private void nextButton() {
        // Only an exact empty string fails, so a field holding just spaces, such as "  ", is
        // accepted.
        if(!firstNames.getText().toString().equals("")  && !lastName.getText().toString().equals("")  &&
                !city.getText().toString().equals("")  && !phone.getText().toString().equals("") ){
            // postData is updated before switching steps so that the overview reads the new
            // values.
            addPostData();
            activity.fromAddDataToOverview();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Niet alle velden zijn ingevuld.");
            builder.setTitle("Oeps!!");
            builder.setPositiveButton("OK", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Copies all four texts as they are, with no checks; validation happens only in nextButton.
     */
    private void addPostData(){
        String strfirstnames = firstNames.getText().toString();
        activity.postData.setFirstNames(strfirstnames);

        String strlastname = lastName.getText().toString();
        activity.postData.setLastName(strlastname);

        String strcity = city.getText().toString();
        activity.postData.setCity(strcity);

        String strphone = phone.getText().toString();
        activity.postData.setPhone(strphone);
    }

    /**
     * Stores the current text under fixed keys in "myPrefs" with commit(), which writes
     * synchronously. PVSBaseActivity calls it once the letter has been sent.
     */
    public void saveDataToPreferences(){
        // Depends on onCreate having set activity and initControls having set the four EditTexts;
        // called earlier, it throws NullPointerException.
        SharedPreferences myPreferences= activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharePrefEditor = myPreferences.edit();

        // saving data for whole form
        sharePrefEditor.putString("user_firstnames", firstNames.getText().toString());
        sharePrefEditor.putString("user_lastname", lastName.getText().toString());
        sharePrefEditor.putString("user_city", city.getText().toString());
        sharePrefEditor.putString("user_phone", phone.getText().toString());
        sharePrefEditor.commit();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed, and the icon is hidden to
        // free space. Any other value, such as UNDEFINED, leaves the icon as it is.
        if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
            telekids_icon.setVisibility(View.GONE);
        }else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
            telekids_icon.setVisibility(View.VISIBLE);
        }
    }

}
