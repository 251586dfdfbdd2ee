/*
 * Collects a mom name, a dad name and a gender choice, then opens GenieResultFragment with them.
 * The gender field is filled from a single-choice dialog built from a string array, and
 * genderPreference keeps the index checked in that dialog. Pressing the give-name button runs
 * isValidateInput, which also copies the trimmed text into the gender, momName and dadName fields
 * that onClick then puts into the result fragment's arguments. onCreateView resets shared static
 * state on BabyNamesActivity and CgUtils that the result screen changes.
 */
package com.cg.android.babynames.genie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.utils.CgUtils;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentGenie extends Fragment implements View.OnClickListener {

    private static String TAG = FragmentGenie.class.getCanonicalName();

    Context context;
    EditText editMomName, editDadName, editGender;
    String gender, momName, dadName;
    Button btnClear, btnGiveName;
    TextInputLayout textInputMom;
    String[] genderList;
    /**
     * Index checked when the gender dialog opens; it starts at 3, changes on each pick, and
     * clearData sets it back to 3 while writing "All" into the field.
     */
    int genderPreference = 3;

    public FragmentGenie() {
        // Required empty public constructor
    }


    /**
     * onClick casts this context to BabyNamesActivity to switch screens, so the context passed
     * here is expected to be that activity. onAttach sets it from the host when the system rebuilt
     * the fragment through the empty constructor.
     */
    public FragmentGenie(Context context) {
        this.context = context;
    }


    public static FragmentGenie newInstance(String param1, String param2) {
        return new FragmentGenie();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.layout_genie, container, false);
        // These static activity members are shared with GenieResultFragment, which locks the
        // drawer, hides the indicator and sets isInnerFragment to true; setting them back here
        // restores the drawer each time this screen's view is created.
        BabyNamesActivity.textTitle.setText(getActivity().getResources().getString(R.string.str_NavigationGenie));
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(true);
        CgUtils.isInnerFragment = false;

        initializeControls(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session opened here is paired with removeAnalyticSession in onStop.
        CgUtils.addAnalyticSession(getActivity().getApplicationContext());
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        CgUtils.removeAnalyticSession(getActivity().getApplicationContext());

    }

    private void initializeControls(View view) {
        editMomName = view.findViewById(R.id.edit_baby_mom_name);
        editDadName = view.findViewById(R.id.edit_baby_dad_name);
        editGender = view.findViewById(R.id.edit_gender);
        btnClear = view.findViewById(R.id.btnclear);
        btnGiveName = view.findViewById(R.id.btnGiveName);

        CgUtils.setFontTrebuchetMsRegular(editMomName);
        CgUtils.setFontTrebuchetMsRegular(editDadName);
        CgUtils.setFontTrebuchetMsRegular(editGender);
        CgUtils.setFontTrebuchetMsRegular(btnClear);
        CgUtils.setFontTrebuchetMsRegular(btnGiveName);
        // Labels shown in the gender dialog; genderPreference is an index into this array.
        genderList = getResources().getStringArray(R.array.gender_list_preference);

        btnGiveName.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        editGender.setOnClickListener(this);
        editGender.setText("All");
        // The dialog opens both when the field gains focus and, through the click listener, when
        // the field is tapped.
        editGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    showGenderDialog();

                }
            }
        });

    }


    public void showGenderDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Select Gender");
        // Passing genderPreference preselects the last choice; a pick writes that label into the
        // field and closes the dialog without clearing focus.
        builder.setSingleChoiceItems(genderList, genderPreference, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                genderPreference = which;
                editGender.setText(genderList[which]);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int id) {
                // Dropping focus on cancel lets the next tap give the field focus again, so the
                // focus listener opens the dialog once more.
                editGender.clearFocus();
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btnGiveName:
                // isValidateInput must run first because it fills gender, momName and dadName,
                // which are read below; invalid input shows a snackbar and leaves the screen as it
                // is.
                if (isValidateInput()) {
                    CgUtils.analyticslogAction("Give Name");
                    GenieResultFragment genieResultFragment = new GenieResultFragment(getActivity());
                    Bundle bundle = new Bundle();
                    // The three values travel under CgUtils keys that GenieResultFragment.onCreate
                    // reads back.
                    bundle.putString(CgUtils.genGender, gender);
                    bundle.putString(CgUtils.genMom, momName);
                    bundle.putString(CgUtils.genDad, dadName);
                    genieResultFragment.setArguments(bundle);
                    ((BabyNamesActivity) context).switchFragment(genieResultFragment);
                }
                break;
            case R.id.btnclear:
                clearData();
                break;
            case R.id.edit_gender:
                showGenderDialog();
                break;
        }
    }

    /**
     * The mom name is checked first, so when both names are blank only the mom message is shown;
     * for example a mom name of "  " trims to empty and the method returns false. Gender is read
     * but not checked.
     */
    private boolean isValidateInput() {
        boolean isValid = false;
        gender = editGender.getText().toString().trim();
        momName = editMomName.getText().toString().trim();
        dadName = editDadName.getText().toString().trim();
        if (momName.length() > 0) {
            if (dadName.length() > 0) {
                isValid = true;
            } else {
                CgUtils.showSnackBar(getActivity(), "Please enter dad's name");
            }
        } else {
            CgUtils.showSnackBar(getActivity(), "Please enter mom's name");

        }

        return isValid;
    }

    /**
     * Clears both names and restores the gender field and the dialog index to their starting
     * values.
     */
    private void clearData() {
        editGender.setText("All");
        genderPreference = 3;
        editDadName.setText("");
        editMomName.setText("");
    }


}
