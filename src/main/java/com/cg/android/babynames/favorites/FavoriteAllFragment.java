/*
 * Shows the "All" favourites tab. Sort settings come from the default SharedPreferences, and
 * AsyncGetSortedCustomeBabyNames loads the sorted list with the "All" filter. Its callback builds
 * a new FavoritesAllRecyclerAdapter, refreshes the existing one after a sort change, or shows the
 * empty-list text. The loaded list and the adapter are static, so every instance of this class
 * shares them, and searchList filters that shared list instead of querying again. A load starts in
 * onCreateView and again in every onResume, so a first display runs two loads, and the callback
 * that finishes last decides what is shown.
 */
package com.cg.android.babynames.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.myNames.AsyncGetSortedCustomeBabyNames;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.List;

public class FavoriteAllFragment extends Fragment {

    private static final String TAG = "FavoriteAllFragment";

    private boolean isSearchOpened = false;
    ProgressBar progressBar;
    private RecyclerView recyclerViewAll;
    private Context mContext;
    /**
     * Holds the full, unfiltered result of the latest completed load in any instance; searchList
     * always filters from this, so each query starts over from the whole list.
     */
    private static List<BabyNameEntity> babyNameEntities;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    String type;
    boolean isAscending;
    /**
     * Created only by a load that is not a sort change and cleared in onDetach; the sort-change
     * branch and searchList both act through it.
     */
    private static FavoritesAllRecyclerAdapter adapter;

    private MenuItem mSearchAction;
    private TextView textEmpty;

    public static FavoriteAllFragment newInstance(Context context) {
        FavoriteAllFragment fragment = new FavoriteAllFragment();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // With nothing saved, sorting defaults to "isDate" in ascending order. FavoriteBoyFragment
        // reads the same two keys, so both fragments follow one sort setting.
        type = sharedPreferences.getString("isFavoriteSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isFavoriteAscendingActive", true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CgUtils.showLog(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.favorite_all_fragment, container, false);
        setHasOptionsMenu(true);
        recyclerViewAll = view.findViewById(R.id.fav_recyclerview_all);
        progressBar = view.findViewById(R.id.progressBar);
        textEmpty = view.findViewById(R.id.fav_text_emptyText_all);
        CgUtils.setFontTrebuchetMsRegular(textEmpty);
        recyclerViewAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewAll.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewAll.setHasFixedSize(true);
        recyclerViewAll.setAdapter(null);

        updateFavoriteCustomList(type, isAscending, false);
        return view;
    }


    /**
     * Each call starts a fresh background load. With isSortTypeChange false, the callback makes
     * and attaches a new adapter. With it true, the callback reuses the current adapter, which
     * must already exist from an earlier non-sort load that found names.
     */
    public void updateFavoriteCustomList(String type, boolean isAscending, boolean isSortTypeChange) {
        new AsyncGetSortedCustomeBabyNames(getActivity(), "All", type, isAscending, false, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean isSuccess, List<BabyNameEntity> babyNameEntities) {

                // Runs on the UI thread once the task ends, possibly after the view is gone, hence
                // the null checks on the views. A page that has left the screen does nothing; a
                // sort reaches the shown page only through the shared adapter, let go in onDetach.
                if (!isAdded() && (!isSortTypeChange || adapter == null)) {
                    return;
                }
                FavoriteAllFragment.babyNameEntities = babyNameEntities;
                if (progressBar != null && recyclerViewAll != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG, "Not null");
                } else {
                    CgUtils.showLog(TAG, "Progress Bar" + progressBar);
                    CgUtils.showLog(TAG, "recyler view" + recyclerViewAll);
                }
                CgUtils.showLog("TAG", "Babynames " + babyNameEntities);
                // The views were made visible just above, so a list that an earlier empty result
                // had hidden appears again here.
                if (FavoriteAllFragment.babyNameEntities.size() > 0) {

                    if (!isSortTypeChange) {
                        adapter = new FavoritesAllRecyclerAdapter(getActivity(), FavoriteAllFragment.babyNameEntities);
                        recyclerViewAll.setAdapter(adapter);
                        textEmpty.setVisibility(View.GONE);

                    } else {
                        CgUtils.showLog(TAG, " in else");

                        adapter.updateList(babyNameEntities);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    if (recyclerViewAll != null && textEmpty != null) {
                        recyclerViewAll.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                        textEmpty.setText(getActivity().getResources().getString(R.string.str_noFavoritesAll));
                    }
                }
            }
        }).execute();
    }

    /**
     * Replaces only the stored list; the adapter is untouched, so the screen keeps its rows until
     * the next search or load.
     */
    public void updateList(List<BabyNameEntity> babyNameEntities) {
        FavoriteAllFragment.babyNameEntities = babyNameEntities;
    }

    /**
     * Does nothing until a load has created the adapter. After that, CgUtils.filter is given the
     * full stored list, and the adapter shows only what it returns.
     */
    public void searchList(String newText) {
        if (adapter != null && babyNameEntities != null) {
            adapter.updateList(CgUtils.filter(babyNameEntities, newText));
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
        // With the shared adapter cleared, a later sort-change callback for a detached page stops
        // at the early return instead of updating rows.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both preferences are read again so that a sort chosen while this page was away applies,
        // and the reload then builds a new adapter.
        type = sharedPreferences.getString("isFavoriteSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isFavoriteAscendingActive", true);
        updateFavoriteCustomList(type, isAscending, false);
    }
}
