/*
 * Shows the "Boy" favourites tab by loading the sorted list with the "Boy" filter through
 * AsyncGetSortedCustomeBabyNames, using the sort type and direction held in the default
 * SharedPreferences. The callback fills a new FavoritesAllRecyclerAdapter, refreshes the current
 * one after a sort change, or replaces the list with the empty text. Its list and adapter are
 * static fields of this class, separate from those of FavoriteAllFragment but shared by every
 * FavoriteBoyFragment. A reload runs both from onCreateView and from each onResume.
 */
package com.cg.android.babynames.favorites;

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
import com.cg.android.babynames.myNames.AsyncGetSortedCustomeBabyNames;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.List;

public class FavoriteBoyFragment extends Fragment {
    private static final String TAG = "FavoriteBoyFragment";

    ProgressBar progressBar;
    private RecyclerView recyclerViewAll;
    private Context mContext;
    /**
     * The latest complete result. searchList filters this, never the adapter's current rows, so a
     * new query starts from every loaded name.
     */
    private static List<BabyNameEntity> babyNameEntities;
    /**
     * Set by non-sort loads and nulled in onDetach; sort changes and searches work only while it
     * is set.
     */
    private static FavoritesAllRecyclerAdapter adapter;
    String type;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    boolean isAscending;
    private TextView textEmpty;

    public static FavoriteBoyFragment newInstance(Context context) {
        FavoriteBoyFragment fragment = new FavoriteBoyFragment();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // Uses the same keys and defaults as FavoriteAllFragment, "isDate" and ascending when
        // nothing is stored, so a sort chosen in one applies to both.
        type = sharedPreferences.getString("isFavoriteSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isFavoriteAscendingActive", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CgUtils.showLog(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.favorite_boy_fragment, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerViewAll = view.findViewById(R.id.fav_recyclerview_boy);
        textEmpty = view.findViewById(R.id.fav_text_emptyText_boy);
        CgUtils.setFontTrebuchetMsRegular(textEmpty);
        recyclerViewAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewAll.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewAll.setHasFixedSize(true);
        recyclerViewAll.setAdapter(null);
        updateFavoriteCustomList(type, isAscending, false);
        return view;
    }

    /**
     * Each call queues a new query. With isSortTypeChange false, it builds and attaches a new
     * adapter. With it true, it feeds the result into the existing adapter, which relies on an
     * earlier non-sort load having found at least one name.
     */
    public void updateFavoriteCustomList(String type, boolean isAscending, boolean isSortTypeChange) {
        new AsyncGetSortedCustomeBabyNames(getActivity(), "Boy", type, isAscending, false, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean isSuccess, List<BabyNameEntity> babyNameEntities) {
                // Called on the UI thread after the background query, possibly once the view is
                // destroyed, hence the null checks on the views. A page that has left the screen
                // does nothing; a sort reaches the shown page only through the shared adapter, let
                // go in onDetach.
                if (!isAdded() && (!isSortTypeChange || adapter == null)) {
                    return;
                }
                FavoriteBoyFragment.babyNameEntities = babyNameEntities;
                if (progressBar != null && recyclerViewAll != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG, "Not null");
                } else {
                    CgUtils.showLog(TAG, "Progress Bar" + progressBar);
                    CgUtils.showLog(TAG, "recyler view" + recyclerViewAll);
                }
                CgUtils.showLog("TAG", "Babynames " + babyNameEntities);

                // The list was already made visible just above, so a page that showed the empty
                // text before gets its list back.
                if (FavoriteBoyFragment.babyNameEntities.size() > 0) {
                    if (!isSortTypeChange) {
                        adapter = new FavoritesAllRecyclerAdapter(getActivity(), FavoriteBoyFragment.babyNameEntities);
                        recyclerViewAll.setAdapter(adapter);
                        textEmpty.setVisibility(View.GONE);
                    } else {
                        CgUtils.showLog(TAG, " in else");
                        adapter.updateList(babyNameEntities);
                        adapter.notifyDataSetChanged();
                    }


                } else {
                    // When there are no favourite boy names, the list is hidden and the
                    // str_noFavoritesBoy text is shown instead.
                    if (recyclerViewAll != null && textEmpty != null) {
                        recyclerViewAll.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                        textEmpty.setText(getActivity().getResources().getString(R.string.str_noFavoritesBoy));
                    }
                }

            }
        }).execute();
    }

    /**
     * Only swaps the stored list that the next search filters; the rows on screen stay until the
     * adapter is updated.
     */
    public void updateList(List<BabyNameEntity> babyNameEntities) {
        FavoriteBoyFragment.babyNameEntities = babyNameEntities;
    }

    /**
     * Filters the stored list through CgUtils.filter into the adapter, and does nothing before the
     * first load has built an adapter.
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
        // With the adapter gone, a sort callback that arrives after detaching hits the early
        // return.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are read again so that a sort saved while this page was paused takes effect,
        // and the reload starts a fresh adapter.
        type = sharedPreferences.getString("isFavoriteSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isFavoriteAscendingActive", true);
        updateFavoriteCustomList(type, isAscending, false);
    }
}
