/*
 * Final screen after a post is sent: it fills its title and two thank-you texts from the
 * PostVoorSintInfo held by the application. Each of its two buttons sets a static flag on
 * PVSMainActivity and then navigates back, leaving it to that activity to act on the flag.
 */
package nl.taltetra.app.controllers.pvsfragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.PVSMainActivity;
import nl.taltetra.app.models.PostVoorSintInfo;
import nl.taltetra.app.utils.FontUtils;

public class PVSAddThanksFagment extends Fragment implements
        View.OnClickListener {

    private View view;

    // Elements
    private TextView screenTitle;
    private TextView thankyou_text_1;
    private TextView thankyou_text_2;
    private Button episodes;
    private Button sent_items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_pvs_add_thanks, container,
                false);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initText();
    }

    private void initText() {
        // Get all elements and text
        SinterklaasApplication app = (SinterklaasApplication) (getActivity())
                .getApplication();
        PostVoorSintInfo info = app.getPostVoorSintInfo();

        screenTitle = (TextView) view.findViewById(R.id.pvs_title);
        thankyou_text_1 = (TextView) view.findViewById(R.id.thankyou_text1);
        thankyou_text_2 = (TextView) view.findViewById(R.id.thankyou_text2);
        episodes = (Button) view.findViewById(R.id.thankyou_episodes);
        sent_items = (Button) view.findViewById(R.id.thankyou_sent_items);

        // All three texts come from the application-wide info object rather than from the host
        // activity.
        screenTitle.setText(info.getThankyou_description());
        thankyou_text_1.setText(info.getThankyou_text_1());
        thankyou_text_2.setText(info.getThankyou_text_2());

        FontUtils.setFontPvsChampagneAndLimousines(screenTitle);
        FontUtils.setFontPvsChampagneAndLimousines(thankyou_text_1);
        // Only the second thank-you text uses the bold variant of the font.
        FontUtils.setFontPvsChampagneAndLimousinesBold(thankyou_text_2);

        // Click listeners
        episodes.setOnClickListener(this);
        sent_items.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The static flag is set before onBackPressed so it is already in place when the back
            // navigation runs; each button sets a different flag, and neither one clears the
            // other.
            case R.id.thankyou_episodes:
                PVSMainActivity.openEpisodes = true;
                getActivity().onBackPressed();
                break;
            case R.id.thankyou_sent_items:
                PVSMainActivity.openSentItems = true;
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }


}
