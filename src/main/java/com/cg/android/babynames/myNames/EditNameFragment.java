/*
 * Edits one stored custom baby name: the fragment loads the entity by the id in its arguments,
 * fills name, gender, origin, meaning and rating fields, and writes the changes back when the Done
 * menu item is tapped. Gender and origin are chosen through dialogs opened on click or focus. The
 * origin choices arrive from an AsyncGetOriginList task that also sets the starting wheel
 * position. Saving needs that list, because the first meaning's origin id is taken from it at
 * originPreference. A Delete button removes the name after the user confirms in a snackbar, and
 * both save and delete pop the back stack.
 */
package com.cg.android.babynames.myNames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.MeaningEntity;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.origin.AsyncGetOriginList;
import com.cg.android.babynames.origin.InterfaceOriginList;
import com.cg.android.babynames.utils.CgUtils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditNameFragment extends Fragment implements View.OnClickListener {

    Context context;
    EditText editGender, editOrigin, editBabyName, editMeaning;
    TextView textRating;
    RatingBar ratingBabyName;
    String[] originList, genderList;
    NumberPicker pickerOrigin;
    /**
     * origin, meaning, gender and ratingBaby are refreshed from the fields by isValidInput; these
     * defaults only hold before the first validation.
     */
    String origin = "Unknown", gender;
    String meaning = "NA", oldOrigin, firstEdit;
    float ratingBaby = 5f;
    MenuItem menuDone;
    String babyName;
    /**
     * genderPreference and originPreference are indexes into the gender array and the origin list,
     * used as the dialogs' starting selection; originPreference also picks the origin id saved
     * with the meaning.
     */
    int genderPreference = 0, originPreference = 0, babyId;
    Button btnDelete;
    CardView cardButton;
    public static String TAG = EditNameFragment.class.getSimpleName();
    BabyNameEntity babyNameEntity;
    MeaningEntity meaningEntity;
    List<OriginEntity> originEntityList;

    public EditNameFragment() {

    }

    /**
     * Returns a fragment with no arguments; the caller must set arguments holding CgUtils.BABYID
     * before onCreate reads them.
     */
    public static EditNameFragment newInstance(String param1, String param2) {
        EditNameFragment fragment = new EditNameFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present with the id, and the entity is loaded here so that
        // onCreateView and initializeControls can fill the fields from it.
        babyId = getArguments().getInt(CgUtils.BABYID);
        CgUtils.showLog(TAG, "Bundle Baby Id---> " + babyId);
        babyNameEntity = BabyNamesDB.getPopularDetails(getActivity(), babyId);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_name, container, false);
        setHasOptionsMenu(true);
        // Locks the drawer shut and hides its toggle while editing, and marks an inner fragment as
        // shown through the shared CgUtils flag.
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(false);
        CgUtils.isInnerFragment = true;
        BabyNamesActivity.textTitle.setText(babyNameEntity.getBabyName());
        // initializeControls must run first: it fills the fields from the entity, and the gender
        // lookup below reads them.
        initializeControls(view);
        btnDelete.setVisibility(View.VISIBLE);
        cardButton.setVisibility(View.VISIBLE);
        btnDelete.setOnClickListener(this);

        // String.matches tests the whole text as a regular expression, so only an exact Boy, Girl
        // or Unisex maps to 0, 1 or 2; any other text gives 3.
        if (editGender.getText().toString().matches("Boy")) {
            genderPreference = 0;
        } else if (editGender.getText().toString().matches("Girl")) {
            genderPreference = 1;
        } else if (editGender.getText().toString().matches("Unisex")) {
            genderPreference = 2;
        } else {
            genderPreference = 3;
        }
        // Captured from the field as loaded; isValidInput later replaces it with the trimmed
        // edited name.
        babyName = editBabyName.getText().toString();
        oldOrigin = babyNameEntity.getBabyNameOrigin();


        // The origin list loads asynchronously; until the callback runs, originList and
        // originEntityList stay null, so showOriginDialog returns early and Done does nothing.
        new AsyncGetOriginList(getActivity(), new InterfaceOriginList() {
            @Override
            public void ITaskCompleted(boolean isSuccessful, List<OriginEntity> originEntities) {
                List<String> originString = new ArrayList<>();
                EditNameFragment.this.originEntityList = originEntities;
                for (OriginEntity originEntity : originEntities) {
                    originString.add(originEntity.getOriginName());
                }
                CgUtils.showLog(TAG, "Origin String--->" + originString.get(0));
                originList = new String[originString.size()];
                originList = originString.toArray(originList);
                // Picks the first origin whose name contains the stored one. Example: the list
                // [Arabic, Latin] with stored origin Latin sets originPreference to 1; with no
                // match it stays 0.
                for (int i = 0; i < originString.size(); i++) {
                    if (originString.get(i).contains(oldOrigin)) {
                        originPreference = i;
                        break;
                    }
                }
            }
        }).execute();
        return view;
    }

    /**
     * Looks up the views, wires click and focus listeners and fonts, and copies the entity into
     * the fields. Only the first MeaningEntity is shown and kept in meaningEntity, so the entity
     * must have at least one meaning.
     */
    private void initializeControls(View view) {
        editGender = view.findViewById(R.id.edit_gender);
        editOrigin = view.findViewById(R.id.edit_origin);
        editBabyName = view.findViewById(R.id.edit_babyName);
        editMeaning = view.findViewById(R.id.edit_meaning);
        textRating = view.findViewById(R.id.text_myRating);
        ratingBabyName = view.findViewById(R.id.ratingBar_babyName);
        btnDelete = view.findViewById(R.id.btnDelete);
        cardButton = view.findViewById(R.id.card_deleteButton);

        editGender.setOnClickListener(this);
        editOrigin.setOnClickListener(this);
        CgUtils.setFontTrebuchetMsRegular(editGender);
        CgUtils.setFontTrebuchetMsRegular(editOrigin);
        CgUtils.setFontTrebuchetMsRegular(editBabyName);
        CgUtils.setFontTrebuchetMsRegular(editMeaning);
        CgUtils.setFontTrebuchetMsRegular(textRating);
        CgUtils.setFontTrebuchetMsRegular(btnDelete);

        // Keeps the name as loaded, so saving under the same name is not rejected as a duplicate
        // of itself.
        firstEdit = babyNameEntity.getBabyName();
        editGender.setText(babyNameEntity.getBabyNameGenderType());
        editOrigin.setText(babyNameEntity.getBabyNameOrigin());
        editBabyName.setText(babyNameEntity.getBabyName());
        ratingBabyName.setRating(babyNameEntity.getBabyNameFavoriteRanking());
        editMeaning.setText(babyNameEntity.getMeaningEntityList().get(0).getMeaning());
        meaningEntity = babyNameEntity.getMeaningEntityList().get(0);

        // Focus also opens the dialog, so reaching the field by a focus change works like a tap.
        editGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showGenderDialog();
                }
            }
        });

        editOrigin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    showOriginDialog();
            }
        });
        // The same array the gender dialog lists, so a chosen index maps to the text written into
        // the field.
        genderList = getResources().getStringArray(R.array.gender_list_preference_new);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The item's title comes from str_Done; onOptionsItemSelected matches the item by that
        // text.
        menuDone = menu.add(getResources().getString(R.string.str_Done));
        menuDone.setIcon(R.drawable.done_check_mark_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuDone.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item is found by its title text, so this must match the str_Done resource. It
        // does nothing until the origin list, which the meaning needs, has loaded.
        if (item.toString().equals("Done") && originEntityList != null) {
            if (!isValidInput()) {

            } else {
                // Rejects a name already in the database unless it equals the name this entity
                // started with.
                if (BabyNamesDB.nameIsAlreadyExist(getActivity(), editBabyName.getText().toString()) && !firstEdit.contentEquals(editBabyName.getText().toString())) {
                    CgUtils.showSnackBar(getActivity(), getActivity().getResources().getString(R.string.str_babyNameExist));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    babyNameEntity.setBabyName(editBabyName.getText().toString());
                    // babyName here is the trimmed name set by isValidInput, so the initial is its
                    // first character upper-cased; for example, emma gives E.
                    babyNameEntity.setBabyNameInitial(String.valueOf(babyName.toUpperCase().charAt(0)));
                    babyNameEntity.setBabyNameGenderType(editGender.getText().toString());
                    babyNameEntity.setBabyNameOrigin(editOrigin.getText().toString());

                    // The favorite date is reset to now on every save, and the float rating is
                    // cast to long, so 3.5 stars is stored as 3.
                    babyNameEntity.setBabyNameFavoriteDate(calendar.getTimeInMillis());
                    babyNameEntity.setBabyNameFavoriteRanking((long) ratingBabyName.getRating());

                    meaningEntity.setMeaning(editMeaning.getText().toString());
                    // The meaning's origin id comes from originEntityList at originPreference, the
                    // wheel's last position, not from the origin text in the field.
                    meaningEntity.setMeaningOrigin(originEntityList.get(originPreference).getOriginId());

                    // The meaning row is updated first, then the entity is saved with a
                    // one-element meaning list holding that same object.
                    BabyNamesDB.updateMeaningEntity(getActivity(), meaningEntity);
                    List<MeaningEntity> list = new ArrayList<>();
                    list.add(meaningEntity);
                    babyNameEntity.setMeaningEntityList(list);
                    BabyNamesDB.updateBabyNameEntity(context, babyNameEntity);
                    CgUtils.showSnackBar(getActivity(), getActivity().getResources().getString(R.string.str_babyNameUpdate));
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads all fields into the matching members, then checks the name first and the gender
     * second, each with its own snackbar; once both pass, any non-empty field makes the input
     * valid.
     */
    private boolean isValidInput() {
        gender = editGender.getText().toString().trim();
        meaning = editMeaning.getText().toString().trim();
        origin = editOrigin.getText().toString().trim();
        babyName = editBabyName.getText().toString().trim();
        ratingBaby = ratingBabyName.getRating();

        if (babyName.isEmpty() || babyName.equals(" ")) {
            CgUtils.showSnackBar(context, "Please insert baby name");
            return false;
        } else if (gender.isEmpty() || gender.equals("")) {
            CgUtils.showSnackBar(context, "Please insert baby gender");
            return false;
        } else if (!(editGender.getText().toString().trim().isEmpty()
                && editMeaning.getText().toString().trim().isEmpty()
                && editOrigin.getText().toString().trim().isEmpty()
                && editBabyName.getText().toString().trim().isEmpty())) {
            return true;
        }

        CgUtils.showSnackBar(context, "Please insert data");
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_gender:
                showGenderDialog();
                break;

            case R.id.edit_origin:
                showOriginDialog();
                break;

            // Deletion happens only when the user taps the snackbar's action.
            case R.id.btnDelete: {
                CgUtils.ShowSnackBarUpgrade(getActivity(), getActivity().getResources().getString(R.string.str_deleteName), getActivity().getResources().getString(R.string.str_delete), new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        // The action can fire after the fragment has left its activity; the null
                        // check skips the delete and the pop in that case.
                        if (getActivity() != null) {
                            BabyNamesDB.deleteCustomBabyName(context, babyNameEntity);
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }, true);

            }
            break;

        }
    }


    /**
     * Lists the gender array with genderPreference pre-checked; picking an item stores its index,
     * writes the genderList text into the field and closes the dialog.
     */
    public void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Gender");
        builder.setSingleChoiceItems(R.array.gender_list_preference_new, genderPreference, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                genderPreference = which;
                editGender.setText(genderList[which]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clearing focus lets the focus listener open the dialog again the next time the
                // field gains focus.
                editGender.clearFocus();
                dialog.dismiss();
            }
        });
        // builder.show() builds its own dialog from the builder, so setCancelable still applies
        // after create(); the dialog closes only through an item or Cancel.
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows an origin wheel over originList, starting at originPreference. Example: 3 origins give
     * values 0 to 2. Does nothing before the list has loaded.
     */
    public void showOriginDialog() {
        if (originList == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Origin");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_origin_picker, null);
        builder.setView(view);

        pickerOrigin = view.findViewById(R.id.picker_origin);
        pickerOrigin.setMinValue(0);
        pickerOrigin.setMaxValue(originList.length - 1);
        pickerOrigin.setDisplayedValues(originList);
        pickerOrigin.setValue(originPreference);
        pickerOrigin.setWrapSelectorWheel(false);
        // Blocks focus to the picker's child views, so the value can only be scrolled, not typed.
        pickerOrigin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        CgUtils.setDividerColor(pickerOrigin, context.getResources().getColor(R.color.app_green));
        // originPreference follows the wheel as it moves, so it keeps the last position even when
        // the dialog is cancelled; Ok only copies the matching name into the field.
        pickerOrigin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                originPreference = newVal;
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // As in the gender dialog, clearing focus re-arms the focus listener.
                editOrigin.clearFocus();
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
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Empties every input, sets the rating to 0 and puts the cursor in the name field.
     */
    private void clearData() {
        editGender.setText("");
        editOrigin.setText("");
        editBabyName.setText("");
        editMeaning.setText("");
        ratingBabyName.setRating(0);
        editBabyName.requestFocus();
    }
}
