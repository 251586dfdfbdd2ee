/*
 * Binds a list of baby-name records to rows of a RecyclerView, showing each name coloured by its
 * gender type, its gender and origin, and a rating bar filled from its favourite ranking. The
 * adapter keeps a reference to the caller's list, which updateList swaps; the caller then has to
 * call notifyDataSetChanged before rows redraw. Tapping a row's detail area opens EditNameFragment
 * with that record's id in its arguments, through the hosting BabyNamesActivity.
 */
package com.cg.android.babynames.myNames;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class MyNamesAllRecyclerAdapter extends RecyclerView.Adapter<MyNamesAllRecyclerAdapter.MyNamesAllViewHolder> {
    public static String TAG = "MyNamesAllRecyclerAdapter";
    /**
     * Overwritten on every bind, so it holds only the record bound last; the click listener does
     * not rely on it.
     */
    BabyNameEntity babyNameEntity;
    Context mContext;

    List<BabyNameEntity> babyNameEntities;

    public MyNamesAllRecyclerAdapter(Context context, List<BabyNameEntity> entities) {
        babyNameEntities = entities;
        mContext = context;
    }

    /**
     * Only the reference changes and nothing is notified, so rows keep their old content until the
     * caller notifies the adapter.
     */
    public void updateList(List<BabyNameEntity> entities) {
        babyNameEntities = entities;
    }

    @NonNull
    @Override
    public MyNamesAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favorites_all, parent, false);
        return new MyNamesAllViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyNamesAllViewHolder holder, final int position) {
        babyNameEntity = babyNameEntities.get(position);
        holder.ratingBarBabyName.setRating(babyNameEntity.getBabyNameFavoriteRanking());
        holder.txtBabyNames.setText(babyNameEntity.getBabyName());
        holder.txtBabyNames.setTextColor(CgUtils.getGenderColor(mContext, babyNameEntity.getBabyNameGenderType()));
        holder.txtBabyGender.setText(babyNameEntity.getBabyNameGenderType());
        holder.txtBabyOrigin.setText(babyNameEntity.getBabyNameOrigin());
        // The listener keeps the bound position and looks the record up in the list held at tap
        // time. The context must be a BabyNamesActivity, or the cast throws a ClassCastException.
        holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNameFragment editNameFragment = new EditNameFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(CgUtils.BABYID, babyNameEntities.get(position).getBabyNameId());
                CgUtils.showLog(TAG,"Bundle Baby Id---> "+babyNameEntities.get(position).getBabyNameId());
                editNameFragment.setArguments(bundle);
                ((BabyNamesActivity) mContext).switchFragment(editNameFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return babyNameEntities.size();
    }

    public class MyNamesAllViewHolder extends RecyclerView.ViewHolder {

        /**
         * txtGender and txtOrigin are only styled here and never set in onBindViewHolder, so they
         * keep the text the layout gives them.
         */
        TextView txtBabyNames, txtOrigin, txtGender, txtBabyGender, txtBabyOrigin;
        RatingBar ratingBarBabyName;
        LinearLayout layoutDetail;
        public MyNamesAllViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutDetail = itemView.findViewById(R.id.linearLayout_FavDetail);
            txtBabyNames = itemView.findViewById(R.id.txt_babyName);
            txtBabyGender = itemView.findViewById(R.id.txt_babyGender);
            txtGender = itemView.findViewById(R.id.txt_gender);
            txtBabyOrigin = itemView.findViewById(R.id.txt_babyOrigin);
            txtOrigin = itemView.findViewById(R.id.txt_origin);
            ratingBarBabyName = itemView.findViewById(R.id.ratingBar_babyName);
            // Fonts are applied once, when the holder is created, and stay on the views when
            // RecyclerView reuses the holder for other rows.
            CgUtils.setFontTrebuchetMsBold(txtBabyGender);
            CgUtils.setFontTrebuchetMsBold(txtBabyOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtGender);
            CgUtils.setFontTrebuchetMsRegular(txtOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtBabyNames);
        }
    }
}
