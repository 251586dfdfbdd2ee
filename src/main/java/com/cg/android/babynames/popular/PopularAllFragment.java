/*
 * Shows the most popular names of all genders for a year in a scrolling list. onCreate takes the
 * year from the selected_year preference, defaulting to CgUtils.maxYear. onCreateView sets up the
 * RecyclerView with a PopularAllRecyclerAdapter over the fragment's list and calls updateList,
 * which runs AsyncGetPupularBabyNames with CgUtils.genderAll. The callback stores the returned
 * list, hides the progress bar and refreshes the adapter.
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
 * This fragment handles the all baby names UI for popular list.
 */

public class PopularAllFragment extends Fragment {

    private static final String TAG = "PopularAllFragment";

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
    private RecyclerView recyclerViewPopularAll;
    /**
     * Holds the latest query result; it starts as an empty list so the adapter made before the
     * first load has something to count.
     */
    List<BabyNameEntity> babyNameEntityList = new ArrayList<>();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    private ProgressBar progressBar;


    public static PopularAllFragment newInstance(Context context) {
        PopularAllFragment fragment = new PopularAllFragment();
        fragment.fContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CgUtils.showLog(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // A missing preference gives CgUtils.maxYear, so a first launch shows the newest year the
        // app knows.
        selectedYear = sharedPreferences.getInt("selected_year", CgUtils.maxYear);
        CgUtils.showLog(TAG, "selectedYear = " + selectedYear);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_popular_all, container, false);
        recyclerViewPopularAll = rootView.findViewById(R.id.RecyclerViewAll);
        progressBar = rootView.findViewById(R.id.progressBarAll);
        recyclerViewPopularAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewPopularAll.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Tells the RecyclerView that changes to the adapter's content do not change its own size,
        // so it does not resize itself on each notifyDataSetChanged.
        recyclerViewPopularAll.setHasFixedSize(true);
        // Uses the list stored by the last load, so a rebuilt view is not blank while the new
        // query runs.
        adapter = new PopularAllRecyclerAdapter(fContext, babyNameEntityList);
        recyclerViewPopularAll.setAdapter(adapter);
        CgUtils.showLog(TAG, "onCreateView = " + selectedYear);
        // Reloads on every view creation, after the adapter is set, so the callback has an adapter
        // to fill.
        updateList(selectedYear, false);

        return rootView;
    }

    /**
     * Each call starts a separate task for the given year; results are applied on the UI thread in
     * the order the callbacks run, so the last one sets the list.
     */
    public void updateList(int year, boolean isAll) {

        new AsyncGetPupularBabyNames(fContext, year, CgUtils.genderAll,  new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean isCompleted, List<BabyNameEntity> babyNameEntityList) {
                // Stored first, before any view work, so the next onCreateView gets this result
                // even if the views are not set yet.
                PopularAllFragment.this.babyNameEntityList = babyNameEntityList;

                // Skipped when onCreateView has not yet run, since updateList can be called from
                // outside; otherwise the spinner is replaced by the list whether the load
                // succeeded or failed.
                if (progressBar != null && recyclerViewPopularAll != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewPopularAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG, "adapter = " + adapter);
                }

                // The adapter exists only after onCreateView; its updateList just swaps the
                // reference, and notifyDataSetChanged makes the rows redraw.
                if (adapter != null) {
                    adapter.updateList(babyNameEntityList);
                    adapter.notifyDataSetChanged();
                }

            }
        }).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach comes before onCreate, so the query and adapter use the attached activity even
        // when newInstance was not the creator.
        fContext = activity;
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
