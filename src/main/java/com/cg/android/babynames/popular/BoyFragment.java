/*
 * Shows the most popular boy names for a year in a scrolling list. onCreate reads the saved year
 * from the default shared preferences, falling back to CgUtils.maxYear. onCreateView builds the
 * RecyclerView with a PopularAllRecyclerAdapter over the fragment's current list and then calls
 * updateList, which runs AsyncGetPupularBabyNames with CgUtils.genderBoy. The task's callback
 * hides the progress bar, stores the new list and pushes it into the adapter.
 */
package com.cg.android.babynames.popular;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment handles the boy baby names UI for popular list.
 */


public class BoyFragment extends Fragment {

    private static final String TAG = "BoyFragment";

    /**
     * Set by newInstance, or from the host in onAttach when the system rebuilt the fragment. Both
     * the adapter and the background query use it.
     */
    private Context fContext;
    private int selectedYear;
    /**
     * The load callback updates this instance's adapter, built by its latest onCreateView.
     */
    private PopularAllRecyclerAdapter adapter;
    private RecyclerView recyclerViewBoys;
    /**
     * Starts empty so the adapter built in onCreateView has a list before the first query returns;
     * each load callback replaces it with the list the query produced.
     */
    List<BabyNameEntity> babyNameEntityList = new ArrayList<>();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    private ProgressBar progressBar;


    public static BoyFragment newInstance(Context context) {
        BoyFragment fragment = new BoyFragment();
        fragment.fContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CgUtils.showLog(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // The year is read once per fragment instance, so a later change to selected_year only
        // takes effect through a new instance or an explicit updateList call.
        selectedYear = sharedPreferences.getInt("selected_year", CgUtils.maxYear);
        CgUtils.showLog(TAG, "selectedYear = " + selectedYear);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_boy, container, false);
        recyclerViewBoys = rootView.findViewById(R.id.RecyclerViewBoy);
        progressBar = rootView.findViewById(R.id.progressBarBoy);
        recyclerViewBoys.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewBoys.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewBoys.setHasFixedSize(true);
        // Built over the last stored list, so a view rebuilt after an earlier load shows that
        // result at once while the fresh query runs.
        adapter = new PopularAllRecyclerAdapter(fContext, babyNameEntityList);
        recyclerViewBoys.setAdapter(adapter);
        CgUtils.showLog(TAG, "onCreateView = " + selectedYear);
        // Every onCreateView starts a new query, so recreating the view also reloads the names.
        updateList(selectedYear, false);

        return rootView;
    }

    /**
     * Starts one background query per call; its callback runs later on the UI thread, and if calls
     * overlap the callback that runs last decides which list is shown.
     */
    public void updateList(int year, boolean isAll) {

        new AsyncGetPupularBabyNames(fContext, year, CgUtils.genderBoy,  new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean isCompleted, List<BabyNameEntity> babyNameEntityList) {
                // The views are set only by onCreateView, and updateList is public, so they are
                // checked before use; the spinner is hidden whether the query succeeded or not.
                if (progressBar != null && recyclerViewBoys != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewBoys.setVisibility(View.VISIBLE);
                }
                // Kept on the fragment so the next onCreateView can build its adapter over the
                // newest result.
                BoyFragment.this.babyNameEntityList = babyNameEntityList;
                if (adapter != null) {
                    adapter.updateList(babyNameEntityList);
                    // The adapter's updateList only swaps its list reference, so this call is what
                    // makes the RecyclerView rebind its rows.
                    adapter.notifyDataSetChanged();
                }

            }
        }).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so by the time onCreateView and updateList read the
        // context it is the attaching activity.
        fContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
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
