/*
 * Shows the most popular girl names for a year in a scrolling list. The year comes from the
 * selected_year preference, or CgUtils.maxYear when it is unset. Each onCreateView creates the
 * list view and its adapter, then calls updateList. updateList runs AsyncGetPupularBabyNames with
 * CgUtils.genderGirl, and the task's callback on the UI thread swaps the result into the fragment
 * and the adapter.
 */
package com.cg.android.babynames.popular;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
 * This fragment handles the girl baby names UI for popular list.
 */



public class GirlFragment extends Fragment {

    private static final String TAG = "GirlFragment";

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
    private RecyclerView recyclerViewGirls;
    /**
     * Empty until the first load finishes; the adapter is built over whatever list this field
     * holds when the view is created.
     */
    List<BabyNameEntity> babyNameEntityList = new ArrayList<>();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    private ProgressBar progressBar;


    public static GirlFragment newInstance(Context context) {
        GirlFragment fragment = new GirlFragment();
        fragment.fContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CgUtils.showLog(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // Read only in onCreate, so this instance keeps the same year unless a caller passes
        // another one to updateList.
        selectedYear = sharedPreferences.getInt("selected_year", CgUtils.maxYear);
        CgUtils.showLog(TAG, "selectedYear = " + selectedYear);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_girl, container, false);
        recyclerViewGirls = rootView.findViewById(R.id.RecyclerView);
        progressBar = rootView.findViewById(R.id.progressBarGirl);
        recyclerViewGirls.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewGirls.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Passing the stored list lets a recreated view show the previous result immediately,
        // before its own query finishes.
        adapter = new PopularAllRecyclerAdapter(fContext, babyNameEntityList);
        recyclerViewGirls.setAdapter(adapter);
        CgUtils.showLog(TAG, "onCreateView = " + selectedYear);
        // The query starts only after the adapter is attached, so the callback always finds an
        // adapter to update for a view created here.
        updateList(selectedYear, false);

        return rootView;
    }

    /**
     * The year argument decides the query, not the selectedYear field; each call runs its own
     * task, and the last callback to finish wins.
     */
    public void updateList(int year, boolean isAll) {

        new AsyncGetPupularBabyNames(fContext, year, CgUtils.genderGirl, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean isCompleted, List<BabyNameEntity> babyNameEntityList) {
                // Both views are null until onCreateView sets them, so the visibility switch is
                // skipped when the callback arrives earlier; the list is still stored below.
                if (progressBar != null && recyclerViewGirls != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewGirls.setVisibility(View.VISIBLE);
                }
                GirlFragment.this.babyNameEntityList = babyNameEntityList;
                if (adapter != null) {
                    adapter.updateList(babyNameEntityList);
                    // The adapter only replaces its reference in updateList, so without this
                    // notification the RecyclerView would keep drawing the old rows.
                    adapter.notifyDataSetChanged();
                }


            }
        }).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreate, so the adapter and the query always receive the activity the
        // fragment is attached to.
        fContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
