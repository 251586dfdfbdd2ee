/*
 * Shows the baby names of one origin after it is picked in the origin list. onCreate reads the
 * origin id and name from the fragment arguments, which OriginRecyclerAdapter sets. onCreateView
 * titles the screen, locks the drawer closed, hides the drawer indicator and raises
 * CgUtils.isInnerFragment. It then prepares an empty RecyclerView with a fast scroller and starts
 * AsyncGetBabyNames. The task's callback hides the progress bar and attaches an
 * OriginBabyNamesAdapter built from the loaded list.
 */
package com.cg.android.babynames.origin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SimpleDividerItemDecoration;

import java.util.List;

public class OriginBabyNamesFragment extends Fragment {
    String TAG = OriginBabyNamesFragment.class.getName();
    int originId;
    TextView textEmptyView;
    ProgressBar progressBar;
    RecyclerView recyclerViewOrigin;
    RecyclerViewFastScroller fastScroller;
    String originName;
    List<BabyNameEntity> babyNameEntityList;
    OriginBabyNamesAdapter adapter;
    OriginEntity originEntity;

    Context context;

    public OriginBabyNamesFragment() {
    }

    public OriginBabyNamesFragment(Context context) {
        this.context = context;
    }

    /**
     * Sets an empty argument bundle and does not store its parameters, so onCreate would read
     * originId 0 and a null originName.
     */
    public static OriginBabyNamesFragment newInstance(String param1, String param2) {
        OriginBabyNamesFragment fragment = new OriginBabyNamesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set; a fragment created without setArguments fails here with a
        // NullPointerException.
        originId = getArguments().getInt(CgUtils.ORIGINID);
        originName = getArguments().getString(CgUtils.ORIGIN_NAME);
        CgUtils.originBabylist = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_origin_baby_names, container, false);
        // The toolbar title is the origin name taken from the arguments.
        BabyNamesActivity.textTitle.setText(originName);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerViewOrigin = view.findViewById(R.id.RecyclerViewBabyNames);
        fastScroller = view.findViewById(R.id.fastScroller_babyNames);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Locking the drawer closed and hiding its indicator, together with isInnerFragment, mark
        // this screen as nested; OriginsFragment sets all three back.
        BabyNamesActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        BabyNamesActivity.toggle.setDrawerIndicatorEnabled(false);
        CgUtils.isInnerFragment = true;
        recyclerViewOrigin.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewOrigin.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerViewOrigin.setHasFixedSize(true);
        // No adapter is attached until the names finish loading, so the list stays empty while the
        // progress bar shows.
        recyclerViewOrigin.setAdapter(null);
        // Binds the fast scroller to the list now; its bubble and handle views are only supplied
        // once data arrives.
        fastScroller.setRecyclerView(recyclerViewOrigin);
        try {
            // The load is keyed by originId; the callback below runs later, after this method has
            // already returned the view.
            new AsyncGetBabyNames(getActivity(), originId, new InterfaceBabyList() {
                @Override
                public void ITaskCompleted(boolean flag, List<BabyNameEntity> listBabyNames) {
                    // The flag is not consulted; the returned list goes straight into a new
                    // adapter.
                    babyNameEntityList = listBabyNames;
                    progressBar.setVisibility(View.GONE);
                    adapter = new OriginBabyNamesAdapter(getActivity(), babyNameEntityList);
                    // Bubble and handle layouts are set just before the adapter is attached, so
                    // the scroller is ready once rows exist.
                    fastScroller.setViewsToUse(R.layout.recylerview_fast_scroller_layout, R.id.fastscroller_bubble, R.id.fastscroller_handle);
                    recyclerViewOrigin.setAdapter(adapter);
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            CgUtils.showLog(TAG, "Error " + e.toString());
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
