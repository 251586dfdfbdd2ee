/*
 * Shared static helpers and state for the baby-names app: preference and intent-extra keys, lazily
 * loaded typefaces, UI feedback (toasts and snackbars), time formatting, reminder scheduling data,
 * name filtering, share-by-email text, and a cached list of years. initializeFont must run before
 * the font-applying methods, because those do nothing while their Typeface fields are still null.
 * The database helper and the year list are cached in static fields, so the first call with a
 * Context loads them and later calls reuse them. Several public static fields act as mutable,
 * process-wide flags that other screens read and write.
 */
package com.cg.android.babynames.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.BabyPopularityEntity;
import com.cg.android.babynames.database.DataBaseHelper;
import com.cg.android.babynames.database.MeaningEntity;
import com.cg.android.babynames.database.OriginEntity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.Marker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CgUtils {
    public static String TAG = "CgUtils";
    /**
     * Not read anywhere in this class; logging goes through showLog instead.
     */
    private static boolean DEBUG = false;
    public static final String IS_SORT_TYPE_ACTIVE = "isSortActive";
    public static final String IS_FAV_SORT_TYPE_ACTIVE = "isFavoriteSortActive";
    public static final String IS_FAV_ASCENDING_ACTIVE = "isFavoriteAscendingActive";
    public static final String IS_ASCENDING_ACTIVE = "isAscendingActive";
    public static final String IS_GENDER_ALL = "All";
    public static final String IS_BOY = "Boy";
    public static final String IS_GIRL = "Girl";
    public static final String IS_UNISEX = "Unisex";

    public static final String IS_FAVORITE_ACTIVE = "isFavoriteActive";
    public static final String IS_ALPHABET_ACTIVE = "isAlphabetActive";
    public static final String IS_DATE_ACTIVE = "isDateActive";

    /**
     * Mutable process-wide navigation flag; any screen can flip it, so its value depends on the
     * order in which screens run.
     */
    public static boolean isInnerFragment = false;

    public static boolean isFilterMynames = false;
    public static boolean isBackFromOriginList = true;
    public static boolean isBackFromOriginBabyNameList = true;

    public static String IS_SORT_TYPE = "sortType";
    public static String IS_FAV_SORT_TYPE = "favoriteSortType";
    public static final String GENDER_TYPE = "Girl";
    /**
     * Gender codes 0 for all, 1 for boy, 2 for girl; these match the index order of CHANGED_YEAR
     * below.
     */
    public static int genderGirl = 2;
    public static int genderBoy  = 1;
    public static int genderAll  = 0;
    public static int babyId = 0;
    public static int originId = 0;
    /**
     * Null until a search screen assigns a gender, so readers must allow for null.
     */
    public static String searchGender = null;// search gender
    public static String MEANING_ORIGIN_ID = "orgin_id";
    public static String BABY_NAME = "baby_name";
    public static String BABY_NAME_MEANING = "baby_meaning";
    public static String BABY_NAME_GENDER = "gender";

    ///UI components
    public static Typeface typeRobotoBold = null;
    public static Typeface typeRobotoLight = null;
    public static Typeface typeRobotoRegular = null;
    public static Typeface typeRobotoCondensedBold = null;
    public static Typeface typeRobotoCondensedRegular = null;
    public static Typeface typeTrebuchetRegular = null;
    public static Typeface typeTrebuchetRegularBold = null;
    public static Typeface typeTrebuchetRegularItalic = null;

    public static Typeface typefaceApplication = null;
    public static final String FONT_TREBUCHETMS = "Trebuchet MS.ttf";
    public static final String FONT_TREBUCHETMSBOLD = "Trebuchet MS Bold.ttf";
    public static final String FONT_TREBUCHETMSITALIC = "Trebuchet MS Italic.ttf";
    public static final String FONT_ROBOTOCONDENSEDREGULAR = "RobotoCondensed-Regular.ttf";
    public static final String FONT_ROBOTOCONDENSEDBOLD = "RobotoCondensed-Bold.ttf";
    public static final String FONT_ROBOTOREGULAR = "Roboto-Regular.ttf";
    public static final String FONT_ROBOTOLIGHT = "Roboto-Light.ttf";
    public static final String FONT_ROBOTOBOLD = "Roboto-Bold.ttf";

    public static String ORIGIN_NAME = "originName";
    public static String ORIGINID = "originId";
    public static final int MAX_BABY_LENGTH = 14;

    /** load all fonts from the assets
     * @param context
     */
    public static void initializeFont(Context context) {
        // Each font is read from the APK assets by its file name; a missing file makes
        // createFromAsset throw, which stops the remaining fields from loading.
        typeRobotoBold = Typeface.createFromAsset(context.getResources().getAssets(), FONT_ROBOTOBOLD);
        typeRobotoLight = Typeface.createFromAsset(context.getResources().getAssets(), FONT_ROBOTOLIGHT);
        typeRobotoRegular = Typeface.createFromAsset(context.getResources().getAssets(), FONT_ROBOTOREGULAR);
        typeRobotoCondensedBold = Typeface.createFromAsset(context.getResources().getAssets(), FONT_ROBOTOCONDENSEDBOLD);
        typeRobotoCondensedRegular = Typeface.createFromAsset(context.getResources().getAssets(), FONT_ROBOTOCONDENSEDREGULAR);
        typeTrebuchetRegular = Typeface.createFromAsset(context.getResources().getAssets(), FONT_TREBUCHETMS);
        typeTrebuchetRegularBold = Typeface.createFromAsset(context.getResources().getAssets(), FONT_TREBUCHETMSBOLD);
        typeTrebuchetRegularItalic = Typeface.createFromAsset(context.getResources().getAssets(), FONT_TREBUCHETMSITALIC);
    }

    /** show a toast
     * @param msg
     */

    public static void showToast(Context context, String msg) {
        // Uses LENGTH_LONG; the given Context only needs to be able to show a toast, so an
        // application context also works.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }
    public static int notificationId;
    public static final int NOTIFICATON = 222;
    public static int originBabylist = 0;
    /** show snack bar
     * @param msg
     */
    public static void showSnackBar(Context context, String msg) {
        // A short, multi-line snackbar in white text on the app_green colour, with no action
        // button.
        com.nispok.snackbar.Snackbar snackBar = com.nispok.snackbar.Snackbar.with(context)
                        .text(msg)
                        .textColor(Color.WHITE)
                        .color(context.getResources().getColor(R.color.app_green))
                        .type(SnackbarType.MULTI_LINE)
                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT);
        SnackbarManager.show(snackBar);
    }

    /**
     * Unlike showSnackBar, this one carries an action button and cannot be swiped away, so it
     * stays until the action is tapped or the long duration ends; isMulti picks between multi-line
     * and single-line layout.
     */
    public static void ShowSnackBarUpgrade(Context context, String msg,String actionTitle,ActionClickListener opt,boolean isMulti) {

        LinearLayout.LayoutParams lParams;
        lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        com.nispok.snackbar.Snackbar snackBar = com.nispok.snackbar.Snackbar.with(context)
                .text(msg)
                .actionLabel(actionTitle)
                .swipeToDismiss(false)
                .actionListener(opt)
                .textColor(Color.WHITE)
                .color(context.getResources().getColor(R.color.app_green))
                .type(isMulti?SnackbarType.MULTI_LINE:SnackbarType.SINGLE_LINE)
                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG);
        SnackbarManager.show(snackBar);
    }
    public static int getScreenResolutionWidth(Context context) {
        // Reads the metrics of the default display, in pixels, for the current orientation, so
        // width and height swap when the device rotates.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics.widthPixels;
    }

    public static int getScreenResolutionHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics.heightPixels;
    }

    /**
     * Get current local date M/d/yyyy
     *
     * @return String date
     */
    public static String getCurrentDate() {
        String date = "";
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is why one is added when the string is built.
        int month = cal.get(Calendar.MONTH);
        CgUtils.showLog(TAG, "month " + month);
        int day = cal.get(Calendar.DATE);
        CgUtils.showLog(TAG, "day " + day);
        int year = cal.get(Calendar.YEAR);
        CgUtils.showLog(TAG, "year " + year);

        // No zero padding: month index 2 and day 7 give "3/7/" followed by the year.
        date = (month+1) + "/" + day + "/" + year;

        return date;
    }

    /**
     * The time is read as epoch milliseconds and placed in the default time zone; the resulting
     * Date holds the same instant.
     */
    public static Date covertLongToDate(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.getTime();
    }

    public static long covertDateToLong(Date date) {
        return date.getTime();
    }

    public static String getNotificationTimeString(long timeinmillis){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeinmillis);
        // HOUR_OF_DAY gives 0 to 23, which getFormattedTimeString turns into a 12-hour value with
        // an AM or PM suffix.
        return getFormattedTimeString(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
    }

    public static String getFormattedTimeString(int hour,int minute) {

        String timeString = "";
        String minuteString = "";
        String timeFormat = "AM";
        showLog("FormattedTime", "--------"+hour+minute);

        // Maps 24-hour time to 12-hour time: 13 becomes 1 PM, 0 becomes 12 AM, 12 stays 12 PM, and
        // 1 to 11 stay AM.
        if (hour > 12) {
            hour = hour - 12;
            timeFormat = "PM";

        } else if (hour == 0) {
            hour = hour + 12;
            timeFormat = "AM";

        } else if (hour == 12) {
            timeFormat = "PM";
        } else {
            timeFormat = "AM";
        }

        // Only the minutes are padded, so hour 9 and minute 5 give "9:05 AM", and hour 0 and
        // minute 30 give "12:30 AM".
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = String.valueOf(minute);
        }

        timeString = hour + ":" + minuteString + " " + timeFormat;
        showLog("FormattedTime", "--------"+timeString);

        return timeString;

    }

    /**
     * Uses reflection to replace NumberPicker's private mSelectionDivider drawable with a solid
     * colour. If no field has that name, the loop ends and nothing changes. Failures during the
     * set are printed, not thrown.
     */
    public static void setDividerColor(NumberPicker picker, int color) {

        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops once the matching field is handled, since field names in one class are
                // unique.
                break;
            }
        }
    }

    public static DataBaseHelper mDbHelper = null;
    public static DataBaseHelper databaseHelper = null;
    /**
     * Fetches the ORMLite helper through OpenHelperManager on first use and keeps it in a static
     * field, so later calls ignore their Context and return the same instance.
     */
    public static DataBaseHelper getHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context,DataBaseHelper.class);
        }
        return databaseHelper;
    }

    public static int getGenderColor(Context context,String strGender) {
        // Uses substring tests, and the boy check runs first, so any value containing "Boy" gets
        // the boy colour. "Unisex" or any other text falls through to the unisex colour, while a
        // null strGender throws a NullPointerException.
        if(strGender.contains(CgUtils.IS_BOY)) {
            return context.getResources().getColor(R.color.boy);
        }
        else if(strGender.contains(CgUtils.IS_GIRL)) {
            return context.getResources().getColor(R.color.girl);
        }
        else {
            return context.getResources().getColor(R.color.unisex);
        }
    }

     public static final String KEY_IS_APP_USED = "isAppUsed";
     public static final String KEY_IS_FACEBOOK_LIKED = "isFacebookPageLiked";
     public static final String KEY_WIDGET_RANDOM_UNIT = "randomUnitWidget";



    public static final String IS_APP_PREMIUM_KEY = "appPremium";// iab

    public static Intent getIntentForRateUsOnTheAppStore(){
        // Opens the app's own store listing through the market URI scheme for this package.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cg.android.babynames"));
    }

    /**
     * Returns at once if milliSec is already in the past. Otherwise it works out the first repeat
     * after milliSec and stores both the interval and that time in the default shared preferences.
     * For example, "Every 2 days" stores an interval of 2 × AlarmManager.INTERVAL_DAY = 172800000
     * ms and a time two calendar days after milliSec. An interval string that matches no branch
     * stores an interval of 0 and milliSec unchanged.
     */
    public static void setReminder(Context context,int requestCode, String interval,String title,long milliSec){
        long intervalInMillisec=0;

        if(milliSec<System.currentTimeMillis())
        // reminder time is smaller that current time
        return;

        Intent intent = new Intent(context.getApplicationContext(), ReminderReciever.class);
        intent.putExtra(TITLE,title);
        PendingIntent pendingIntent = null;

        intent.putExtra(NOTIFICATION_REQUEST_CODE,requestCode);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent slot
        // and replaces its extras, whatever requestCode is passed.
        pendingIntent = PendingIntent
                .getBroadcast(context.getApplicationContext(),
                        0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSec);//set first time according to user set reminder


        if(interval.equals("Every day")){
            // calendar.add on DAY_OF_YEAR rolls over month and year ends, and keeps the wall-clock
            // time across daylight-saving changes.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            intervalInMillisec = AlarmManager.INTERVAL_DAY;


        }
        else if(interval.equals("Every 2 days")){
            calendar.add(Calendar.DAY_OF_YEAR, 2);
            intervalInMillisec = AlarmManager.INTERVAL_DAY * 2;

        }
        else if(interval.equals("Every 3 days")){
            calendar.add(Calendar.DAY_OF_YEAR, 3);
            intervalInMillisec = AlarmManager.INTERVAL_DAY * 3 ;

        }
        else if(interval.equals("Every 5 days")){
            calendar.add(Calendar.DAY_OF_YEAR, 5);
            intervalInMillisec = AlarmManager.INTERVAL_DAY * 5;

        }
        else if(interval.equals("Every 10 days")){
            calendar.add(Calendar.DAY_OF_YEAR, 10);
            intervalInMillisec = AlarmManager.INTERVAL_DAY * 10;

        }
        else if(interval.equals("Every 30 days")){
            calendar.add(Calendar.DAY_OF_YEAR, 30);
            intervalInMillisec = (AlarmManager.INTERVAL_DAY * 30 );

        }

        SharedPreferences.Editor editor  = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(CgUtils.NOTIFICATION_INTERVAL,intervalInMillisec);
        editor.putLong(CgUtils.NOTIFICATION_TIME,calendar.getTimeInMillis());
        // commit writes synchronously and so blocks until the preferences are on disk.
        editor.commit();



    }

    /**
     * Extra and preference keys shared with setReminder and the reminder receiver; changing a
     * value breaks reading data that was stored earlier.
     */
    public static final String NOTIFICATION_REQUEST_CODE = "request_code";
    public static final String TITLE = "title";
    public static final String NOTIFICATION_INTERVAL = "interval";
    public static final String NOTIFICATION_TIME = "timeinmillis";

    /**
     * The body is empty, so every showLog call in this class has no effect and only costs building
     * its string arguments.
     */
    public static void showLog(String tag,String message) {
    }

    /**
     * Case-insensitive prefix match against each trimmed name, keeping the input order. An empty
     * keyword matches every name, "an" matches "Anna" and " Andy", and a null keyword or null baby
     * name throws a NullPointerException.
     */
    public static List<BabyNameEntity> filter(List<BabyNameEntity> nameListAll, String keyword) {

        String lowerCaseKeword = keyword.toLowerCase();
        CgUtils.showLog(TAG, "filter" +lowerCaseKeword+" SIZE "+nameListAll.size());
        List<BabyNameEntity> nameList = new ArrayList<BabyNameEntity>();
        for(BabyNameEntity name : nameListAll) {
            String nameString = name.getBabyName();
            nameString = nameString.trim().toLowerCase();
            CgUtils.showLog(TAG, "  " +nameString+"  "+lowerCaseKeword);
            if(nameString.startsWith(lowerCaseKeword)) {
                CgUtils.showLog(TAG, "contains" + name.getBabyName());
                nameList.add(name);
            }
        }
        return nameList;
    }

    public static Intent getEmailIntent(Context context, BabyNameEntity nameModel) {
        // With a null model, only a subject marked N/A is set, with no body and no MIME type.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if(nameModel!=null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "Baby Names - "+nameModel.getBabyName());
            StringBuilder strBuilder = new StringBuilder();

            strBuilder.append("<h2>"+nameModel.getBabyName()+"</h2>");

            //gender
            if(nameModel.getBabyNameGenderType().compareTo(CgUtils.IS_UNISEX)==0) {
                strBuilder.append("<b>Girl's and Boy's name </b><br><br>");
            }
            else if(nameModel.getBabyNameGenderType().compareTo(CgUtils.IS_BOY)==0) {
                strBuilder.append("<b>Boy's name</b><br><br>");
            }
            else if(nameModel.getBabyNameGenderType().compareTo(CgUtils.IS_GIRL)==0) {
                strBuilder.append("<b>Girl's name</b><br><br> ");
            }
            //pronunciation
            if(nameModel.getBabyNamePronouncation()!=null&& !nameModel.getBabyNamePronouncation().contains("null")) {
                strBuilder.append(nameModel.getBabyNamePronouncation()+"</b><br><br>");
            }
            //origin
            List<MeaningEntity> meaningList = nameModel.getMeaningEntityList();
            // Adds one "origin: meaning" paragraph for each meaning entry, in list order.
            for(int i=0;i<meaningList.size();i++) {
                strBuilder.append(meaningList.get(i).getOriginName()+": "+meaningList.get(i).getMeaning()+"<br><br>"+"<br>");
            }
            //popularity
            List<BabyPopularityEntity> popularityEntityList = nameModel.getPopularityEntities();
            // Caps the popularity lines at the first three entries, so a list of 5 gives 3 lines
            // and a list of 2 gives 2.
            int popularitySize=3;
            if(popularityEntityList.size()>3) {
                popularitySize=3;
            }
            else {
                popularitySize = popularityEntityList.size();
            }
            if(nameModel.getBabyNameGenderType().compareTo(CgUtils.IS_UNISEX)==0) {
                for(int i=0;i<popularitySize;i++) {
                    // For unisex names, each entry's gender code picks the label: 1 means boy and
                    // any other value means girl.
                    if(popularityEntityList.get(i).getBabyPopularityGender()==1) {
                        strBuilder.append(popularityEntityList.get(i).getBabyPopularityYear()+" Boy Ranking: #"+popularityEntityList.get(i).getBabyPopularityRanking()+"<br><br>");
                    }
                    else {
                        strBuilder.append(popularityEntityList.get(i).getBabyPopularityYear()+" Girl Ranking: #"+popularityEntityList.get(i).getBabyPopularityRanking()+"<br><br>");

                    }
                }
            }
            //boy
            else if(nameModel.getBabyNameGenderType().compareTo(CgUtils.IS_BOY)==0) {
                for(int i=0;i<popularitySize;i++) {
                    strBuilder.append(popularityEntityList.get(i).getBabyPopularityYear()+" Boy Ranking: #"+popularityEntityList.get(i).getBabyPopularityRanking()+"<br><br>");
                }
            }
            ///girl
            else if(nameModel.getBabyNameGenderType().compareTo(CgUtils.IS_GIRL)==0) {
                for(int i=0;i<popularitySize;i++) {
                    strBuilder.append(popularityEntityList.get(i).getBabyPopularityYear()+" Girl Ranking: #"+popularityEntityList.get(i).getBabyPopularityRanking()+"<br><br>");
                }
            }
            strBuilder.append("<b>Check out the remaining 30,000 names at: <a href=\"https://market.android.com/details?id=com.cg.android.babynames\"> Baby Names App from Example Apps</a></b>");
            // The HTML is turned into a Spanned so that mail apps can keep the bold and heading
            // styling.
            intent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(strBuilder.toString()));
            intent.setType("plain/text");
        }
        else {
            intent.putExtra(Intent.EXTRA_SUBJECT, "Baby Names - N/A");
        }
        return  intent;
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as offline; otherwise it reports whether that network is
        // connected right now.
        return activeNetworkInfo == null ? false : activeNetworkInfo.isConnected();
    }


    /**
     * Sets the typeface that setFontTrebuchetMsRegular applies; until it is called, that method
     * does nothing.
     */
    public static void setApplicationFont(Typeface typeface) {
        typefaceApplication = typeface;
    }
    /**
     * Applies the bold Trebuchet typeface to a single view. It does nothing for a null view,
     * before initializeFont has run, or for views that are not text widgets.
     */
    public static void setFontTrebuchetMsBold(View view) {
        if(view==null) {
            return;
        }
        if(typeTrebuchetRegularBold!=null) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeTrebuchetRegularBold);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeTrebuchetRegularBold);
            } else if (view instanceof android.widget.Button) {
                ((Button) view).setTypeface(typeTrebuchetRegularBold);
            }
        }
    }
    /**
     * Applies typefaceApplication, the font set through setApplicationFont, rather than any of the
     * Trebuchet fields loaded by initializeFont.
     */
    public static void setFontTrebuchetMsRegular(View view) {
        if(view==null) {
            return;
        }

        if(typefaceApplication!=null){
        if(view instanceof TextView) {
            ((TextView)view).setTypeface(typefaceApplication);
        }
        else if (view instanceof EditText) {
            ((EditText)view).setTypeface(typefaceApplication);
        }
        else if (view instanceof Button) {
            ((Button)view).setTypeface(typefaceApplication);
        }
    }
    }
    /**
     * Walks the view tree depth-first, calling itself for each nested ViewGroup and giving each
     * text widget leaf the regular Trebuchet typeface. It does nothing until initializeFont has
     * set that field.
     */
    public static void applyTypeface(ViewGroup view){
        if(view==null){
            return ;
        }
        if(typeTrebuchetRegular!=null) {
            View child = null;
            for (int index = 0; index < view.getChildCount(); index++) {
                if (view.getChildAt(index) != null) {
                    if (view.getChildAt(index) instanceof ViewGroup) {
                        applyTypeface((ViewGroup) (view.getChildAt(index)));
                    } else {
                        child = view.getChildAt(index);
                        if (child instanceof TextView) {
                            ((TextView) child).setTypeface(typeTrebuchetRegular);
                        } else if (child instanceof EditText) {
                            ((EditText) child).setTypeface(typeTrebuchetRegular);
                        } else if(child instanceof Button) {
                            ((Button) child).setTypeface(typeTrebuchetRegular);
                        }

                    }
                }
            }
        }

    }
    // year filter
    public static final Object yearListObject = new Object();
    /**
     * Set to true whenever a freshly loaded list replaces yearList; nothing in this class resets
     * it, so readers decide when to clear it.
     */
    public static boolean yearListChangeBoolean = false;
    public static List<String> yearList = new ArrayList<String>();

    /**
     * Loads the year list from the database only while the cached list is empty. The lock guards
     * only the emptiness check and the swap, so the query itself runs without holding it. If the
     * load throws, the cache stays empty and the next call tries again. The list returned is the
     * shared cached instance.
     */
    public static List<String> fetchYearList(Context context) {
        boolean isEmpty;
        synchronized (yearListObject) {
            isEmpty = yearList.isEmpty();
        }
        if(isEmpty) {
            try {
                CgUtils.showLog(TAG, "In Fetch year list");
                List<String> loadedYearList = BabyNamesDB.getYearList(context);
                synchronized (yearListObject) {
                    yearList = loadedYearList;
                    yearListChangeBoolean = true;
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

        }
        return yearList;
    }

    public static void addAnalyticSession(Context context) {
        // Each start call should be matched by removeAnalyticSession with the same Context so that
        // Flurry can close the session.
        FlurryAgent.onStartSession(context);
    }

    public static void removeAnalyticSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void analyticslogAction(String event) {
        FlurryAgent.logEvent(event);
    }

    /**
     * Bounds of the year range used by the year filters; 2014 also seeds the CHANGED_YEAR values
     * below.
     */
    public static final int minYear = 1880;
    public static final int maxYear = 2014;
    public static int MAX_ROWS = 1000;

    public static String setGender = "Gender";
    public static String setStartW = "StartsWith";
    public static String setEndW = "EndsWith";
    public static String setGMeaning = "Meaning";
    public static String setOrigin = "Origin";
    public static String setYearPref = "YearPreferencer";

    public static String genGender = "Gender Genie";
    public static String genMom = "Moms Name";
    public static String genDad = "Dads Name";

    public static boolean isCallFromOrigin = false;
    /**
     * Links each map Marker to its origin so that a marker tap can find the origin entity; entries
     * stay until they are removed.
     */
    public static HashMap<Marker,OriginEntity> hashOrigin = new HashMap<Marker, OriginEntity>();


    public static int CHANGED_YEAR_ALL = 2014;
    public static int CHANGED_YEAR_BOY = 2014;
    public static int CHANGED_YEAR_GIRL = 2014;

    /**
     * The array copies the three int values when the class loads, so later assignments to
     * CHANGED_YEAR_ALL, CHANGED_YEAR_BOY or CHANGED_YEAR_GIRL do not change it. Its indices follow
     * the gender codes: 0 for all, 1 for boy, 2 for girl.
     */
    public static int[] CHANGED_YEAR = new int[]{CHANGED_YEAR_ALL, CHANGED_YEAR_BOY, CHANGED_YEAR_GIRL};

    public static boolean isNotificationCame = false;

    public static boolean isActionBarVisible = true;

    /**
     * Preference keys for the notification settings screen; these are the key names, not the
     * stored values.
     */
    public static String isNotificationOn = "isNotificationOn";
    public static String notifyGender = "notificationGender";
    public static String notifyOrigin = "notificationOrigin";
    public static String notifyInterval = "notificationInterval";
    public static String notifyTime = "notificationTime";

    public static String isMultiple = "Multiple";
    public static String notifyIntervalTime = "notificationIntervalTime";






    public static final String SELECTED_YEAR = "selected_year";
    public static final String SELECTED_YEAR_POS = "selected_year_position";

    public static final String TAB_MY_NAMES = "myNamesTab";
    public static final String TAB_FAVORITES = "favotitesTab";
    public static final String TAB_POPULAR = "popularTab";

    public static String BABYID = "babyId";
    public static String BABY_NAME_ORIGIN = "babyName";

    public static final String MESSAGE = "message";
    public static final String TIME = "time";

    /**
     * Preference flag keys; renaming one makes flags saved under the old key unreadable.
     */
    public static final String IS_INITIAL_DB_ACCESS = "IS_INITIAL_DB_ACCESS";
    public static final String IS_NOTIFICATION_CREATED = "isNotificationCreated";

    public static final String IS_FAVORITE = "isFavorite";
    public static final String IS_DATE = "isDate";
    public static final String IS_ALPHABET = "isAlphabet";
    public static final String LAST_KNOWN_VERSION = "LAST_KNOWN_VERSION";

    /**
     * Request code passed to the in-app purchase flow and checked again when its result comes
     * back.
     */
    public final static int RC_REQUEST = 10001; // request code for the purchase flow
    public final static String IAB_PREMIUMID = "baby_premium";

    public static int unknownOriginPreference = 76;
}
