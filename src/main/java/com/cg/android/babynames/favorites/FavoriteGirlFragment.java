package com.cg.android.babynames.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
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

/**
 * Class to display favorite girl names.
 * newInstance() should be called to create Instance of Class.
 *
 */
public class FavoriteGirlFragment extends Fragment {

    /**
     * Log tag for this fragment's messages.
     */
    private static final String TAG = "FavoriteGirlFragment";
    /**
     * No Favorites Text view
     */
    private TextView textEmpty;
    /**
     * List of BabyNameEntity
     */
    private static List<BabyNameEntity> babyNameEntities;
    /**
     * RecyclerView for showing All favorites of list
     */
    private RecyclerView recyclerViewAll;
    /**
     * Progress bar for showing update in list
     */
    private ProgressBar progressBar;
    /**
     * Context for class
     */
    private Context mContext;
    /**
     * Adapter for updating favorites
     */
    private static FavoritesAllRecyclerAdapter adapter;
    /**
     * Shared preference for storing values
     */
    SharedPreferences sharedPreferences;
    /**
     * Editor for storing values in shared preference
     */
    SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * Sort key read from "isFavoriteSortActive"; it is "isDate" when the key has never been
     * written.
     */
    String type;
    /**
     * Sort order read from "isFavoriteAscendingActive"; it is ascending when the key has never
     * been written.
     */
    boolean isAscending;

    /**
     * onCreate method of fragment class
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // The same preference keys are read again in onResume, so both places must use the same
        // names and defaults.
        type = sharedPreferences.getString("isFavoriteSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isFavoriteAscendingActive", true);
    }

    /**
     * Default constructor.
     */
    public FavoriteGirlFragment() {
        super();
    }

    /**
     * newInstance method to get instance of FavoriteGirlFragment.
     *
     * @param context Context.
     * @return instance of FavoriteGirlFragment
     */
    public static FavoriteGirlFragment newInstance(Context context) {
        FavoriteGirlFragment fragment = new FavoriteGirlFragment();
        fragment.mContext = context;
        return fragment;
    }

    /**
     * Connecting fragment with layout.
     * @param inflater to inflate layout
     * @param container Viewgroup where we added layout
     * @param savedInstanceState Bundle for saved instance
     *
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CgUtils.showLog(TAG,"onCreateView");
        View view = inflater.inflate(R.layout.favorite_girl_fragment, container, false);
        recyclerViewAll = view.findViewById(R.id.fav_recyclerview_girl);
        progressBar = view.findViewById(R.id.progressBar);

        textEmpty = view.findViewById(R.id.fav_text_emptyText_girl);
        CgUtils.setFontTrebuchetMsRegular(textEmpty);

        recyclerViewAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewAll.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewAll.setHasFixedSize(true);
        // No adapter is set until the load below returns, so the list stays empty in the meantime.
        recyclerViewAll.setAdapter(null);

        // This is always false here, so the callback builds a new adapter instead of updating one
        // that may not exist yet.
        updateFavoriteCustomList(type,isAscending,false);

        return view;
    }

    /**
     * Method to update fragment contents with sorting.
     * @param sortType TYpes of sorting includes rating name and time
     * @param isSortTypeChange Boolean value of sorted element is changed or not
     */
    public void updateFavoriteCustomList(String sortType, boolean isAscending, boolean isSortTypeChange) {

        // Loads the "Girl" favorites and handles the result in ITaskCompleted. When
        // isSortTypeChange is true, an adapter must already exist from an earlier call made with
        // false, because the else branch uses it without a null check.
        AsyncGetSortedCustomeBabyNames asyncGetSortedCustomeBabyNames = new AsyncGetSortedCustomeBabyNames(getActivity(),
                "Girl",sortType, isAscending,false, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean hasFinished, List<BabyNameEntity> babyNames) {
                // A page that has left the screen does nothing; a sort reaches the shown page only
                // through the shared adapter, let go in onDetach.
                if (!isAdded() && (!isSortTypeChange || adapter == null)) {
                    return;
                }
                // The static list is replaced on every result, so searchList always filters the
                // latest loaded set.
                babyNameEntities =babyNames;
                // The views are null if the result arrives before onCreateView has assigned them;
                // in that case only the log runs.
                if (null != progressBar && null != recyclerViewAll){
                        progressBar.setVisibility(View.GONE);
                        recyclerViewAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG,"Not null");
                }else{
                    CgUtils.showLog(TAG,"Progress Bar"+progressBar);
                    CgUtils.showLog(TAG,"recyler view"+recyclerViewAll);
                }
                CgUtils.showLog("TAG", "Babynames " + babyNames);
                // An empty result goes to the else branch, which shows the no-favorites text.
                if (babyNameEntities.size() > 0) {
                    if (!isSortTypeChange) {
                        // The new adapter gets the same list object that is held in
                        // babyNameEntities.
                        adapter = new FavoritesAllRecyclerAdapter(getActivity(), babyNameEntities);
                        recyclerViewAll.setAdapter(adapter);
                        textEmpty.setVisibility(View.GONE);
                    } else {
                        CgUtils.showLog(TAG," in else");
                        adapter.updateList(babyNames);
                        adapter.notifyDataSetChanged();
                    }
                }
                // if no data available, the list is hidden and the empty text is shown.
                else {
                    if (null != recyclerViewAll && null != textEmpty) {
                        recyclerViewAll.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                        textEmpty.setText(getActivity().getResources().getString(R.string.str_noFavoritesGirl));
                    }
                }
            }
        });
        asyncGetSortedCustomeBabyNames.execute();


    }

    /**
     * Update the list with searched results.
     * @param babyNameEntities Arraylist babyNameEntities
     */
    public void updateList(List<BabyNameEntity> babyNameEntities) {
        // Only the stored list changes here. The adapter keeps showing its own list until
        // searchList or a reload runs.
        this.babyNameEntities = babyNameEntities;
    }

    /**
     * method to search is list by title .
     *
     * @param searchText The search query String
     */
    public void searchList(String searchText) {

        // Does nothing until the first load has created both the adapter and the list.
        if (null != adapter && null != babyNameEntities) {
            // The filter always runs on the full loaded list, not on what the adapter currently
            // shows. So typing "A" and then "An" filters the whole set both times, not the "A"
            // result.
            adapter.updateList(CgUtils.filter(babyNameEntities, searchText));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preferences are read again on every resume, so a sort chosen while this fragment was
        // paused takes effect. Passing false builds a fresh adapter.
        type = sharedPreferences.getString("isFavoriteSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isFavoriteAscendingActive", true);
        updateFavoriteCustomList(type, isAscending, false);
    }
}
