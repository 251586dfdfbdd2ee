/*
 * Shows the saved names marked "Unisex" in a vertical list, sorted by the sort type and direction
 * kept in shared preferences. onCreate reads the sort settings, and onCreateView sets up the list
 * and starts the first load. onResume rereads the settings and loads again. Each load runs an
 * AsyncGetSortedCustomeBabyNames task. Its callback either installs a new adapter or, for a sort
 * change, refreshes the existing one, or shows the empty text when no names come back. The loaded
 * list and the adapter are static, so searchList works on whatever the latest load stored, across
 * all instances.
 */
package com.cg.android.babynames.myNames;

import android.annotation.SuppressLint;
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

public class MyNamesUnisexFragment extends Fragment {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    String type;
    boolean isAscending;
    String TAG = MyNamesUnisexFragment.class.getName();
    /**
     * Static, so all instances share it. It is replaced when a load that is not a sort change
     * finds names, and cleared in onDetach. Sort-change loads and searchList reach the list only
     * through this field.
     */
    private static MyNamesAllRecyclerAdapter adapter;
    private RecyclerView recyclerViewAll;
    private ProgressBar progressBar;
    private TextView textEmpty;
    private Context mContext;
    /**
     * Latest list stored by a load or by updateList. Each search filters from this list, not from
     * the adapter's already filtered contents.
     */
    private static List<BabyNameEntity> babyNameEntities = null;

    public MyNamesUnisexFragment() {
    }

    /**
     * Only sets mContext; the no-argument constructor leaves it null.
     */
    @SuppressLint("ValidFragment")
    public MyNamesUnisexFragment(Context mContext) {
        this.mContext = mContext;

    }


    /**
     * Both parameters are ignored; the fragment only gets an empty arguments bundle.
     */
    public static MyNamesUnisexFragment newInstance(String param1, String param2) {
        MyNamesUnisexFragment fragment = new MyNamesUnisexFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static MyNamesUnisexFragment newInstance() {
        return new MyNamesUnisexFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        sharedPreferencesEditor = sharedPreferences.edit();
        // With nothing stored, the sort type defaults to "isDate" and the direction to ascending.
        type = sharedPreferences.getString("isSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isAscendingActive", true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_boy, container, false);
        recyclerViewAll = v.findViewById(R.id.RecyclerViewBoy);
        progressBar = v.findViewById(R.id.progressBarBoy);
        textEmpty = v.findViewById(R.id.text_emptyText);
        recyclerViewAll.setVisibility(View.VISIBLE);
        textEmpty.setVisibility(View.GONE);
        // The hidden empty message gets its text now, so it is ready if a load returns no names.
        textEmpty.setText(getActivity().getResources().getString(R.string.str_sddNames));
        CgUtils.setFontTrebuchetMsRegular(textEmpty);

        recyclerViewAll.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewAll.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity()
        ));
        recyclerViewAll.setHasFixedSize(true);
        // The list stays without an adapter until a load returns at least one name.
        recyclerViewAll.setAdapter(null);
        // Passing false makes the callback build a fresh adapter instead of refreshing the shared
        // one.
        updateCustomList(type, isAscending, false);
        return v;
    }

    public void updateCustomList(String sortType, boolean isAscending, boolean isSortTypeChange) {
        // "Unisex" and true are passed to the task together with the chosen sort type and
        // direction.
        AsyncGetSortedCustomeBabyNames asyncGetSortedCustomeBabyNames = new AsyncGetSortedCustomeBabyNames(getActivity(), "Unisex", sortType, isAscending, true, new InterfaceBabyList() {

            @Override
            public void ITaskCompleted(boolean isCompleted, List<BabyNameEntity> babyNameEntities) {
                // A page that has left the screen does nothing; a sort reaches the shown page only
                // through the shared adapter, let go in onDetach.
                if (!isAdded() && (!isSortTypeChange || adapter == null)) {
                    return;
                }
                // Stored before the size check, so searchList also sees an empty result.
                MyNamesUnisexFragment.babyNameEntities = babyNameEntities;
                if (progressBar != null && recyclerViewAll != null) {
                    progressBar.setVisibility(View.GONE);
                    recyclerViewAll.setVisibility(View.VISIBLE);
                    CgUtils.showLog(TAG, "Not null");
                } else {
                    CgUtils.showLog(TAG, "Progress Bar" + progressBar);
                    CgUtils.showLog(TAG, "recyler view" + recyclerViewAll);

                }
                CgUtils.showLog("TAG", "Babynames " + babyNameEntities);
                // For example, zero names hides the list and shows the empty text, and the shared
                // adapter is left as it was.
                if (MyNamesUnisexFragment.babyNameEntities.size() > 0) {
                    if (isSortTypeChange == false) {
                        // Replaces the shared adapter, so a later search or sort updates this
                        // list.
                        adapter = new MyNamesAllRecyclerAdapter(getActivity(), MyNamesUnisexFragment.babyNameEntities);
                        recyclerViewAll.setAdapter(adapter);
                        textEmpty.setVisibility(View.GONE);
                    } else {
                        CgUtils.showLog(TAG, " in else");
                        // When the fragment is not added, this is reached only if a shared adapter
                        // still exists.
                        adapter.updateList(babyNameEntities);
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
     * Replaces only the stored list; the adapter shows it only after the next search or load.
     */
    public void updateList(List<BabyNameEntity> babyNameEntities) {
        MyNamesUnisexFragment.babyNameEntities = babyNameEntities;
    }

    /**
     * Does nothing before a load has set the adapter, or after onDetach has cleared it.
     */
    public void searchList(String filterString) {
        if (adapter != null && babyNameEntities != null) {
            adapter.updateList(CgUtils.filter(babyNameEntities, filterString));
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
        // Clearing the shared adapter makes later callbacks for this detached page stop at the
        // guard in updateCustomList.
        adapter = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The settings are reread because they may have changed while the page was away. Every
        // resume reloads and builds a new adapter.
        type = sharedPreferences.getString("isSortActive", "isDate");
        isAscending = sharedPreferences.getBoolean("isAscendingActive", true);
        updateCustomList(type, isAscending, false);
    }
}
