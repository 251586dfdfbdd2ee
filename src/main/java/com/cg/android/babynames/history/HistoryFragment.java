/*
 * Shows the saved name history as a vertical list and lets the user clear it from the options
 * menu. onCreateView sets the shared activity title, drawer and toggle, prepares the RecyclerView
 * without an adapter, then calls populateHistoryList. That method loads entries through
 * AsyncGetHistoryBabyNames, and its callback either attaches a new HistoryNamesAdapter or shows
 * the empty text. The loaded list is kept in babyNameEntityList, which the menu check reads and
 * the clear action passes to the database before the same load runs again to refresh the screen.
 * An analytics session is opened in onStart and closed in onStop.
 */
package com.cg.android.babynames.history;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.origin.InterfaceBabyList;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HistoryFragment extends Fragment{


    RecyclerView recyclerViewHistory;
    HistoryNamesAdapter adapter;
    OriginEntity originEntity;
    /**
     * Holds the result of the most recent load; it is null before the first load finishes and
     * after a failed query.
     */
    List<BabyNameEntity> babyNameEntityList;

    private static final String TAG = HistoryFragment.class.getSimpleName();

    int originId;
    String originName;
    ProgressBar progressBar;
    TextView textEmptyView;
    MenuItem menuClear;
    /**
     * Both parameters are ignored, and the argument Bundle is left empty.
     */
    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public HistoryFragment() {
        // Required empty public constructor
    }


    Context context;
    public HistoryFragment(Context context) {
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view=inflater.inflate(R.layout.fragment_history, container, false);
        // These lines write static members of BabyNamesActivity, so that activity must already
        // have created its title, drawer and toggle. Unlocking the drawer and showing its
        // indicator marks this as a top-level screen, which matches isInnerFragment being false.
        BabyNamesActivity.textTitle.setText("History");
        setHasOptionsMenu(true);
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(true);
        CgUtils.isInnerFragment=false;
        progressBar=view.findViewById(R.id.progressBar);
        textEmptyView=view.findViewById(R.id.text_emptyText);
        recyclerViewHistory = view.findViewById(R.id.RecyclerViewBabyNames);

        CgUtils.setFontTrebuchetMsBold(textEmptyView);

        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewHistory.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewHistory.setHasFixedSize(true);
        // The list has no adapter until the asynchronous load in populateHistoryList supplies one.
        recyclerViewHistory.setAdapter(null);

        populateHistoryList();

        return view;
    }

    private void populateHistoryList(){

        try {
            // Each call creates and executes a new task, and its callback runs on the main thread
            // once the query is done. The surrounding catch only covers starting the task, because
            // doInBackground handles its own failures.
            new AsyncGetHistoryBabyNames(getActivity(), new InterfaceBabyList() {
                @Override
                public void ITaskCompleted(boolean status, List<BabyNameEntity> list) {

                    babyNameEntityList=list;
                    // The progress bar is hidden in both branches, whether or not entries were
                    // found.
                    progressBar.setVisibility(View.GONE);
                    // An empty or failed (null) result hides the list and shows the empty-state
                    // text instead.
                    if (babyNameEntityList != null && babyNameEntityList.size()>0)
                    {
                        recyclerViewHistory.setVisibility(View.VISIBLE);

                        // A new adapter replaces any earlier one on every successful load, so a
                        // reload shows fresh data.
                        adapter=new HistoryNamesAdapter(getActivity(),babyNameEntityList);
                        recyclerViewHistory.setAdapter(adapter);

                    }
                    else {

                        recyclerViewHistory.setVisibility(View.GONE);
                        textEmptyView.setVisibility(View.VISIBLE);

                    }
                }
            }).execute();
        }
        catch (Exception e){

            e.printStackTrace();
            CgUtils.showLog(TAG,"Error "+e.toString());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title comes from str_Clear, but onOptionsItemSelected matches the literal "Clear",
        // so the resource text and that literal must stay equal.
        menuClear= menu.add(getResources().getString(R.string.str_Clear));
        menuClear.setIcon(com.cg.android.babynames.R.drawable.trash_button).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuClear.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);

    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // The item is recognised by its text, not by an id.
        if(item.toString().equals("Clear")) {

            // The prompt only appears when there are entries, so not before the list has loaded.
            // Nothing is deleted until the snackbar action is tapped.
            if (babyNameEntityList != null && babyNameEntityList.size() > 0) {

                CgUtils.ShowSnackBarUpgrade(getActivity(), getActivity().getResources().getString(R.string.str_clearHistory),

                        getActivity().getResources().getString(R.string.str_Clear),
                        new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {

                                // Deletes exactly the entries from the last load, then reloads so
                                // the screen shows what remains, which is the empty state when
                                // everything is gone.
                                BabyNamesDB.clearHistoryList(getActivity(),babyNameEntityList);
                                populateHistoryList();
                            }
                        }, false);
            }
        }
        // The call always goes on to the superclass, even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The session opened here is closed in onStop, so each start and stop pair brackets one
        // visible period of the screen.
        CgUtils.addAnalyticSession(getActivity().getApplicationContext());
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        CgUtils.removeAnalyticSession(getActivity().getApplicationContext());
    }
}
