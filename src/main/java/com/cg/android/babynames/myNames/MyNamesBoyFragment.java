/*
 * Shows the saved names of type "Boy" in a list, sorted by the field and direction stored in the
 * default shared preferences. onCreate and onResume read those two settings. onCreateView and
 * onResume each start an AsyncGetSortedCustomeBabyNames load. Its callback builds a new adapter,
 * or, on a sort change, pushes the result into the existing one and hides the list in favour of a
 * message when it is empty. The adapter and the last loaded list are static and so shared by every
 * instance; onDetach clears the adapter, and searchList filters the stored list into it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.List;

public class MyNamesBoyFragment extends Fragment {

    String TAG = MyNamesBoyFragment.class.getName();
    private Context mContext;
    String type;
    boolean isAscending;
    /**
     * Static, so it outlives a single fragment instance until onDetach nulls it; searchList and
     * the sort-change path in updateCustomList both depend on it being set.
     */
    private static MyNamesAllRecyclerAdapter adapter;
    /**
     * Holds the full last loaded list, not the filtered one, so each search filters from all names
     * again.
     */
    private static List<BabyNameEntity> babyNameEntities;
    private RecyclerView recyclerViewAll;
    private ProgressBar progressBar;

    private TextView textEmpty;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;


    public MyNamesBoyFragment(Context context) {
        mContext = context;
    }
    public MyNamesBoyFragment() {

    }
    /**
     * Uses the no-argument constructor, which is also the one Android calls when it recreates the
     * fragment; mContext stays null here.
     */
    public static MyNamesBoyFragment newInstance() {
        return new MyNamesBoyFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the adapter null, searchList does nothing, and a load that arrives after the
        // fragment is removed returns early.
        adapter = null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because the default preferences need the attached activity.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // Without a saved choice, the sort falls back to "isDate" in ascending order.
        type = sharedPreferences.getString("isSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isAscendingActive", true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boy, container, false);
        recyclerViewAll = view.findViewById(R.id.RecyclerViewBoy);
        progressBar = view.findViewById(R.id.progressBarBoy);

        textEmpty = view.findViewById(R.id.text_emptyText);
        recyclerViewAll.setVisibility(View.VISIBLE);
        textEmpty.setVisibility(View.GONE);
        textEmpty.setText(getActivity().getResources().getString(R.string.str_sddNames));
        CgUtils.setFontTrebuchetMsRegular(textEmpty);
        recyclerViewAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewAll.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewAll.setHasFixedSize(true);
        // Clears any adapter left on the view until the load sets a new one.
        recyclerViewAll.setAdapter(null);
        // Passing false makes the first load build a fresh adapter rather than update the shared
        // one.
        updateCustomList(type,isAscending, false);


        return view;
    }

    // Loads the boy names sorted as requested; with isSortTypeChange the existing adapter is refreshed instead of replaced
    public void updateCustomList(String sortType, boolean isAscending, boolean isSortTypeChange) {
        AsyncGetSortedCustomeBabyNames asyncGetSortedCustomeBabyNames = new AsyncGetSortedCustomeBabyNames(getActivity(), "Boy", sortType, isAscending, true, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean success, List<BabyNameEntity> babyNamesList) {
                // A page that has left the screen does nothing; a sort reaches the shown page only
                // through the shared adapter, let go in onDetach.
                if (!isAdded() && (!isSortTypeChange || adapter == null)) {
                    return;
                }
                // The static list is stored before any view is touched, so searchList sees the new
                // data even when the view checks below fail.
                babyNameEntities = babyNamesList;
                // The progress bar is hidden and the list shown only when both views have been
                // found in onCreateView.
                if (progressBar != null && recyclerViewAll != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG,"Not null");
                } else {
                    CgUtils.showLog(TAG,"Progress Bar"+progressBar);
                    CgUtils.showLog(TAG,"recyler view"+recyclerViewAll);
                }
                CgUtils.showLog("TAG", "Babynames " + babyNamesList);
                // On an empty result the list is hidden and the hint shown; on a sort change the
                // adapter also keeps its previous rows then.
                if (babyNameEntities.size() > 0) {
                    // onCreateView and onResume pass false, so each resume replaces the adapter
                    // with one built on the fresh list; only a caller passing true reuses it.
                    if (!isSortTypeChange) {
                        adapter = new MyNamesAllRecyclerAdapter(getActivity(), babyNameEntities);
                        recyclerViewAll.setAdapter(adapter);
                        textEmpty.setVisibility(View.GONE);
                    } else{
                        CgUtils.showLog(TAG," in else" );
                        adapter.updateList(babyNamesList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (recyclerViewAll != null && textEmpty != null) {
                        recyclerViewAll.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        asyncGetSortedCustomeBabyNames.execute();

    }

    /**
     * Replaces only the stored list; the adapter is not refreshed until searchList runs.
     */
    public void updateList(List<BabyNameEntity> entities) {
        babyNameEntities = entities;
    }

    /**
     * Does nothing until a load has set both the adapter and the list.
     */
    public void searchList(String constraint) {
        if (adapter != null && babyNameEntities != null) {
            adapter.updateList(CgUtils.filter(babyNameEntities, constraint));
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on resume picks up a sort chosen while the fragment was paused. On first
        // display both onCreateView and onResume run, so two loads start.
        type = sharedPreferences.getString("isSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isAscendingActive", true);
        updateCustomList(type,isAscending,false);


    }


}
