/*
 * Shows the saved names of gender "Girl" in a RecyclerView, loaded through
 * AsyncGetSortedCustomeBabyNames using the stored sort type and order. Both onCreateView and
 * onResume load with isSortTypeBtn false, which builds a new adapter. The host fragment calls
 * updateCustomList with true to re-sort and searchList to filter, and both work on the adapter and
 * the full list. Those two fields are static, so every instance of this class shares them, and
 * onDetach clears the adapter.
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

public class MyNamesGirlFragment extends Fragment {


    /**
     * Static and shared. It is null until the first non-empty load and again after onDetach, and
     * searchList and the re-sort path both work through it.
     */
    private static MyNamesAllRecyclerAdapter adapter;
    String TAG = MyNamesGirlFragment.class.getName();
    /**
     * Holds the last full loaded list. searchList always filters from it, so typing "An" and then
     * "A" filters the whole list again, not the earlier "An" result.
     */
    private static List<BabyNameEntity> babyNameEntities;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    String type;
    boolean isAscending;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewAll;
    private TextView textEmpty;
    private Context mContext;

    public MyNamesGirlFragment() {
        // Required empty public constructor
    }

    public MyNamesGirlFragment(Context context) {
        mContext = context;

    }


    /**
     * Both parameters are ignored and the arguments bundle stays empty.
     */
    public static MyNamesGirlFragment newInstance(String param1, String param2) {
        MyNamesGirlFragment fragment = new MyNamesGirlFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /***
     * @return This fragment Object
     */
    public static MyNamesGirlFragment newInstance() {
        return new MyNamesGirlFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // Read here so that the first onCreateView loads with the stored settings, "isDate" and
        // ascending when nothing is stored.
        type = sharedPreferences.getString("isSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isAscendingActive", true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the boy-page layout and its view ids.
        View view = inflater.inflate(R.layout.fragment_boy, container, false);

        recyclerViewAll = view.findViewById(R.id.RecyclerViewBoy);
        progressBar = view.findViewById(R.id.progressBarBoy);
        textEmpty = view.findViewById(R.id.text_emptyText);
        recyclerViewAll.setVisibility(View.VISIBLE);
        textEmpty.setVisibility(View.GONE);
        textEmpty.setText(this.getActivity().getResources().getString(R.string.str_sddNames));
        CgUtils.setFontTrebuchetMsRegular(textEmpty);
        recyclerViewAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewAll.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewAll.setHasFixedSize(true);
        recyclerViewAll.setAdapter(null);
        /***
         * Update list according to sort type
         */
        updateCustomList(type, isAscending, false);
        return view;
    }

    /**
     * @param sortType:      Set Type of sort
     * @param isAscending:   Set Sorting type
     * @param isSortTypeBtn: This is for sort change
     */
    public void updateCustomList(String sortType, boolean isAscending, boolean isSortTypeBtn) {
        // The load runs in the background and the callback fires later, after the view may already
        // have changed.
        new AsyncGetSortedCustomeBabyNames(getActivity(), "Girl", sortType, isAscending, true, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean isCompleted, List<BabyNameEntity> babyNames) {
                // A page that has left the screen does nothing; a sort reaches the shown page only
                // through the shared adapter, let go in onDetach.
                if (!isAdded() && (!isSortTypeBtn || adapter == null)) {
                    return;
                }
                // The full list is replaced before the branches below, so later searches filter
                // the newly sorted data.
                babyNameEntities = babyNames;
                if (progressBar != null && recyclerViewAll != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG, "Not null");
                } else {
                    CgUtils.showLog(TAG, "Progress Bar" + String.valueOf(progressBar));
                    CgUtils.showLog(TAG, "recyler view" + String.valueOf(recyclerViewAll));
                }
                CgUtils.showLog("TAG", "Babynames " + babyNames);
                /**
                 * Check to show no records found or list adapter
                 */
                if (babyNameEntities.size() > 0) {
                    // A load from onCreateView or onResume builds and sets a new adapter. A
                    // re-sort from the host swaps the data inside the adapter that is already set.
                    if (!isSortTypeBtn) {
                        adapter = new MyNamesAllRecyclerAdapter(getActivity(), babyNameEntities);
                        recyclerViewAll.setAdapter(adapter);
                        textEmpty.setVisibility(View.GONE);
                    } else {
                        CgUtils.showLog(TAG, " in else");
                        adapter.updateList(babyNames);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty result hides the list and shows the add-names hint. The null checks
                    // cover a callback that arrives when no view has been created.
                    if (recyclerViewAll != null && textEmpty != null) {
                        recyclerViewAll.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).execute();

    }

    /**
     * Replaces only the list that searchList filters from. The adapter is not changed until the
     * next search or load.
     */
    public void updateList(List<BabyNameEntity> namesList) {
        babyNameEntities = namesList;

    }

    /**
     * Handle Searching List If Adapter Not null and List Not null
     */
    public void searchList(String keyWord) {
        // Filters the full list with CgUtils.filter and shows the result through the shared
        // adapter. It does nothing before the first non-empty load.
        if (adapter != null && babyNameEntities != null) {
            adapter.updateList(CgUtils.filter(babyNameEntities, keyWord));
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
        // Clears the shared adapter, so searchList skips, and a later re-sort callback for a page
        // no longer added returns early.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * On Resume: Getting sort type and sort order change in this. Also updating list as per changes
         */
        type = sharedPreferences.getString("isSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isAscendingActive", true);
        updateCustomList(type, isAscending, false);


    }

}
