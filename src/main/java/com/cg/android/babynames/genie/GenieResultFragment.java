/*
 * Shows the name suggestions for the mom name, dad name and gender passed in its arguments.
 * onCreate reads the three values, and onCreateView sets up the list views and starts
 * AsyncGetGenieResult with them; its callback, run on the main thread, hides the progress bar and
 * shows either the list or the empty text. While this screen is shown it locks the navigation
 * drawer and marks itself as an inner fragment through shared static state.
 */
package com.cg.android.babynames.genie;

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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GenieResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GenieResultFragment extends Fragment {

    String TAG = GenieResultFragment.class.getSimpleName();
    /**
     * Used for the layout manager and the adapter; onAttach replaces it with the attaching
     * activity.
     */
    Context context;
    List<BabyNameEntity> babyNameEntities;
    RecyclerView recyclerViewSearch;
    OriginBabyNamesAdapter adapter;
    ProgressBar progressBar;
    RecyclerViewFastScroller fastScroller;
    String gender, momsName, dadsName;
    TextView emptyText;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public GenieResultFragment() {
        // Required empty public constructor
    }

    public GenieResultFragment(Context context, List<BabyNameEntity> babyNamesListResult) {
        this.context = context;
        this.babyNameEntities = babyNamesListResult;
    }

    public GenieResultFragment(Context context) {
        this.context = context;
    }

    public static GenieResultFragment newInstance(String param1, String param2) {
        GenieResultFragment fragment = new GenieResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys match those FragmentGenie writes, so the fields hold the trimmed names and
        // the selected gender label.
        gender = getArguments().getString(CgUtils.genGender);
        momsName = getArguments().getString(CgUtils.genMom);
        dadsName = getArguments().getString(CgUtils.genDad);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        BabyNamesActivity.textTitle.setText(getActivity().getResources().getString(R.string.str_searchResults));

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);

        // Locking the drawer closed and hiding the indicator last while this screen is shown;
        // FragmentGenie undoes both when its view is created again.
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(false);
        CgUtils.isInnerFragment = true;


        emptyText = view.findViewById(R.id.text_emptyText);
        progressBar = view.findViewById(R.id.progressBarSearch);
        recyclerViewSearch = view.findViewById(R.id.RecyclerViewSearch);

        CgUtils.setFontTrebuchetMsRegular(emptyText);

        recyclerViewSearch.setLayoutManager(new
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerViewSearch.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        recyclerViewSearch.setHasFixedSize(true);

        // The list starts with no adapter, so nothing is shown until the query returns.
        recyclerViewSearch.setAdapter(null);
        fastScroller = view.findViewById(R.id.fastScroller_babyNames);
        // This links the fast scroller to the list; its bubble and handle views are set only
        // later, once results exist.
        fastScroller.setRecyclerView(recyclerViewSearch);
 
        // The query runs each time onCreateView runs, so a view that is created again queries the
        // database again.
        new AsyncGetGenieResult(getActivity(), momsName, dadsName, gender, new InterfaceBabyList() {
            @Override
            public void ITaskCompleted(boolean isDbSuggestionsReady, List<BabyNameEntity> list) {

				// The progress bar is hidden in both branches, so the loading indicator goes away
				// after a failed query too.
				progressBar.setVisibility(View.GONE);
                recyclerViewSearch.setVisibility(View.VISIBLE);

                CgUtils.showLog(TAG, "babyNameEntities" + list);

                // list is null when the database query failed
                if (list != null && list.size() > 0)
                {

                    adapter = new OriginBabyNamesAdapter( context, list);
                    fastScroller.setViewsToUse(R.layout.recylerview_fast_scroller_layout, R.id.fastscroller_bubble, R.id.fastscroller_handle);
                    recyclerViewSearch.setAdapter(adapter);
                } else {
                    recyclerViewSearch.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }

            }
        }).execute();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Setting the context from the attaching activity gives a fragment built with the empty
        // constructor a context as well.
        context = activity;
    }

    public void onButtonPressed(Uri uri) {

    }



    @Override
    public void onDetach() {
        super.onDetach();

    }


}
