/*
 * Top-level screen that lists every origin. onCreateView returns the shared activity state to
 * top-level mode: toolbar shown, drawer unlocked, drawer indicator on and CgUtils.isInnerFragment
 * false, all of which OriginBabyNamesFragment changes. It reads the origin list from BabyNamesDB
 * right away, then starts AsyncGetOriginList, whose result replaces that list and fills the
 * RecyclerView. An options menu offers a chart action that opens FragmentMapView with the current
 * list. onStart and onStop open and close an analytics session around the screen's visible time.
 */
package com.cg.android.babynames.origin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.List;

public class OriginsFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public String TAG = "OriginsFragment";
    ProgressBar progressBar;
    MenuItem menuChart;
    RecyclerView recyclerViewOrigin;
    RecyclerViewFastScroller fastScroller;
    List<OriginEntity> originEntities;
    OriginRecyclerAdapter adapter;
    Context context;

    private String mParam1;
    private String mParam2;

    public OriginsFragment() {
    }

    public OriginsFragment(Context context) {
        this.context = context;
    }

    public static OriginsFragment newInstance(String param1, String param2) {
        OriginsFragment fragment = new OriginsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the inner names screen, arguments are optional here, so a fragment made with the
        // plain constructor still starts.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_origins, container, false);
        BabyNamesActivity.textTitle.setText(getActivity().getResources().getString(R.string.str_NavigationOrigin));
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        ((BabyNamesActivity) getActivity()).getSupportActionBar().show();
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(true);
        CgUtils.isInnerFragment = false;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);


        progressBar = view.findViewById(R.id.progressBar);
        recyclerViewOrigin = view.findViewById(R.id.RecyclerViewOrigin);
        recyclerViewOrigin.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewOrigin.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewOrigin.setHasFixedSize(true);
        // Stays empty until the async load returns, while the progress bar shows.
        recyclerViewOrigin.setAdapter(null);

        fastScroller = view.findViewById(R.id.fastScroller_origin);
        fastScroller.setRecyclerView(recyclerViewOrigin);

        // This direct read gives originEntities a value at once, so the chart action has data
        // before the async load ends or when it fails.
        originEntities = BabyNamesDB.getOriginList(getActivity());

        new AsyncGetOriginList(getActivity(), new InterfaceOriginList() {
            @Override
            public void ITaskCompleted(boolean flag, List<OriginEntity> listOriginEntities) {
                // A failed load gives null: the list stays empty.
                if (listOriginEntities == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // Replaces the early list, so the adapter and the chart action both use the same
                // loaded list.
                originEntities = listOriginEntities;
                adapter = new OriginRecyclerAdapter(getActivity(), originEntities);
                // Bubble and handle layouts are set just before the adapter is attached, so the
                // scroller is ready once rows exist.
                fastScroller.setViewsToUse(R.layout.recylerview_fast_scroller_layout, R.id.fastscroller_bubble, R.id.fastscroller_handle);
                recyclerViewOrigin.setAdapter(adapter);
                // Hidden only after the adapter is in place, so no empty gap appears between the
                // two.
                progressBar.setVisibility(View.GONE);
            }
        }).execute();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds this screen's chart item to the activity's menu.
        inflater.inflate(R.menu.origin_chart_menu, menu);
        menuChart = menu.findItem(R.id.favorite_action_search);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Sets the shared isCallFromOrigin flag before switching, and passes the list as it
            // stands at the moment of the tap.
            case R.id.action_chart:
                CgUtils.isCallFromOrigin = true;
                FragmentMapView mapView = new FragmentMapView(originEntities);
                ((BabyNamesActivity) getActivity()).switchFragment(mapView);
                break;
            default:
                // Other items go to the default handling, which reports them as not consumed so
                // the activity can act on them.
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the chart item as handled.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onStart() {
        super.onStart();
        // A session is added on every start and removed in onStop, so each visible period is one
        // session; the screen's TAG is logged as the action.
        CgUtils.addAnalyticSession(getActivity().getApplicationContext());
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same application context as onStart, so the session opened there is the one
        // closed here.
        CgUtils.removeAnalyticSession(getActivity().getApplicationContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(getClass().getName(), "OnDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(getClass().getName(), "OnDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(getClass().getName(), "OnDestroy");
    }
}
