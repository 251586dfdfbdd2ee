/*
 * Shows every custom name the user added, across all genders, in a list sorted by the sort type
 * and direction kept in default SharedPreferences. Each load runs AsyncGetSortedCustomeBabyNames,
 * and its callback either builds a new adapter or refreshes the existing one in place. The loaded
 * list and the adapter are static and shared by all instances, so searchList filters whatever list
 * was loaded last. onDetach drops the adapter, so later searches, and sort refreshes that arrive
 * after the page has left, skip it. Loads run from both onCreateView and onResume.
 */
package com.cg.android.babynames.myNames;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.List;

public class MyNamesAllFragment extends Fragment {

    /**
     * The last list delivered by a load or by updateList; searchList filters from it.
     */
    private static List<BabyNameEntity> babyNameEntities;
    private RecyclerView recyclerViewAll;
    private ProgressBar progressBar;
    private TextView textEmpty;
    String TAG = MyNamesAllFragment.class.getName(), type;
    boolean isAscending;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * Static and shared; null before the first non-empty load and after onDetach.
     */
    private static MyNamesAllRecyclerAdapter adapter;
    private Context mContext;

    public MyNamesAllFragment() {
        // Required empty public constructor
    }


    public MyNamesAllFragment(Context mContext) {
        this.mContext = mContext;
    }

    public static MyNamesAllFragment newInstance(String param1, String param2) {
        MyNamesAllFragment fragment = new MyNamesAllFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static MyNamesAllFragment newInstance() {
        return new MyNamesAllFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // Sort settings default to isDate ascending when no preference has been saved.
        type = sharedPreferences.getString("isSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isAscendingActive", true);
        CgUtils.showLog(TAG, type + " My Names All " + isAscending);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_boy, container, false);
        recyclerViewAll = rootView.findViewById(R.id.RecyclerViewBoy);
        progressBar = rootView.findViewById(R.id.progressBarBoy);
        textEmpty = rootView.findViewById(R.id.text_emptyText);
        recyclerViewAll.setVisibility(View.VISIBLE);
        textEmpty.setVisibility(View.GONE);
        textEmpty.setText(getActivity().getResources().getString(R.string.str_sddNames));
        CgUtils.setFontTrebuchetMsRegular(textEmpty);
        recyclerViewAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewAll.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewAll.setHasFixedSize(true);
        // The list starts with no adapter; the load below attaches one when it returns names.
        recyclerViewAll.setAdapter(null);
        updateCustomList(type, isAscending, false);
        return rootView;
    }

    /**
     * Queries gender "All" with the my-names filter on. isSortTypeChange true refreshes the
     * existing adapter; false builds a new one. isSortTypeChange true needs an adapter from an
     * earlier load.
     */
    public void updateCustomList(String type, boolean isAscending, boolean isSortTypeChange) {
        // Gender All and a true my-names flag make the query return every custom name in the
        // chosen order.
        new AsyncGetSortedCustomeBabyNames(getActivity(), "All", type, isAscending, true, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean isSuccessful, List<BabyNameEntity> babyNameEntities) {
                // A page that has left the screen does nothing; a sort reaches the shown page only
                // through the shared adapter, let go in onDetach.
                if (!isAdded() && (!isSortTypeChange || adapter == null)) {
                    return;
                }
                // Stored in the static field, so searchList filters the newly sorted list.
                MyNamesAllFragment.babyNameEntities = babyNameEntities;
                // The views can be gone when the result arrives, so they are only touched when
                // both are set.
                if (progressBar != null && recyclerViewAll != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG, "Not null");
                } else {
                    CgUtils.showLog(TAG, "Progress Bar" + String.valueOf(progressBar));
                    CgUtils.showLog(TAG, "recyler view" + String.valueOf(recyclerViewAll));
                }
                CgUtils.showLog("TAG", "Babynames " + babyNameEntities);
                if (MyNamesAllFragment.this.babyNameEntities.size() > 0) {
                    // A first load attaches a new adapter; a sort change keeps the adapter and
                    // swaps its data.
                    if (!isSortTypeChange) {
                        adapter = new MyNamesAllRecyclerAdapter(getActivity(),MyNamesAllFragment.this.babyNameEntities);
                        recyclerViewAll.setAdapter(adapter);
                        textEmpty.setVisibility(View.GONE);
                    } else {
                        CgUtils.showLog(TAG, " in else");
                        adapter.updateList(babyNameEntities);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // An empty result hides the list and shows the add-names message.
                    if ((recyclerViewAll != null && textEmpty != null)) {
                        recyclerViewAll.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                    }

                }
            }
        }).execute();
    }

    /**
     * Only replaces the cached list; the adapter keeps its data until searchList or the next load.
     */
    public void updateList(List<BabyNameEntity> babyNameEntities) {
        MyNamesAllFragment.babyNameEntities = babyNameEntities;

    }

    public void searchList(String textSearch) {
        // Example: searching an passes the full cached list and that text to CgUtils.filter and
        // shows the result; with no adapter or no list it does nothing.
        if (adapter != null && babyNameEntities != null) {
            adapter.updateList(CgUtils.filter(babyNameEntities, textSearch));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the shared adapter stops searchList and sort refreshes from reaching a list
        // that is no longer on screen.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the sort preferences, which may have changed while the page was hidden, and
        // rebuilds the adapter.
        type = sharedPreferences.getString("isSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isAscendingActive", true);
        updateCustomList(type, isAscending, false);
    }
}
