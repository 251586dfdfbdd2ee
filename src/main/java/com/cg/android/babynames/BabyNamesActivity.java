package com.cg.android.babynames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cg.android.babynames.favorites.FavoritesFragment;
import com.cg.android.babynames.genie.FragmentGenie;
import com.cg.android.babynames.history.HistoryFragment;
import com.cg.android.babynames.myNames.MyNamesFragment;
import com.cg.android.babynames.origin.OriginsFragment;
import com.cg.android.babynames.popular.PopularFragment;
import com.cg.android.babynames.search.SearchFragment;
import com.cg.android.babynames.setting.SettingFragment;
import com.cg.android.babynames.utils.CgUtils;

/**
 * The main screen: a toolbar with the title and the year picker, the navigation drawer and one
 * content fragment. The fragments reach the toolbar and drawer through the static fields.
 */
public class BabyNamesActivity extends AppCompatActivity {

    public static DrawerLayout drawer;
    public static ActionBarDrawerToggle toggle;
    public static TextView textTitle;
    public static View spinnerYear;
    public static View spinnerDropDown;
    public static View yearTitle;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_names);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle takes the up arrow from the toolbar for the screens without the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textTitle = findViewById(R.id.textTitle);
        spinnerDropDown = findViewById(R.id.spinnerDropDown);
        yearTitle = findViewById(R.id.yearTitle);
        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.str_drawerOpen, R.string.str_drawerClose);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Inner screens turn the indicator off (CgUtils.isInnerFragment); their up arrow goes back.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setUpYearSpinner();
        setUpDrawerList();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new PopularFragment(this)).commit();
        }
    }

    /** The year picker lists CgUtils.yearList and tells the Popular screen the chosen year. */
    private void setUpYearSpinner() {
        Spinner spinner = findViewById(R.id.spinnerYear);
        spinnerYear = spinner;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_year_item, CgUtils.yearList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int position = sharedPreferences.getInt(CgUtils.SELECTED_YEAR_POS, 0);
        if (position < CgUtils.yearList.size()) {
            storeYear(position);
            spinner.setSelection(position);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int year = storeYear(position);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof PopularFragment && fragment.getView() != null) {
                    ((PopularFragment) fragment).updateListAccordingToYear(year);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private int storeYear(int position) {
        int year = Integer.parseInt(CgUtils.yearList.get(position));
        sharedPreferences.edit().putInt(CgUtils.SELECTED_YEAR, year)
                .putInt(CgUtils.SELECTED_YEAR_POS, position).commit();
        return year;
    }

    private void setUpDrawerList() {
        ListView list = findViewById(R.id.drawer_list);
        list.setAdapter(ArrayAdapter.createFromResource(this, R.array.drawer_items,
                R.layout.drawer_list_item));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawers();
                openScreen(position, ((TextView) view).getText().toString());
            }
        });
    }

    /** Opens the drawer entry at position, in the order of R.array.drawer_items. */
    void openScreen(int position, String title) {
        Fragment fragment;
        switch (position) {
            case 0: fragment = new PopularFragment(this); break;
            case 1: fragment = new OriginsFragment(this); break;
            case 2: fragment = new SearchFragment(this); break;
            case 3: fragment = new FragmentGenie(this); break;
            case 4: fragment = new MyNamesFragment(this); break;
            case 5: fragment = new FavoritesFragment(this); break;
            case 6: fragment = new HistoryFragment(this); break;
            default: fragment = new SettingFragment(this); break;
        }
        // Screens that set no title of their own (Settings) keep the entry's name.
        textTitle.setText(title);
        spinnerYear.setVisibility(View.GONE);
        spinnerDropDown.setVisibility(View.GONE);
        yearTitle.setVisibility(View.GONE);
        switchFragment(fragment);
    }

    /** Shows fragment in place of the current screen; Back returns to the current one. */
    public void switchFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The chart and the world map hide the action bar; every other screen has it.
        getSupportActionBar().show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tapped daily-name notification: the Popular screen opens that name's details.
        if (CgUtils.isNotificationCame) {
            openScreen(0, getString(R.string.str_NavigationPopular));
        }
    }
}
