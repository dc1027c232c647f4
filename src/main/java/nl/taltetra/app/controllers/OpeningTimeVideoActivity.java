/*
 * Lets the user choose a date and time for one video's alert and, once confirmed, stores that
 * moment in shared preferences and schedules an AlarmManager wake-up that fires a pending intent
 * from InboxMessagesService. The five fields mYear to mMinutes are the shared state. onCreate
 * seeds them from the passed earlier time or from the current clock, initTextView displays them,
 * and the picker listeners update them. getTime reads them back when the alert is saved. Seeding
 * must happen before initTextView and initPicker, since both read the fields. Callers open the
 * screen through the static startActivity helpers.
 */
package nl.taltetra.app.controllers;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.models.MijterAlert;
import nl.taltetra.app.services.InboxMessagesService;
import nl.taltetra.app.utils.FontUtils;

public class OpeningTimeVideoActivity extends BaseParentsActivity {

    /**
     * Intent extra keys. PARAM_OLD_TIME carries epoch milliseconds of an earlier chosen time.
     */
    public static final String PARAM_OLD_TIME = "old_time";
    public static final String PARAM_VIDEO_ID = "video_id";
    public static final String PARAM_VIDEO_NAME = "video_name";

    /**
     * mMonth is zero-based like Calendar.MONTH, so every display adds 1.
     */
    private int mDay, mMonth, mYear, mHours, mMinutes;
    private TextView mDayTv, mMonthTv, mYearTv, mMinutesTv, mHoursTv, mNameVideoTv, mDescriptionVideoTv;
    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;
    private RelativeLayout mDataRl, mTimeRl;
    private NumberFormat numberFormat;
    private String mVideoName;
    /**
     * -1 means no earlier time was passed, and onCreate then starts from the current clock.
     */
    private long mOldDate = -1;
    private Button mSetupTimeBtn;

    private int mVideoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_time_video);
        setImageOnTitle(R.drawable.mijter_alert_white);

        Intent intent = getIntent();
        // A missing id defaults to 0, which falls into the default branch of both analytics
        // switches.
        mVideoId = intent.getIntExtra(PARAM_VIDEO_ID, 0);

        mVideoName = intent.getStringExtra(PARAM_VIDEO_NAME);
        mOldDate = intent.getLongExtra(PARAM_OLD_TIME, -1);


        // Each of ids 6 to 11 sends its own Adjust event when the screen opens; any other id sends
        // nothing.
        switch (mVideoId) {
            case 6:
                Adjust.trackEvent(new AdjustEvent("q1zltk"));
                break;
            case 7:
                Adjust.trackEvent(new AdjustEvent("n0e0oz"));
                break;
            case 8:
                Adjust.trackEvent(new AdjustEvent("f423sj"));
                break;
            case 9:
                Adjust.trackEvent(new AdjustEvent("ws54cz"));
                break;
            case 10:
                Adjust.trackEvent(new AdjustEvent("r47i0i"));
                break;
            case 11:
                Adjust.trackEvent(new AdjustEvent("db0quk"));
                break;
            default:
                break;
        }

        // The "00" pattern pads to two digits, so 7 becomes "07" while 12 stays "12".
        numberFormat = new DecimalFormat("00");
        // Only negative values fall back to now; a passed value of 0 is still treated as a real
        // time.
        if (mOldDate > -1) {
            Calendar oldDate = Calendar.getInstance();
            oldDate.setTimeInMillis(mOldDate);
            initTime(oldDate);
        }
        else {
            init();
        }
        // Must run after the fields are seeded, because it writes their current values into the
        // views.
        initTextView();

        mTimeRl = (RelativeLayout) findViewById(R.id.rl_video_dt_time);
        mTimeRl.setOnClickListener(this);
        mDataRl = (RelativeLayout) findViewById(R.id.rl_video_dt_data);
        mDataRl.setOnClickListener(this);
        mSetupTimeBtn = (Button) findViewById(R.id.btn_setup_time);
        mSetupTimeBtn.setOnClickListener(this);

        // The dialogs are built once from the seeded values, and later choices flow back through
        // the listeners into the fields.
        initPicker();
    }

    private void initTextView() {

        SinterklaasApplication application = (SinterklaasApplication) getApplication();

        mDayTv = (TextView) findViewById(R.id.tv_dt_day);
        mMonthTv = (TextView) findViewById(R.id.tv_dt_month);
        mYearTv = (TextView) findViewById(R.id.tv_dt_year);
        mHoursTv = (TextView) findViewById(R.id.tv_dt_hours);
        mMinutesTv = (TextView) findViewById(R.id.tv_dt_min);
        mNameVideoTv = (TextView) findViewById(R.id.tv_video_dt_name);
        mDescriptionVideoTv = (TextView) findViewById(R.id.tv_video_dt_description);

        // Day and month are zero-padded but the year is not, e.g. mMonth 0 shows "01".
        mDayTv.setText(numberFormat.format(mDay));
        mMonthTv.setText(numberFormat.format(mMonth + 1));
        mYearTv.setText(String.valueOf(mYear));
        mHoursTv.setText(numberFormat.format(mHours));
        mMinutesTv.setText(numberFormat.format(mMinutes));
        mNameVideoTv.setText(mVideoName);
        // The description text comes from the application object rather than from the intent.
        mDescriptionVideoTv.setText(application.getmMijterAlertIntro());

        FontUtils.setFontJointByPizzaDude(mDayTv);
        FontUtils.setFontJointByPizzaDude(mMonthTv);
        FontUtils.setFontJointByPizzaDude(mYearTv);
        FontUtils.setFontJointByPizzaDude(mHoursTv);
        FontUtils.setFontJointByPizzaDude(mMinutesTv);
        FontUtils.setFontJointByPizzaDude(mNameVideoTv);
        FontUtils.setFontAndaleSansUI(mDescriptionVideoTv);

    }

    private void init() {
        final Calendar c = Calendar.getInstance();

        initTime(c);
    }

    /**
     * Only year, month, day, hour and minute are copied; seconds are dropped, and getTime later
     * sets them to 0.
     */
    private void initTime(Calendar c) {
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHours = c.get(Calendar.HOUR_OF_DAY);
        mMinutes = c.get(Calendar.MINUTE);
    }

    private void initPicker() {
        mDatePickerDialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
        // false selects a 12-hour picker display, but the listener still receives a 24-hour
        // hourOfDay.
        mTimePickerDialog = new TimePickerDialog(this, timeSetListener, mHours, mMinutes, false);
    }

    @Override
    public void onClick(View v) {
        // After the switch, super.onClick still receives every click, including the three handled
        // here.
        switch (v.getId()) {
            case R.id.rl_video_dt_data:
                mDatePickerDialog.show();
                break;
            case R.id.rl_video_dt_time:
                mTimePickerDialog.show();
                break;
            case R.id.btn_setup_time:
                // Builds the confirmation text from the current fields, e.g. mHours 9 and mMinutes
                // 3 give "09:03".
                String message = "Wilt u deze Mijter Alert instellen voor " + numberFormat.format(mDay)
                        + "-" + numberFormat.format(mMonth + 1) + "-" + mYear
                        + " om " + numberFormat.format(mHours) + ":" + numberFormat.format(mMinutes) + " uur?";
                showAlertConfirmation(message);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Stores the chosen hour and minute and refreshes only the two time views.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHours = hourOfDay;
            mMinutes = minute;

            mHoursTv.setText(numberFormat.format(hourOfDay));
            mMinutesTv.setText(numberFormat.format(minute));
        }
    };

    /**
     * monthOfYear arrives zero-based and is stored as is; only the view shows it plus 1.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            mYearTv.setText(String.valueOf(year));
            mMonthTv.setText(numberFormat.format(monthOfYear+1));
            mDayTv.setText(numberFormat.format(dayOfMonth));
        }
    };

    /**
     * Schedules an RTC_WAKEUP alarm, which fires at the wall-clock time from getTime even if the
     * device sleeps, using a pending intent built for mVideoId with the "mijter_alert" tag. It
     * then shows the application's alert schedule.
     */
    private void setAlarm() {
        Long time = getTime();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = InboxMessagesService.getAddMessagePendingIntent(this, mVideoId, "mijter_alert");
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

        SinterklaasApplication application = (SinterklaasApplication) getApplication();
        showAppAlertSchedule(application.getMijterAlerts().getAppAlertScheduled(), null, 0);
    }

    /**
     * Starts from the current instant and overwrites the date and time fields in the default time
     * zone, so the result is epoch milliseconds for the picked minute with seconds at 0.
     */
    private Long getTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, mDay);
        c.set(Calendar.HOUR_OF_DAY, mHours);
        c.set(Calendar.MINUTE, mMinutes);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Opens the screen without an earlier time, so the pickers start at the current clock.
     */
    public static void startActivity(Context c, MijterAlert mijterAlert) {
        Intent intent = new Intent(c, OpeningTimeVideoActivity.class);
        intent.putExtra(PARAM_VIDEO_NAME, mijterAlert.getTitle());
        intent.putExtra(PARAM_VIDEO_ID, mijterAlert.getId());
        c.startActivity(intent);
    }

    /**
     * date is in epoch milliseconds and restores the earlier choice into the pickers.
     */
    public static void startActivity(Context c, MijterAlert mijterAlert, long date) {
        Intent intent = new Intent(c, OpeningTimeVideoActivity.class);
        intent.putExtra(PARAM_VIDEO_NAME, mijterAlert.getTitle());
        intent.putExtra(PARAM_VIDEO_ID, mijterAlert.getId());
        intent.putExtra(PARAM_OLD_TIME, date);
        c.startActivity(intent);
    }

    /**
     * OK persists the time, disables the setup button, tracks the event and schedules the alarm.
     * Cancel only dismisses the dialog.
     */
    public void showAlertConfirmation(String messageDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.information);
        builder.setMessage(messageDialog);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Resources res = getResources();
                SharedPreferences sharedPref = getSharedPreferences(
                        res.getString(R.string.mijterAlertPrefences), Context.MODE_PRIVATE);
                // The key is the video id with the launchDate string appended, e.g. id 7 gives "7"
                // plus that string. PVSBaseActivity.setAlarm uses the same scheme.
                String key = mVideoId + res.getString(R.string.launchDate);
                // commit writes synchronously before the alarm is set.
                sharedPref.edit().putLong(key, getTime()).commit();

                // Disabling the button prevents a second confirmation on this screen.
                mSetupTimeBtn.setEnabled(false);

                // A second set of per-id events, sent only on confirmation, for the same ids 6 to
                // 11.
                switch (mVideoId) {
                    case 6:
                        Adjust.trackEvent(new AdjustEvent("kh58ar"));
                        break;
                    case 7:
                        Adjust.trackEvent(new AdjustEvent("43rivh"));
                        break;
                    case 8:
                        Adjust.trackEvent(new AdjustEvent("ezol7o"));
                        break;
                    case 9:
                        Adjust.trackEvent(new AdjustEvent("tt2nke"));
                        break;
                    case 10:
                        Adjust.trackEvent(new AdjustEvent("n28eqt"));
                        break;
                    case 11:
                        Adjust.trackEvent(new AdjustEvent("xwalx8"));
                        break;
                    default:
                        break;
                }
                // getTime is called again here, but the fields are unchanged, so the alarm time
                // matches the stored value.
                setAlarm();
                dialog.dismiss();
            }
        }).setNegativeButton("Annuleren", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

}
