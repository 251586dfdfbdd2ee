/*
 * Collects a new baby name from the user and saves it with a rating, gender, origin and meaning.
 * Gender comes from a single-choice dialog over a string array, and origin from a NumberPicker
 * dialog over names loaded asynchronously from the database. Both dialogs keep the chosen index in
 * fields that the save reads later. Tapping Done validates the form, rejects a name already
 * stored, and otherwise inserts the name and a meaning entry and pops back. When the view is
 * created, the shared activity title, drawer and toggle are set up as an inner screen.
 */
package com.cg.android.babynames.myNames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.origin.AsyncGetOriginList;
import com.cg.android.babynames.origin.InterfaceOriginList;
import com.cg.android.babynames.utils.CgUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AddNameFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddNameFragment extends Fragment implements View.OnClickListener{


    /**
     * Set by the second constructor and replaced in onAttach. The origin dialog uses it for its
     * inflater and colour, and validation uses it for snackbars.
     */
    Context context;

    EditText editGender,editOrigin;
    EditText editBabyName,editMeaning;

    TextView textRating;
    RatingBar ratingBabyName;
    /**
     * The index pre-checked in the gender dialog; it becomes the user's last pick.
     */
    int genderPreference =3;
    NumberPicker pickerOrigin;

    /**
     * originPreference indexes both originList and originEntityList, linking the picker to the
     * save; it starts at the first loaded origin.
     */
    int originPreference=0,babyId;
    /**
     * isValidInput overwrites origin, gender, meaning and babyName from the form before each save.
     */
    String origin="Unknown",gender;
    String meaning="NA";
    String babyName;

    /**
     * Stored as a long when saving, so a rating of 3.5 is saved as 3.
     */
    float ratingBaby=5 ;
    String[] genderList ;
    String[] originList ;
    List<OriginEntity> originEntityList;

    BabyNameEntity babyNameEntityLatest;
    MenuItem menuDone;
    public AddNameFragment() {
        // Required empty public constructor
    }
    public AddNameFragment(Context context) {

        this.context=context;
    }
    public static AddNameFragment newInstance(String param1, String param2) {
        AddNameFragment fragment = new AddNameFragment();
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
        View view= inflater.inflate(R.layout.fragment_add_name, container, false);

        BabyNamesActivity.textTitle.setText("New Name");
        setHasOptionsMenu(true);
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(false);
        CgUtils.isInnerFragment=true;

        initializeControls(view);

        // Gaining focus opens the gender dialog, and onClick also opens it when the field is
        // clicked.
        editGender .setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    showGenderDialog();
                }
            }
        });
        editOrigin .setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    showOriginDialog();
                }
            }
        });
        // Tracks changes as they happen, but isValidInput reads the bar again before saving.
        ratingBabyName.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingBaby=rating;
            }
        });



        return view;
    }

    private void initializeControls(View view){

        editGender   = view.findViewById(R.id.edit_gender);
        editOrigin   = view.findViewById(R.id.edit_origin);
        editBabyName = view.findViewById(R.id.edit_babyName);
        editMeaning  = view.findViewById(R.id.edit_meaning);

        textRating   = view.findViewById(R.id.text_myRating);
        ratingBabyName=view.findViewById(R.id.ratingBar_babyName);

        CgUtils.setFontTrebuchetMsRegular(editGender);
        CgUtils.setFontTrebuchetMsRegular(editOrigin);
        CgUtils.setFontTrebuchetMsRegular(editBabyName);
        CgUtils.setFontTrebuchetMsRegular(editMeaning);
        CgUtils.setFontTrebuchetMsRegular(textRating);

        editGender.setOnClickListener(this);
        editOrigin.setOnClickListener(this);

        // This uses the same array as the dialog's items, so the chosen index maps to the same
        // text.
        genderList =getResources().getStringArray(R.array.gender_list_preference_new);

        // The origin lists are filled asynchronously. originList stays null until this callback
        // runs; the origin dialog and the save wait for it.
        new AsyncGetOriginList(getActivity(), new InterfaceOriginList() {
            @Override
            public void ITaskCompleted(boolean success, List<OriginEntity> originEntities) {
                List<String> list=new ArrayList<String>();

                originEntityList=originEntities;

                // Names are copied in the database order, so index i in originList and entry i of
                // originEntityList are the same origin, which the save relies on.
                for(OriginEntity originEntity :originEntities){

                    list.add(originEntity.getOriginName());

                }
                // The array is presized, so toArray fills and returns this same array.
                originList =new String[list.size()];
                originList =list.toArray(originList);
            }
        }).execute();

        // The rating starts at 5, the same as ratingBaby's initial value.
        ratingBabyName.setRating(5);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menuDone= menu.add(getResources().getString(R.string.str_Done));
        menuDone.setIcon(com.cg.android.babynames.R.drawable.done_check_mark_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuDone.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Matches the item by its text "Done", which must equal the str_Done resource. It does
        // nothing until the origins, which the meaning row needs, have loaded.
        if(item.toString().equals("Done") && originEntityList != null) {
            // isValidInput also copies the trimmed field texts into gender, meaning, origin and
            // babyName, so it must run before they are used below.
            if(isValidInput())
            {
                Calendar calendar=Calendar.getInstance();
                CgUtils.showLog("Add Names","prefreneces "+originPreference);
                // With no origin typed, the name is stored as "Unknown" and the meaning entry uses
                // the CgUtils.unknownOriginPreference index.
                if(editOrigin.getText().toString().trim().isEmpty()){

                    origin="Unknown";
                    originPreference=CgUtils.unknownOriginPreference;
                }
                // The duplicate check runs before any insert; on a match only a snackbar appears
                // and the screen stays open.
                if(BabyNamesDB.nameIsAlreadyExist(getActivity(),babyName)){

                    CgUtils.showSnackBar(getActivity(),getActivity().getResources().getString(R.string.str_babyNameExist));
                }
                else {

                    // All three timestamps get the same current time. The stored name is
                    // capitalized, so "mARY" becomes "Mary", and its first letter in upper case,
                    // "M", is stored as the index letter.
                    BabyNamesDB.insertBabyName(new BabyNameEntity(1, 1, (long) ratingBaby,
                                    calendar.getTimeInMillis(), calendar.getTimeInMillis(), calendar.getTimeInMillis(),
                                    capitalizeFirstLetter(babyName), gender, String.valueOf(babyName.toUpperCase().charAt(0)),
                                    origin, null, null, null) , getActivity());

                    // The meaning row takes the id and name of the origin at originPreference,
                    // which is CgUtils.unknownOriginPreference when the origin field was empty.
                    BabyNamesDB.insertMeaningEntity(getActivity(),originEntityList.get(originPreference).getOriginId(),originEntityList.get(originPreference).getOriginName(),meaning);
                    CgUtils.showSnackBar(getActivity(),getActivity().getResources().getString(R.string.str_babyNameAdd));

                    // Popping the back stack returns to the previous screen only after a
                    // successful add.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attaching activity becomes the context used by dialogs and snackbars.
        context = activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.edit_gender) {
            showGenderDialog();
        } else if (id == R.id.edit_origin) {
            showOriginDialog();
        }
    }


    /**
     * Reads every field, trimmed, into the values the save uses, and takes the rating straight
     * from the bar. The name is checked before the gender, so a form with both empty shows the
     * enter-name message and returns false.
     */
    private boolean isValidInput(){

        gender=editGender.getText().toString().trim();
        meaning=editMeaning.getText().toString().trim();
        origin=editOrigin.getText().toString().trim();
        babyName=editBabyName.getText().toString().trim();


        ratingBaby=ratingBabyName.getRating();
        if(babyName.isEmpty()||babyName.equals(" ")){

            CgUtils.showSnackBar(context,getActivity().getResources().getString(R.string.str_enterName));
            return false;
        }
        if(gender.isEmpty()||gender.equals("")){

            CgUtils.showSnackBar(context,getActivity().getResources().getString(R.string.str_enterGender));
            return false;
        }

        if(editGender.getText().toString().trim().isEmpty()&&editMeaning.getText().toString().trim().isEmpty()&&editOrigin.getText().toString().trim().isEmpty()&&editBabyName.getText().toString().trim().isEmpty()){

            CgUtils.showSnackBar(context,"Please insert data");
            return false;
        }

        return true;
    }
    /**
     * Resets the form to empty fields and a rating of 5, then moves focus to the name field.
     */
    private void clearData(){

        editGender.setText("");
        editOrigin.setText("");
        editBabyName.setText("");
        editMeaning.setText("");

        ratingBabyName.setRating(5);
        editBabyName.requestFocus();
    }
    public void showGenderDialog() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Select Gender");

        // The item at genderPreference starts checked. Picking an item stores its index, writes
        // genderList[which] into the field and closes the dialog at once, so no OK button is
        // needed.
        builder.setSingleChoiceItems(R.array.gender_list_preference_new, genderPreference, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                genderPreference=which;
                editGender.setText(genderList[which]);
                dialogInterface.dismiss();

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing focus lets a later focus on the field count as a new focus change,
                // which reopens the dialog.
                editGender.clearFocus();
                dialogInterface.dismiss();

            }
        });
        builder.create();
        // show() builds its dialog from the builder's settings at that moment, so
        // setCancelable(false) applies: back and outside taps do not close it.
        builder.setCancelable(false);

        builder.show();
    }
    public void showOriginDialog() {
        // Returns without showing anything while the origin list is still loading.
        if(originList == null){
            return;
        }

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Select Origin");
        // The inflated view gets no parent because the dialog hosts it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =inflater.inflate(R.layout.layout_origin_picker, null);
        builder.setView(view);

        pickerOrigin = view.findViewById(R.id.picker_origin);
        // The wheel's range covers every index of originList and shows the names in place of
        // numbers; it starts at the last pick. Wrapping is off, and descendant focus is blocked
        // so the keyboard cannot edit the value.
        pickerOrigin.setMinValue(0);
        // With 12 origins, for example, the wheel's values run from 0 to 11.
        pickerOrigin.setMaxValue(originList.length - 1);
        pickerOrigin.setDisplayedValues(originList);
        pickerOrigin.setValue(originPreference);
        pickerOrigin.setWrapSelectorWheel(false);
        pickerOrigin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        CgUtils.setDividerColor(pickerOrigin, context.getResources().getColor(R.color.app_green));

        pickerOrigin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // originPreference changes while the wheel scrolls, before Ok is pressed.
                originPreference=newVal;
            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Cancel leaves the field text unchanged, but originPreference keeps the value the
                // wheel was scrolled to.
                editOrigin.clearFocus();

            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Ok writes the chosen origin's name into the field, and the save reads that field
                // to decide between this origin and the unknown case.
                editOrigin.setText(originList[originPreference]);
                dialogInterface.dismiss();

            }
        });

        builder.create();
        builder.setCancelable(false);

        builder.show();
    }
    /**
     * Upper-cases the first character and lower-cases the rest, so "aNNa" gives "Anna"; an empty
     * string is returned unchanged.
     */
    private String capitalizeFirstLetter(String original) {
        if (original.length() == 0)
            return original;
        return original.substring(0, 1).toUpperCase() + original.substring(1).toLowerCase();
    }

    public void onButtonPressed(Uri uri) {
    }
}
