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

/**
 * Class to display favorite unisex names.
 * newInstance() should be called to create Instance of Class.
 *
 */
public class FavoriteUnisexFragment extends Fragment {

    /**
     * Log tag for this fragment's messages.
     */
    private static final String TAG = "FavoriteUnisexFragment";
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
    ProgressBar progressBar;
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
     * Sorting type name
     */
    String type;
    /**
     * Sorting order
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
        // If the key is missing, the sort falls back to "isDate" in ascending order. onResume
        // reads the same keys with the same defaults.
        type = sharedPreferences.getString("isFavoriteSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isFavoriteAscendingActive", true);
    }

    /**
     * Default constructor.
     */
    public FavoriteUnisexFragment() {
        super();
    }

    /**
     * newInstance method to get instance of FavoriteUnisexFragment.
     *
     * @param context Context.
     * @return instance of FavoriteUnisexFragment
     */
    public static FavoriteUnisexFragment newInstance(Context context) {
        FavoriteUnisexFragment fragment = new FavoriteUnisexFragment();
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
        View view = inflater.inflate(R.layout.favorite_unisex_fragment, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        recyclerViewAll = view.findViewById(R.id.fav_recyclerview_unisex);
        textEmpty = view.findViewById(R.id.fav_text_emptyText_unisex);
        CgUtils.setFontTrebuchetMsRegular(textEmpty);

        recyclerViewAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewAll.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewAll.setHasFixedSize(true);
        // The list is left empty until the load started below delivers its result.
        recyclerViewAll.setAdapter(null);

        // Called with false because no adapter exists yet when the view is first built.
        updateFavoriteCustomList(type,isAscending,false);
        return view;
    }

    /**
     * Method to update fragment contents with sorting.
     * @param sortType TYpes of sorting includes rating name and time
     * @param isSortTypeChange Boolean value of sorted element is changed or not
     */
    public void updateFavoriteCustomList(String sortType, boolean isAscending, boolean isSortTypeChange) {

        // Loads the "Unisex" favorites and handles the result in ITaskCompleted. A call with
        // isSortTypeChange true depends on an adapter created by an earlier call with false.
        AsyncGetSortedCustomeBabyNames asyncGetSortedCustomeBabyNames = new AsyncGetSortedCustomeBabyNames(getActivity(),
                "Unisex",sortType, isAscending,false, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean hasFinished, List<BabyNameEntity> babyNames) {
                // A page that has left the screen does nothing; a sort reaches the shown page only
                // through the shared adapter, let go in onDetach.
                if (!isAdded() && (!isSortTypeChange || adapter == null)) {
                    return;
                }

                // Replaces the static list with each result; searchList filters whatever was
                // loaded last.
                babyNameEntities =babyNames;
                // The views can still be null if this runs before onCreateView; only logging
                // happens then.
                if (null != progressBar && null != recyclerViewAll){
                        progressBar.setVisibility(View.GONE);
                    recyclerViewAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG,"Not null");
                }else{
                    CgUtils.showLog(TAG,"Progress Bar"+progressBar);
                    CgUtils.showLog(TAG,"recyler view"+recyclerViewAll);
                }
                CgUtils.showLog("TAG", "Babynames " + babyNames);
                // Zero names leads to the else branch, which hides the list and shows the empty
                // text.
                if (babyNameEntities.size() > 0) {
                    if (!isSortTypeChange) {
                        // The adapter shares the same list object held in babyNameEntities.
                        adapter = new FavoritesAllRecyclerAdapter(getActivity(), babyNameEntities);
                        recyclerViewAll.setAdapter(adapter);
                        textEmpty.setVisibility(View.GONE);
                    } else {
                        CgUtils.showLog(TAG," in else");
                        // Runs only when isSortTypeChange is true, and assumes the adapter from an
                        // earlier load.
                        adapter.updateList(babyNames);
                        adapter.notifyDataSetChanged();
                    }
                }
                // if no data available, the list is hidden and the empty text is shown.
                else {
                    if (null != recyclerViewAll && null != textEmpty) {
                        recyclerViewAll.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                        textEmpty.setText(getActivity().getResources().getString(R.string.str_noFavoritesUnisex));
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
        // Replaces only the stored list. The adapter's rows stay as they are until searchList or a
        // reload.
        this.babyNameEntities = babyNameEntities;
    }

    /**
     * Update the list with searched results.
     * @param strSearchText The search query String
     */
    public void searchList(String strSearchText) {
        // Skipped until a load has set both the adapter and the list.
        if (null != adapter && null != babyNameEntities) {
            // Filtering starts from the full loaded list each time, so a longer query does not
            // narrow the previous result.
            adapter.updateList(CgUtils.filter(babyNameEntities, strSearchText));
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
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume so a sort order saved elsewhere is applied. The reload with false
        // replaces the adapter.
        type = sharedPreferences.getString("isFavoriteSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isFavoriteAscendingActive", true);
        updateFavoriteCustomList(type, isAscending, false);
    }
}
