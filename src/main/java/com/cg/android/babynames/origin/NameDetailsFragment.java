/*
 * Shows the details of one baby name chosen by its id. onCreate loads the entity through
 * BabyNamesDB and updates the title and spinner views held as static fields of BabyNamesActivity.
 * onCreateView records a history visit, locks the drawer and orientation, and attaches a
 * NameDetailsAdapter built from that entity. A share item in the options menu starts an email
 * intent built from the same entity, and analytics sessions are opened in onStart and closed in
 * onStop.
 */
package com.cg.android.babynames.origin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.Calendar;

public class NameDetailsFragment extends Fragment {


    public String TAG="NameDetailsFragment";
    MenuItem menuShare;
    int babyId;
    BabyNameEntity babyNameEntity;
    NameDetailsAdapter mAdapter;
    String babyName;
    RecyclerView mRecyclerView;


    /**
     * Callers must still attach arguments holding CgUtils.BABYID, because onCreate reads the id
     * from them.
     */
    public static NameDetailsFragment newInstance() {
        return new NameDetailsFragment();
    }

    public String getTAG() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        babyId = this.getArguments().getInt(CgUtils.BABYID);
        // The entity has to be loaded here, before onCreateView, which reads it for the history
        // update and the adapter.
        babyNameEntity = BabyNamesDB.getPopularDetails(getActivity(), babyId);
        BabyNamesActivity.textTitle.setText(babyNameEntity.getBabyName());
        BabyNamesActivity.spinnerYear.setVisibility(View.GONE);
        BabyNamesActivity.spinnerDropDown.setVisibility(View.GONE);
        BabyNamesActivity.yearTitle.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name_details, container, false);
        setHasOptionsMenu(true);
        BabyNamesActivity.textTitle.setText(babyNameEntity.getBabyName());
        //update history date for this baby name
        Calendar cal = Calendar.getInstance();
        babyNameEntity.setBabyNameHistoryDate(cal.getTimeInMillis());
        BabyNamesDB.updateBabyNameEntity(getActivity(), babyNameEntity);
        //To disable Menu indicator and lock the drawer closed
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(false);
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        CgUtils.isInnerFragment = true;
        CgUtils.showLog("", "Title-->" + BabyNamesActivity.textTitle.getText());
        // Sensor portrait allows either upright or upside-down portrait but never landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        mRecyclerView = view.findViewById(R.id.recyclerViewContainer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        // The adapter holds this same entity instance, so ratings it writes are also seen by the
        // share intent built from babyNameEntity.
        mAdapter = new NameDetailsAdapter(getActivity(), babyNameEntity);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menuShare = menu.add(getResources().getString(R.string.str_ShareMenu));
        menuShare.setIcon(R.drawable.share_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuShare.setVisible(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is recognised by its text, so the str_ShareMenu string must read exactly
        // "Share"; the superclass call runs for every item.
        if (item.toString().equals("Share")) {
            CgUtils.analyticslogAction("Share");
            startActivity(CgUtils.getEmailIntent(getActivity(), babyNameEntity));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title view belongs to the activity and is shared, so it is set again each time this
        // screen returns to the foreground.
        BabyNamesActivity.textTitle.setText(babyNameEntity.getBabyName());
    }

    @Override
    public void onStart() {
        super.onStart();
        CgUtils.addAnalyticSession(getActivity().getApplicationContext());
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the analytics session opened in onStart, so every start has a matching stop.
        CgUtils.removeAnalyticSession(getActivity().getApplicationContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(getClass().getName(), "OnDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(getClass().getName(), "OnDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(getClass().getName(), "OnDestroy");
    }
}
