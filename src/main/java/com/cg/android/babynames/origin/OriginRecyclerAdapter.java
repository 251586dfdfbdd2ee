/*
 * Lists the baby-name origins, one row per OriginEntity showing its name and how many names it
 * has. Tapping a row logs the origin name as an analytics action, then opens an
 * OriginBabyNamesFragment with the origin's id and name as arguments through the hosting
 * BabyNamesActivity. The first letter of each origin name feeds the fast-scroller bubble. The
 * Context given must be a BabyNamesActivity, because the click handler casts it.
 */
package com.cg.android.babynames.origin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.OriginEntity;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class OriginRecyclerAdapter extends RecyclerView.Adapter<OriginRecyclerAdapter.OriginViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    Context mContext;
    List<OriginEntity> originEntities;

    public OriginRecyclerAdapter(Context mContext, List<OriginEntity> originEntities) {
        this.mContext = mContext;
        this.originEntities = originEntities;
    }

    @Override
    public OriginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_origin_recyler, parent, false);
        return new OriginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OriginRecyclerAdapter.OriginViewHolder holder, int position) {
        final OriginEntity originEntity = originEntities.get(position);
        holder.txtOriginName.setText(originEntity.getOriginName());
        // Appending "" turns the count into a String; a bare int passed to setText would be taken
        // as a string resource id.
        holder.txtNameCount.setText(originEntity.getOriginBabyNameCount() + "");
        holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics action is logged before navigation, so each tap is recorded even
                // if the switch fails.
                CgUtils.analyticslogAction(originEntity.getOriginName());

                OriginBabyNamesFragment originBabyNamesFragment = new OriginBabyNamesFragment();
                Bundle bundle = new Bundle();
                // These are the two keys OriginBabyNamesFragment.onCreate reads, and it requires
                // the bundle to be present.
                bundle.putInt(CgUtils.ORIGINID, originEntity.getOriginId());
                bundle.putString(CgUtils.ORIGIN_NAME, originEntity.getOriginName());
                originBabyNamesFragment.setArguments(bundle);

                ((BabyNamesActivity) mContext).switchFragment(originBabyNamesFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return originEntities.size();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Takes the first character of the origin name, so an empty name throws
        // StringIndexOutOfBoundsException.
        return Character.toString(originEntities.get(pos).getOriginName().charAt(0));
    }

    public class OriginViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutDetail;
        TextView txtNameCount, txtOriginName;


        /**
         * Views are found and fonts set once per created row; binding only changes text and the
         * click listener.
         */
        public OriginViewHolder(View itemView) {
            super(itemView);
            layoutDetail = itemView.findViewById(R.id.linear_layoutDetail);
            txtNameCount = itemView.findViewById(R.id.txt_count);
            txtOriginName = itemView.findViewById(R.id.txt_name);
            CgUtils.setFontTrebuchetMsRegular(txtNameCount);
            CgUtils.setFontTrebuchetMsRegular(txtOriginName);
        }
    }
}
