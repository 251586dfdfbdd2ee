/*
 * Shows search results in a RecyclerView with a fast scroller, getting the names in one of two
 * ways. If the fragment has arguments, onCreate reads the criteria from them and onCreateView
 * starts AsyncGetSearchResult. Otherwise the fragment shows the list passed to its constructor at
 * once. Both paths go through one callback, which hides the progress bar and shows either the list
 * or the empty text.
 */
package com.cg.android.babynames.search;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.origin.OriginBabyNamesAdapter;
import com.cg.android.babynames.origin.RecyclerViewFastScroller;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.List;

//this fragment shows the list of search result based on the search criteria entered in previous (Search) fragment
public class SearchResultFragment extends Fragment {
    String TAG = "SearchResultFragment";
    OriginBabyNamesAdapter adapter;
    Context context;
    RecyclerView recyclerViewSearch;
    RecyclerViewFastScroller fastScroller;
    TextView emptyText;
    ProgressBar progressBar;

    /**
     * The list from the Random path; it is used only when the fragment has no arguments.
     */
    List<BabyNameEntity> babyNameEntities;
    String startsWith, endsWith, meaning, gender, origin;
    /**
     * Read from the arguments; a missing key reads as 0 through getInt.
     */
    int yearPref;

    public SearchResultFragment() {
        // Required empty public constructor
    }

    public SearchResultFragment(Context context) {
        this.context = context;
    }
    public SearchResultFragment(Context context, List<BabyNameEntity> babyNameEntities) {
        this.context = context;
        this.babyNameEntities = babyNameEntities;
    }

    /**
     * The Bundle set here is not null, so a fragment built this way takes the query path with
     * every criterion null and the year 0.
     */
    public static SearchResultFragment newInstance(String param1, String param2) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys are shared with SearchFragment through CgUtils; a key not in the Bundle reads
        // as null.
        if (getArguments() != null) {
            gender = getArguments().getString(CgUtils.setGender);
            startsWith = getArguments().getString(CgUtils.setStartW);
            endsWith = getArguments().getString(CgUtils.setEndW);
            meaning = getArguments().getString(CgUtils.setGMeaning);
            origin = getArguments().getString(CgUtils.setOrigin);
            yearPref = getArguments().getInt(CgUtils.setYearPref);
        }

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        BabyNamesActivity.textTitle.setText(getActivity().getResources().getString(R.string.str_searchResults));
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        // Locks the drawer closed and hides its toggle while results show. SearchFragment undoes
        // this when its view is created again.
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(false);
        CgUtils.isInnerFragment = true;

        emptyText = view.findViewById(R.id.text_emptyText);
        progressBar = view.findViewById(R.id.progressBarSearch);

        recyclerViewSearch =view.findViewById(R.id.RecyclerViewSearch);

        CgUtils.setFontTrebuchetMsBold(emptyText);

        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerViewSearch.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewSearch.setHasFixedSize(true);
        // The list stays empty, behind the progress bar, until the callback sets an adapter.
        recyclerViewSearch.setAdapter(null);


        //setup fastscroller for recyclerViewSearch
        fastScroller = view.findViewById(R.id.fastScroller_babyNames);
        fastScroller.setRecyclerView(recyclerViewSearch);


        // The callback runs on the main thread on both paths, either from onPostExecute or called
        // directly below, so it can update views.
        InterfaceBabyList showNames = new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean status, List<BabyNameEntity> babyNameEntityList) {

                progressBar.setVisibility(View.GONE);
                recyclerViewSearch.setVisibility(View.VISIBLE);

                // A null list from a failed query and an empty list both lead to the empty text.
                if (babyNameEntityList != null && babyNameEntityList.size() > 0) {
                    adapter = new OriginBabyNamesAdapter(getActivity(), babyNameEntityList);
                    // The fast scroller's bubble and handle views are set only when there are rows
                    // to scroll.
                    fastScroller.setViewsToUse(R.layout.recylerview_fast_scroller_layout, R.id.fastscroller_bubble, R.id.fastscroller_handle);
                    recyclerViewSearch.setAdapter(adapter);
                } else {
                    recyclerViewSearch.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        };
        // Random hands over the names it found and no search arguments.
        if (getArguments() == null) showNames.ITaskCompleted(true, babyNameEntities);
        else new AsyncGetSearchResult(getActivity(), gender, startsWith, endsWith, meaning, origin, yearPref, showNames).execute();
        return view;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;



    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {
    }

}
