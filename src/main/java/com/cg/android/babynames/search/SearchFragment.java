/*
 * Collects search criteria from text fields and picker dialogs, then opens SearchResultFragment
 * through BabyNamesActivity.switchFragment. The gender, origin and popularity fields are not typed
 * into; clicking or focusing one opens a dialog. The dialog keeps its choice in an index field
 * (genderPreference, originPreference or yearPreference) and writes it back as text. On Search or
 * Random, isValidInput first copies the trimmed field text into the String fields. Search hands
 * these to the result fragment as Bundle arguments so that fragment runs the query itself. Random
 * runs AsyncGetSearchResult here and passes the finished list without arguments.
 */
package com.cg.android.babynames.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.origin.AsyncGetOriginList;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.origin.InterfaceOriginList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.ArrayList;
import java.util.List;

//this fragment lets the user enter various search criteria to get the desired result
public class SearchFragment extends Fragment implements View.OnClickListener{
    public String TAG = "SearchFragment";
    EditText editStartWith, editEndWith, editMeaning, editGender, editOrigin, editPopularity;
    Button btnClear, btnRandom, btnSearch;
    /**
     * A snapshot of the trimmed field text, refreshed only by isValidInput just before Search or
     * Random uses it.
     */
    String startsWith, endsWith, meaning, gender, origin, popularity;
    /**
     * genderList and popularityList come from string array resources. originList stays null until
     * the origin query finishes, and showOriginDialog checks for that.
     */
    String[] genderList, originList, popularityList;
    Context context;
    /**
     * Only the Random callback sets this. Search also passes it to the result fragment
     * constructor, but Search sets arguments too, so that fragment queries again instead of
     * showing this list.
     */
    List<BabyNameEntity> babyNameEntityList;

    ProgressBar progressSearch;
    TextView textGender, textOrigin, textPopularity;
    Toolbar toolbar;
    LinearLayout layoutGender, layoutOrigin, layoutPopularity;
    /**
     * Selected indexes kept across dialog openings. genderPreference is the checked row in
     * genderList; it starts at 3, with the field showing All. originPreference indexes originList,
     * where 0 is All. The Old copies hold the value from when a picker opened, so Cancel can put
     * it back.
     */
    int genderPreference = 3, originPreference = 0, originPreferenceOld = 0, popularPreference = 0;
    /**
     * The year passed to the search. It becomes 0 when the popularity field is empty, and
     * showPopularityDialog turns 0 back into CgUtils.maxYear before showing the picker.
     */
    int yearPreference = CgUtils.maxYear, yearPreferenceOld = 0;

    //keep collection of the list of the origins retrieved from database
    List<String> originString = new ArrayList<>();

    //numberpicker to display selected list
    NumberPicker pickerOrigin, pickerYear;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the given context, which the Random branch uses for its snackbar. The no-argument
     * constructor and newInstance leave it null.
     */
    public SearchFragment(Context context) {
        this.context = context;
    }

    /**
     * Sets an empty Bundle as arguments; nothing in this class reads them.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // These shared activity statics restore the top-level look: the title, an unlocked drawer
        // and the drawer toggle icon. This undoes what SearchResultFragment sets when it opens.
        BabyNamesActivity.textTitle.setText("Search");
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(true);

        // Marks that the top-level screen is showing; SearchResultFragment sets this to true.
        CgUtils.isInnerFragment = false;

        initializeControls(view);

        return view;
    }

    //to initialize the controls on the page
    private void initializeControls(View view) {

        editEndWith = view.findViewById(R.id.edit_endWith);
        editStartWith = view.findViewById(R.id.edit_startWith);
        editMeaning = view.findViewById(R.id.edit_meaning);
        editGender = view.findViewById(R.id.edit_gender);
        editOrigin = view.findViewById(R.id.edit_origin);
        editPopularity = view.findViewById(R.id.edit_popularity);
        btnClear = view.findViewById(R.id.bt_clear);
        btnRandom = view.findViewById(R.id.bt_random);
        btnSearch = view.findViewById(R.id.btnSearch);

        //set fonts
        CgUtils.setFontTrebuchetMsRegular(editGender);
        CgUtils.setFontTrebuchetMsRegular(editOrigin);
        CgUtils.setFontTrebuchetMsRegular(editEndWith);
        CgUtils.setFontTrebuchetMsRegular(editMeaning);
        CgUtils.setFontTrebuchetMsRegular(editPopularity);

        CgUtils.setFontTrebuchetMsRegular(btnClear);
        CgUtils.setFontTrebuchetMsRegular(btnSearch);
        CgUtils.setFontTrebuchetMsRegular(btnRandom);

        //set on click listeners for button and edittexts, to launch AlertDialog
        editGender.setOnClickListener(this);

        editPopularity.setOnClickListener(this);

        editOrigin.setOnClickListener(this);

        // Matches the initial genderPreference; clearData sets both back together.
        editGender.setText("All");

        //set focus changed listeners to show dialogs
        editGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showGenderDialog();
                }
            }
        });

        editPopularity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showPopularityDialog();
                }

            }
        });

        editOrigin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showOriginDialog();
                }
            }
        });

        btnClear.setOnClickListener(this);
        btnRandom.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        //fetch the gender list from resources and the origins list from database
        genderList = getResources().getStringArray(R.array.gender_list_preference);
        // Clearing first stops the list growing each time the view is recreated. Adding All at
        // index 0 before the async load makes the database origins start at index 1, so
        // originPreference 0 always maps to All.
        originString.clear();
        originString.add(0, "All");
        // The callback runs after the query ends. Until then originList is null and the origin
        // field opens nothing.
        new AsyncGetOriginList(getActivity(), new InterfaceOriginList() {
            @Override
            public void ITaskCompleted(boolean status, List<OriginEntity> originList) {
                //populate the origin names
                for(OriginEntity originEntity : originList){
                    originString.add(originEntity.getOriginName());
                }

                // toArray fills the presized array. For example, three origins from the database
                // give four entries, so the picker uses indexes 0 to 3.
                SearchFragment.this.originList = new String[originString.size()];
                SearchFragment.this.originList = originString.toArray(SearchFragment.this.originList);
            }
        }).execute();

        popularityList = getResources().getStringArray(R.array.popularity_list_preference);
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the three buttons and the three dialog fields.
        switch (v.getId()){
            case R.id.bt_clear:
                CgUtils.analyticslogAction("Clear");
                clearData();
                break;

            case R.id.bt_random:
                // isValidInput must run first: it copies the field text into the String fields and
                // may reset yearPreference, and the query below reads both.
                if(isValidInput()) {
                    CgUtils.analyticslogAction("Random");
                    // Runs the search here, then opens the result fragment without arguments, so
                    // that fragment shows this list directly instead of querying again. A failed
                    // query passes a null list, which that fragment shows as the empty text.
                    new AsyncGetSearchResult(getActivity(), gender, startsWith, endsWith, meaning, origin, yearPreference, new InterfaceBabyList() {

                        @Override
                        public void ITaskCompleted(boolean status, List<BabyNameEntity> babyNameEntityList) {

                            SearchFragment.this.babyNameEntityList = babyNameEntityList;

                            //switch the fragment
                            SearchResultFragment searchResultFragment = new SearchResultFragment(getActivity(), babyNameEntityList);
                            ((BabyNamesActivity)getActivity()).switchFragment(searchResultFragment);

                        }


                    }).execute();
                }else{
                    CgUtils.showSnackBar(context, "Please input some search criteria");
                }

                break;

            case R.id.btnSearch:
                if(isValidInput()){
                    // Search passes the criteria as Bundle arguments instead. Because arguments
                    // are present, SearchResultFragment runs the query itself and ignores the list
                    // given to the constructor.
                    SearchResultFragment searchResultFragment = new SearchResultFragment(getActivity(),babyNameEntityList);
                    Bundle bundle = new Bundle();
                    bundle.putString(CgUtils.setGender, gender);
                    bundle.putString(CgUtils.setStartW, startsWith);
                    bundle.putString(CgUtils.setEndW, endsWith);
                    bundle.putString(CgUtils.setGMeaning, meaning);
                    bundle.putString(CgUtils.setOrigin, origin);
                    // Example: with the popularity field empty, isValidInput has just set
                    // yearPreference to 0, so 0 is passed as the year.
                    bundle.putInt(CgUtils.setYearPref, yearPreference);
                    searchResultFragment.setArguments(bundle);
                    ((BabyNamesActivity)getActivity()).switchFragment(searchResultFragment);
                }else{
                    CgUtils.showSnackBar(getActivity(), getActivity().getResources().getString(R.string.str_searchCriteria));
                }
                break;

            case R.id.edit_gender:
                showGenderDialog();
                break;

            case R.id.edit_origin:
                showOriginDialog();
                break;

            case R.id.edit_popularity:
                showPopularityDialog();
                break;
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with removeAnalyticSession in onStop, so a session is open only while the fragment
        // is started.
        CgUtils.addAnalyticSession(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        CgUtils.removeAnalyticSession(getActivity().getApplicationContext());
    }

    private boolean isValidInput() {
        // Reads every field on each call, so the String fields match the screen at the moment of
        // Search or Random.
        gender = editGender.getText().toString().trim();
        startsWith = editStartWith.getText().toString().trim();
        endsWith = editEndWith.getText().toString().trim();
        meaning = editMeaning.getText().toString().trim();
        origin = editOrigin.getText().toString().trim();
        popularity = editPopularity.getText().toString().trim();

        // An empty popularity field means no year was chosen, and the query receives 0 to signal
        // it.
        if(popularity.isEmpty() || popularity.length() == 0){
            yearPreference = 0;
        }

        // Returns true whatever the fields hold, so both buttons go ahead with whatever criteria
        // are present.
        return true;
    }

    //to clear data in editText
    private void clearData() {
        // Resets the field text, and genderPreference back to 3 to match All. originPreference and
        // yearPreference keep their last values, so those pickers reopen at the previous choice.
        editGender.setText("All");
        editOrigin.setText("");
        editPopularity.setText("");
        editEndWith.setText("");
        editStartWith.setText("");
        editMeaning.setText("");

        genderPreference = 3;
    }

    //AlertDialog with list of gender for selection
    public void showGenderDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Gender");
        // The second argument pre-checks the row at genderPreference. Tapping a row stores its
        // index, writes its label and closes the dialog at once; there is no Ok button.
        builder.setSingleChoiceItems(genderList, genderPreference, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                genderPreference = which;
                editGender.setText(genderList[which]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    //AlertDialog with list of origins for selection
    public void showOriginDialog(){
        // The origins are still loading; the field does nothing until they are there.
        if (originList == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Origin");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_origin_picker, null);

        builder.setView(layout);

        // Remembers the index at opening so Cancel can restore it, because the value listener
        // below updates originPreference on every scroll.
        originPreferenceOld = originPreference;
        pickerOrigin = layout.findViewById(R.id.picker_origin);
        pickerOrigin.setMinValue(0);
        // The picker shows originList labels by index, so its range is 0 to length minus 1. When
        // not null, originList holds at least All.
        pickerOrigin.setMaxValue(originList.length - 1);
        pickerOrigin.setDisplayedValues(originList);
        pickerOrigin.setValue(originPreference);
        pickerOrigin.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling.
        pickerOrigin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        CgUtils.setDividerColor(pickerOrigin, getActivity().getResources().getColor(R.color.app_green));


        pickerOrigin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                originPreference = newVal;
            }
        });




        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                originPreference = originPreferenceOld;
                // Cancel also writes the restored origin into the field. A blank field therefore
                // shows the earlier choice after Cancel, or All if nothing was picked before.
                editOrigin.setText(originList[originPreference]);
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editOrigin.setText(originList[originPreference]);
                dialog.dismiss();
            }
        });

        builder.create();
        // Not cancelable, so the dialog closes only through Ok or Cancel, and a back press or
        // outside touch cannot skip the restore step.
        builder.setCancelable(false);
        builder.show();
    }

    //AlertDialog with list of popularity for selection
    public void showPopularityDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Popularity");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_year_popularity_picker, null);

        builder.setView(layout);

        //for year picker
        if(yearPreference == 0)
            yearPreference = CgUtils.maxYear;

        // By this point a year of 0, meaning no popularity was chosen, has become CgUtils.maxYear.
        // The value at opening is saved so Cancel can restore it.
        yearPreferenceOld = yearPreference;
        pickerYear = layout.findViewById(R.id.picker_year);
        // yearPreference is either maxYear or a value this picker produced, so it always falls
        // within minYear to maxYear when set below.
        pickerYear.setMinValue(CgUtils.minYear);
        pickerYear.setMaxValue(CgUtils.maxYear);
        pickerYear.setValue(yearPreference);
        pickerYear.setWrapSelectorWheel(false);
        pickerYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        CgUtils.setDividerColor(pickerYear, getActivity().getResources().getColor(R.color.app_green));

        pickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                yearPreference = newVal;
            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel restores the year but leaves the field text unchanged. If the field is
                // empty, isValidInput still resets the year to 0 before a search.
                yearPreference = yearPreferenceOld;
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok writes the chosen year as text. Because the field is then non-empty,
                // isValidInput keeps yearPreference instead of resetting it to 0.
                editPopularity.setText(yearPreference+"");
                dialog.dismiss();
            }
        });

        builder.create();
        builder.setCancelable(false);
        builder.show();
    }




}
