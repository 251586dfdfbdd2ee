/*
 * Runs the notification settings screen: a switch turns daily name notifications on or off and
 * shows or hides four rows for gender, interval, origin and time. Each row opens a dialog whose
 * choice is committed straight to the default SharedPreferences and shown in the row's summary
 * label. onCreateView calls initializeControls, which reads the saved values, maps them to list
 * indices and starts a background load that fills originList. onPause writes the labels and
 * calendar back and schedules the alarm through AlarmManagerBroadcastReceiver while notifications
 * are on, and switching them off cancels it. Two further rows start ACTION_SEND intents for
 * sharing the app and sending feedback.
 */
package com.cg.android.babynames.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.origin.AsyncGetOriginList;
import com.cg.android.babynames.origin.InterfaceOriginList;
import com.cg.android.babynames.utils.AlarmManagerBroadcastReceiver;
import com.cg.android.babynames.utils.CgUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private static final String FEEDBACK_EMAIL_ID = "support@feedback.example";
    private static final String SEVENLOGICS_URL = "http://www.maker.example/";
    private static final String NEWS_URL = "http://www.maker.example/feed/android_babynews.xml";
    public static String TAG = "SettingFragment";
    /**
     * Index into genderList that the gender dialog preselects. It stays 3 when no entry of
     * gender_list_preference contains the saved label.
     */
    int genderPreference = 3;
    /**
     * originPreference indexes originList and follows the picker live; originPreferenceOld holds
     * its value from when the origin dialog opened, so Cancel can restore it.
     */
    int originPreference = 0, originPreferenceOld = 0;
    /**
     * Index into intervalList that the interval dialog preselects, left at 0 when no entry matches
     * the saved label.
     */
    int intervalPreference = 0;
    /**
     * Holds the notification time. The time picker replaces only hour and minute, so the date and
     * seconds come from the saved millis, or from the current time when nothing is saved.
     */
    Calendar calendar;
    /**
     * genderList and intervalList come from string arrays during initializeControls; originList is
     * null until the background origin load delivers it, with "All" at index 0.
     */
    String[] genderList, intervalList, originList;
    CardView cardGender, cardInterval, cardOrigin, cardTime;
    Context mContext;
    NumberPicker pickerOrigin;
    Switch switchNotification;
    LinearLayout layoutGender, layoutOrigin, layoutInterval, layoutTime, layoutShare, layoutSubscribe, layoutFeedback;
    SharedPreferences sharedPreferences;
    TextView textGenderTitel, textNotification, textNotificationSub, textShareApp, textOriginTitel, textIntervalTitel, textFeedback, textTimeTitel;
    TextView textGender, textInterval, textOrigin, textTime, textBuildNo;
    /**
     * One editor is shared by every write here, and each write is followed by commit(), which
     * saves synchronously before returning.
     */
    SharedPreferences.Editor editor;

    /**
     * This constructor leaves mContext, sharedPreferences and editor null until onAttach sets
     * them.
     */
    public SettingFragment() {
        calendar = Calendar.getInstance();
    }

    /**
     * Sets mContext, sharedPreferences and editor, which every other method here uses; onAttach
     * fills them from the host as well, for a fragment the system rebuilt.
     */
    public SettingFragment(Context mContext) {
        calendar = Calendar.getInstance();
        this.mContext = mContext;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = sharedPreferences.edit();
    }

    /**
     * Both parameters are ignored; the result is the same as the no-argument constructor.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session opened here is closed in onStop, so it spans the time the fragment
        // is started.
        CgUtils.addAnalyticSession(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        CgUtils.removeAnalyticSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Unlocks the host's drawer and shows its indicator through static fields on
        // BabyNamesActivity, and clears the inner-fragment flag, so this screen behaves as a
        // top-level one.
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(true);
        CgUtils.isInnerFragment = false;
        // Must run before the branch below, because enableView, disableView and the label writes
        // use the views it looks up.
        initializeControls(view);

        // Notifications default to off. The summary labels are filled from preferences in
        // initializeControls either way.
        if (!sharedPreferences.getBoolean(CgUtils.isNotificationOn, false)) {
            switchNotification.setChecked(false);
            disableView();
        } else {
            switchNotification.setChecked(true);
            enableView();

            String notificationContent, intervalContent, originContent, timeContent;

            notificationContent = sharedPreferences.getString(CgUtils.notifyGender, "All");
            intervalContent = sharedPreferences.getString(CgUtils.notifyInterval, "Every day");
            originContent = sharedPreferences.getString(CgUtils.notifyOrigin, "All");
            timeContent = CgUtils.getNotificationTimeString(sharedPreferences.getLong(CgUtils.notifyTime, Calendar.getInstance().getTimeInMillis()));

            textGender.setText(sharedPreferences.getString(CgUtils.notifyGender, "All"));
            textInterval.setText(sharedPreferences.getString(CgUtils.notifyInterval, "Every day"));
            textOrigin.setText(sharedPreferences.getString(CgUtils.notifyOrigin, "All"));
            textTime.setText(CgUtils.getNotificationTimeString(sharedPreferences.getLong(CgUtils.notifyTime, Calendar.getInstance().getTimeInMillis())));
        }

        // The listener is attached only after the initial setChecked call, so restoring the saved
        // state neither rewrites the preference nor cancels an alarm.
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableView();
                    editor.putBoolean(CgUtils.isNotificationOn, true);
                    editor.commit();
                } else {
                    disableView();
                    editor.putBoolean(CgUtils.isNotificationOn, false);
                    editor.commit();
                    // Turning notifications off cancels the scheduled alarm at once, while turning
                    // them on schedules nothing here; setAlarm does that when the fragment pauses.
                    new AlarmManagerBroadcastReceiver().CancelAlarm(mContext);
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so a fragment rebuilt through the no-argument
        // constructor still has its context, preferences and editor before any view code uses
        // them.
        mContext = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initializeControls(View view) {

        layoutGender = view.findViewById(R.id.linear_GenderLayout);
        layoutOrigin = view.findViewById(R.id.linear_OriginLayout);
        layoutInterval = view.findViewById(R.id.linear_IntervalLayout);
        layoutTime = view.findViewById(R.id.linear_TimeLayout);
        switchNotification = view.findViewById(R.id.switch_Notification);

        textGender = view.findViewById(R.id.text_genderSub);
        textInterval = view.findViewById(R.id.text_intervalSub);
        textOrigin = view.findViewById(R.id.text_originSub);
        textTime = view.findViewById(R.id.text_timeSub);
        textBuildNo = view.findViewById(R.id.textBuildNo);

        cardGender = view.findViewById(R.id.card_gender);
        cardOrigin = view.findViewById(R.id.card_origin);
        cardInterval = view.findViewById(R.id.card_interval);
        cardTime = view.findViewById(R.id.card_time);

        textGenderTitel = view.findViewById(R.id.textGender);
        textNotification = view.findViewById(R.id.textNotification);
        textNotificationSub = view.findViewById(R.id.textNotiSub);
        textOriginTitel = view.findViewById(R.id.textOrigin);
        textIntervalTitel = view.findViewById(R.id.textInterval);
        textTimeTitel = view.findViewById(R.id.textTime);
        textShareApp = view.findViewById(R.id.text_share);
        textFeedback = view.findViewById(R.id.text_feedback);

        CgUtils.setFontTrebuchetMsRegular(textShareApp);
        CgUtils.setFontTrebuchetMsRegular(textFeedback);
        CgUtils.setFontTrebuchetMsRegular(textTimeTitel);
        CgUtils.setFontTrebuchetMsRegular(textIntervalTitel);
        CgUtils.setFontTrebuchetMsRegular(textOriginTitel);
        CgUtils.setFontTrebuchetMsRegular(textNotificationSub);
        CgUtils.setFontTrebuchetMsRegular(textNotification);
        CgUtils.setFontTrebuchetMsRegular(textGenderTitel);
        CgUtils.setFontTrebuchetMsRegular(textBuildNo);
        CgUtils.setFontTrebuchetMsRegular(textTime);
        CgUtils.setFontTrebuchetMsRegular(textOrigin);
        CgUtils.setFontTrebuchetMsRegular(textInterval);
        CgUtils.setFontTrebuchetMsRegular(textGender);

        textShareApp.setOnClickListener(this);
        textFeedback.setOnClickListener(this);

        layoutGender.setOnClickListener(this);
        layoutOrigin.setOnClickListener(this);
        layoutInterval.setOnClickListener(this);
        layoutTime.setOnClickListener(this);
        textBuildNo.setText("5.0.13.20231020.1");

        // The dialogs take their items from these same resource arrays, so a dialog index "which"
        // picks the matching text here for the label and the stored value.
        genderList = getResources().getStringArray(R.array.gender_list_preference);
        intervalList = getResources().getStringArray(R.array.interval_list_preference);

        // When nothing is saved, gender and origin default to "All" and interval to "Every day",
        // the same defaults the rest of the class uses.
        String genderSetting = sharedPreferences.getString(CgUtils.notifyGender, "All");
        String intervalSetting = sharedPreferences.getString(CgUtils.notifyInterval, "Every day");
        String originSetting = sharedPreferences.getString(CgUtils.notifyOrigin, "All");
        String timeSetting = CgUtils.getNotificationTimeString(sharedPreferences.getLong(CgUtils.notifyTime, Calendar.getInstance().getTimeInMillis()));

        textTime.setText(timeSetting);
        textGender.setText(genderSetting);
        textInterval.setText(intervalSetting);
        textOrigin.setText(originSetting);

        // The first entry that contains the saved label as a substring wins. For example, if the
        // array were {"Boys", "Girls", "All"} and "All" were saved, genderPreference would become
        // 2.
        for (int i = 0; i < genderList.length; i++) {
            if (genderList[i].contains(genderSetting)) {
                genderPreference = i;
                break;
            }
        }
        for (int i = 0; i < intervalList.length; i++) {
            if (intervalList[i].contains(intervalSetting)) {
                intervalPreference = i;
                break;
            }
        }

        // Loads the saved notification time, or the current time, so the time picker opens at that
        // hour and minute.
        calendar.setTimeInMillis(sharedPreferences.getLong(CgUtils.notifyTime, Calendar.getInstance().getTimeInMillis()));


        // The list loads off the main thread and this callback fills originList. The success flag
        // is not read; only a null list stops the update.
        new AsyncGetOriginList(getActivity(), new InterfaceOriginList() {
            @Override
            public void ITaskCompleted(boolean isSuccess, List<OriginEntity> originEntities) {
                // A failed load leaves originList null, and the origin row waits for it.
                if (originEntities == null) {
                    return;
                }

                // "All" is placed first, so index 0 matches the default origin label, followed by
                // each origin name in the order the load returned them.
                List<String> originList1 = new ArrayList<>();
                originList1.add("All");
                for (OriginEntity entity : originEntities) {
                    originList1.add(entity.getOriginName());
                }

                // toArray fills the array sized just above, because its length equals the list
                // size.
                originList = new String[originList1.size()];
                originList = originList1.toArray(originList);

                // Applies the same substring rule as gender and interval. With no match,
                // originPreference keeps its current value, which is 0 ("All") on first load.
                String originSetting = sharedPreferences.getString(CgUtils.notifyOrigin, "All");
                for (int i = 0; i < originList1.size(); i++) {
                    if (originList1.get(i).contains(originSetting)) {
                        originPreference = i;
                        break;
                    }
                }

            }
        }).execute();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. The share and feedback rows log an analytics action
        // with the row's string, then start the ACTION_SEND intent built by the static helpers
        // below.
        switch (v.getId()) {

            case R.id.linear_GenderLayout:
                showGenderDialog();
                break;
            case R.id.linear_IntervalLayout:
                showIntervalDialog();
                break;
            case R.id.linear_OriginLayout:
                showOriginDialog();
                break;
            case R.id.linear_TimeLayout:
                showTimePickerDialog();
                break;
            case R.id.text_share:
                CgUtils.analyticslogAction(getActivity().getString(R.string.str_Share));
                startActivity(getIntentShareThisApp());
                break;
            case R.id.text_feedback:
                CgUtils.analyticslogAction(getActivity().getString(R.string.str_SendUs));
                startActivity(getIntentForSendUsFeedback());
                break;

        }

    }

    /**
     * Tapping an item saves it and closes the dialog at once, and Cancel closes it without
     * changes. show() builds a fresh dialog from the builder, so setCancelable(false) still
     * applies even though it is set after create(), whose result is dropped.
     */
    public void showGenderDialog() {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
        aBuilder.setTitle("Select Gender");
        aBuilder.setSingleChoiceItems(R.array.gender_list_preference, genderPreference, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                genderPreference = which;
                textGender.setText(genderList[which]);
                editor.putString(CgUtils.notifyGender, genderList[which]);
                editor.commit();
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        aBuilder.create();
        aBuilder.setCancelable(false);
        aBuilder.show();
    }

    /**
     * Same flow as the gender dialog, but cancelable is not set to false here, so Back or a touch
     * outside dismisses it without saving.
     */
    public void showIntervalDialog() {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
        aBuilder.setTitle("Select Interval");
        aBuilder.setSingleChoiceItems(R.array.interval_list_preference, intervalPreference, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intervalPreference = which;
                textInterval.setText(intervalList[which]);
                editor.putString(CgUtils.notifyInterval, intervalList[which]);
                editor.commit();

                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        aBuilder.create();
        aBuilder.show();
    }

    /**
     * Uses a NumberPicker wheel instead of a list. Its range 0 to originList.length - 1 maps each
     * value to an origin name; for example, "All" plus three origins gives a maximum of 3.
     */
    public void showOriginDialog() {
        // Until the background origin load has delivered originList the row does nothing.
        if (originList == null) {
            return;
        }
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
        aBuilder.setTitle("Select Origin");
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_origin_picker, null);
        aBuilder.setView(v);

        // Taken before the picker can change originPreference, so Cancel can undo whatever the
        // wheel did.
        originPreferenceOld = originPreference;
        pickerOrigin = v.findViewById(R.id.picker_origin);
        pickerOrigin.setMinValue(0);
        pickerOrigin.setMaxValue(originList.length - 1);
        pickerOrigin.setDisplayedValues(originList);
        pickerOrigin.setValue(originPreference);
        // Without wrapping, the wheel stops at "All" and at the last origin instead of cycling.
        pickerOrigin.setWrapSelectorWheel(false);
        // Stops the picker's inner text field from taking focus, so the value can only be changed
        // by scrolling.
        pickerOrigin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        CgUtils.setDividerColor(pickerOrigin, mContext.getResources().getColor(R.color.app_green));
        pickerOrigin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                CgUtils.showLog("Setting", "newVal " + newVal);
                // The selection is tracked as the wheel moves, but it is stored only when Ok or
                // Cancel is pressed.
                originPreference = newVal;
            }
        });
        aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel puts back the index from when the dialog opened and commits that origin
                // name, so the label and the stored value match the pre-dialog selection.
                originPreference = originPreferenceOld;
                textOrigin.setText(originList[originPreference]);
                editor.putString(CgUtils.notifyOrigin, originList[originPreference]);
                editor.commit();
                dialog.dismiss();
            }
        });

        aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok stores the name at the index the wheel last reported, or the opening index if
                // the wheel was not moved.
                textOrigin.setText(originList[originPreference]);
                editor.putString(CgUtils.notifyOrigin, originList[originPreference]);
                editor.commit();
                dialog.dismiss();
            }
        });

        aBuilder.create();
        aBuilder.setCancelable(false);
        aBuilder.show();
    }

    /**
     * Opens in 12-hour mode at the calendar's hour and minute. The picked time updates the label
     * and is stored as full millis; for example, saved 08:30:15 and a pick of 21:05 gives 21:05:15
     * on the same date.
     */
    private void showTimePickerDialog() {
        TimePickerDialog tpd = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                textTime.setText(CgUtils.getFormattedTimeString(hourOfDay, minute));
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                editor.putLong(CgUtils.notifyTime, calendar.getTimeInMillis());
                editor.commit();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        tpd.show();

    }

    public void onButtonPressed(Uri uri) {
    }


    /**
     * Builds an email-style send intent. The recipient goes in EXTRA_EMAIL as an array, and the
     * body is HTML converted to styled text by Html.fromHtml. It is static, so it needs no
     * fragment state.
     */
    public static Intent getIntentForSendUsFeedback() {
        String[] to = {FEEDBACK_EMAIL_ID};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Baby Names - Android");
        emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                Html.fromHtml("<br><br><br><br><b>"
                        + "Check out the remaining 30,000 names at: <a href=\"http://bit.ly/7lbbns\">"
                        + " Baby Names App by Example Studio</a></b>"
                        + "<br><br><br>Sent from my Android"));
        emailIntent.setType("plain/text");
        return emailIntent;
    }

    /**
     * Builds the share intent with a subject and an HTML-derived body. Like the feedback intent,
     * it sets the type "plain/text" and leaves the choice of handler to the system.
     */
    public static Intent getIntentShareThisApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Baby Names \u2642\u2640");
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Check out this application:"
                + "<br><br><a href=\"https://market.android.com/details?id=com.cg.android.babynames\">"
                + "https://market.android.com/details?id=com.cg.android.babynames</a>"
                + "<br><br><b>Check out the remaining 30,000 names at: <a href=\"http://bit.ly/7lbbns\">"
                + "Baby Names App from Example Studio</a></b>"
                + "<br><br><br>Sent from my Android"));
        share.setType("plain/text");
        return share;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The alarm is rescheduled every time the screen pauses, which covers all changes made in
        // the dialogs while it was visible.
        setAlarm();
    }

    private void setAlarm() {


        // Nothing is written or scheduled while notifications are off, so the alarm cancelled by
        // the switch stays cancelled.
        if (sharedPreferences.getBoolean(CgUtils.isNotificationOn, false)) {
            String notificationContent, intervalContent, originContent, timeContent;

            notificationContent = textGender.getText().toString();
            intervalContent = textInterval.getText().toString();
            originContent = textOrigin.getText().toString();
            timeContent = CgUtils.getNotificationTimeString(calendar.getTimeInMillis());

            // The visible labels and the calendar's millis are the values persisted, so whatever
            // the rows show is what the alarm uses.
            editor.putString(CgUtils.notifyGender, textGender.getText().toString());
            editor.putString(CgUtils.notifyOrigin, textOrigin.getText().toString());
            editor.putString(CgUtils.notifyInterval, textInterval.getText().toString());
            editor.putLong(CgUtils.notifyTime, calendar.getTimeInMillis());
            editor.commit();

            // Reads back the time and interval committed just above, so the 0 and "Every day"
            // defaults are not reached. SetAlarm receives the time and the interval label.
            AlarmManagerBroadcastReceiver.SetAlarm(mContext, sharedPreferences.getLong(CgUtils.notifyTime, 0), sharedPreferences.getString(CgUtils.notifyInterval, "Every day"));
        }
    }

    @Override
    public void onDestroyView() {
        CgUtils.showLog("Setting", "On destroy setting");
        super.onDestroyView();
    }

    /**
     * Makes the four setting rows and their cards visible and clickable. Like disableView, it
     * needs the views that initializeControls looked up.
     */
    public void enableView() {
        layoutGender.setEnabled(true);
        layoutOrigin.setEnabled(true);
        layoutInterval.setEnabled(true);
        layoutTime.setEnabled(true);

        layoutGender.setVisibility(View.VISIBLE);
        layoutOrigin.setVisibility(View.VISIBLE);
        layoutInterval.setVisibility(View.VISIBLE);
        layoutTime.setVisibility(View.VISIBLE);

        cardGender.setVisibility(View.VISIBLE);
        cardOrigin.setVisibility(View.VISIBLE);
        cardInterval.setVisibility(View.VISIBLE);
        cardTime.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden rows and cards take no space and the layout closes
     * up under the switch.
     */
    public void disableView() {
        layoutGender.setEnabled(false);
        layoutOrigin.setEnabled(false);
        layoutInterval.setEnabled(false);
        layoutTime.setEnabled(false);

        layoutGender.setVisibility(View.GONE);
        layoutOrigin.setVisibility(View.GONE);
        layoutInterval.setVisibility(View.GONE);
        layoutTime.setVisibility(View.GONE);

        cardGender.setVisibility(View.GONE);
        cardOrigin.setVisibility(View.GONE);
        cardInterval.setVisibility(View.GONE);
        cardTime.setVisibility(View.GONE);
    }
}
