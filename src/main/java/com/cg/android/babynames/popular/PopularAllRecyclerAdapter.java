/*
 * Binds a list of BabyNameEntity rows into the popular-names RecyclerView and opens a name's
 * details when a row is tapped. The fragments create it over their current list, and after each
 * query they call updateList and then notifyDataSetChanged. Each row shows a 1-based rank, the
 * name coloured by gender, the gender and the origin. Tapping a row builds a NameDetailsFragment
 * with the name's id and text and passes it to the hosting BabyNamesActivity.
 */
package com.cg.android.babynames.popular;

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
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.origin.NameDetailsFragment;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

/**
 * This is the recycler view adapter, which provides the popular baby names list view.
 */

public class PopularAllRecyclerAdapter extends RecyclerView.Adapter<PopularAllRecyclerAdapter.PopularAllViewHolder> {
    Context mContext;

    /**
     * Held by reference, as assigned; item count and binding always read whichever list was set
     * last.
     */
    List<BabyNameEntity> babyNameEntities;

    public PopularAllRecyclerAdapter(Context fContext, List<BabyNameEntity> babyNameEntityList) {
        mContext = fContext;
        this.babyNameEntities = babyNameEntityList;
    }

    /**
     * Only swaps the reference and sends no change notice, so the caller must follow with
     * notifyDataSetChanged or the RecyclerView keeps stale rows.
     */
    public void updateList(List<BabyNameEntity> babyNameEntities) {
        this.babyNameEntities = babyNameEntities;
    }

    /**
     * Looks up each row's views once, when the row is created, so binding only sets text, colour
     * and the click listener.
     */
    public class PopularAllViewHolder extends RecyclerView.ViewHolder {


        TextView txtBabyNames;
        TextView txtGender, txtBabyGender;
        TextView txtOrigin, txtBabyOrigin;
        TextView txtRowNumber;
        LinearLayout layoutDetail;


        public PopularAllViewHolder(View view) {
            super(view);
            layoutDetail = view.findViewById(R.id.linearLayout_Populardetail);
            txtRowNumber= view.findViewById(R.id.txt_rowNum);
            txtBabyNames = view.findViewById(R.id.txt_babyName);
            txtBabyGender = view.findViewById(R.id.txt_babyGender);
            txtBabyOrigin = view.findViewById(R.id.txt_babyOrigin);
            txtGender = view.findViewById(R.id.txt_gender);
            txtOrigin = view.findViewById(R.id.txt_origin);

            // Forced visible here, so the rank shows whatever the row layout's default visibility
            // is.
            txtRowNumber.setVisibility(View.VISIBLE);
            CgUtils.setFontTrebuchetMsBold(txtBabyGender);
            CgUtils.setFontTrebuchetMsBold(txtBabyOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtGender);
            CgUtils.setFontTrebuchetMsRegular(txtOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtRowNumber);
            CgUtils.setFontTrebuchetMsRegular(txtBabyNames);

        }
    }

    @Override
    public PopularAllViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_popular_all, viewGroup, false);

        return new PopularAllViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopularAllViewHolder viewHolder, int i) {
        final BabyNameEntity babyNameEntity = babyNameEntities.get(i);
        // Ranks follow the list position plus one: position 0 shows #1 and position 9 shows #10,
        // so the rank reflects the order the query returned.
        viewHolder.txtRowNumber.setText("#"+ (i+1));
        viewHolder.txtBabyNames.setText(babyNameEntity.getBabyName());
        // The colour is picked by CgUtils.getGenderColor from the same gender type string that the
        // next line displays.
        viewHolder.txtBabyNames.setTextColor(CgUtils.getGenderColor(mContext,babyNameEntity.getBabyNameGenderType()));
        viewHolder.txtBabyGender.setText(babyNameEntity.getBabyNameGenderType());
        viewHolder.txtBabyOrigin.setText(babyNameEntity.getBabyNameOrigin());
        // A fresh listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled row opens the entity it now shows.
        viewHolder.layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click casts mContext to BabyNamesActivity to call switchFragment, so the
                // context given to this adapter must be that activity.
                NameDetailsFragment fragment = new NameDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(CgUtils.BABYID, babyNameEntity.getBabyNameId());
                // The detail fragment reads the name id under BABYID and the name text under
                // BABY_NAME_ORIGIN.
                bundle.putString(CgUtils.BABY_NAME_ORIGIN, babyNameEntity.getBabyName());
                fragment.setArguments(bundle);
                ((BabyNamesActivity) mContext).switchFragment(fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the list held at the moment, so it changes only after updateList
        // swaps in a new list.
        return babyNameEntities.size();
    }


}
