package com.cg.android.babynames.favorites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.origin.NameDetailsFragment;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

/**
 * Adapter Class for recycler view to display favorite Names list .
 */
public class FavoritesAllRecyclerAdapter extends RecyclerView.Adapter<FavoritesAllRecyclerAdapter.FavoritesAllViewHolder> {

    /**
     * Context
     */
    Context mContext;
    /**
     * List object to hold the array list
     */
    List<BabyNameEntity> babyNameEntities;
    /**
     * Holds the entity of the most recently bound row only; every bind overwrites it.
     */
    BabyNameEntity babyNameEntity;

    /**
     * Constructor for Adapter class
     */
    public FavoritesAllRecyclerAdapter(Context context) {
        // Leaves the list null. updateList must run before the RecyclerView calls getItemCount.
        this.mContext = context;
    }

    /**
     * Constructor for Adapter class
     * @param context Context
     * @param babyNameEntities Arraylist  values
     */
    public FavoritesAllRecyclerAdapter(Context context, List<BabyNameEntity> babyNameEntities) {
        // The list is kept by reference, so changes the caller makes to it show up here.
        this.babyNameEntities = babyNameEntities;
        this.mContext = context;
    }

    /**
     * Update the  List<BabyNameEntity>
     * @param babyNameEntities List<BabyNameEntity>
     */
    public void updateList(List<BabyNameEntity> babyNameEntities) {

        // Callers must call notifyDataSetChanged afterwards. Both fragments do this.
        this.babyNameEntities=babyNameEntities;
    }

    /**
     * Method to inflate the item layout of a favorite name
     *
     * @param parent View
     * @param viewType int
     * @return FavoritesAllViewHolder
     */
    @Override
    public FavoritesAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favorites_all, parent, false);
        return new FavoritesAllViewHolder(view);
    }

    /**
     * Method to set RecyclerView item views with Values
     *
     * @param holder FavoritesAllViewHolder
     * @param position Position of view
     */
    @Override
    public void onBindViewHolder(FavoritesAllViewHolder holder, final int position) {

        // position is the adapter position at bind time.
        babyNameEntity = babyNameEntities.get(position);
            holder.ratingBarBabyName.setRating(babyNameEntity.getBabyNameFavoriteRanking());
            holder.txtBabyNames.setText(babyNameEntity.getBabyName());
            holder.txtBabyNames.setTextColor(CgUtils.getGenderColor(mContext,babyNameEntity.getBabyNameGenderType()));
            holder.txtBabyGender.setText(babyNameEntity.getBabyNameGenderType());
            holder.txtBabyOrigin.setText(babyNameEntity.getBabyNameOrigin());

            // A new listener is set on every bind, so a recycled row never keeps the position of
            // its previous item.
            holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // mContext must be a BabyNamesActivity, or the cast below throws
                    // ClassCastException. The click looks up the bound position in the list that
                    // is current at click time.
                    NameDetailsFragment nameDetailsFragment = new NameDetailsFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt(CgUtils.BABYID,babyNameEntities.get(position).getBabyNameId());
                    nameDetailsFragment.setArguments(bundle);
                    ((BabyNamesActivity) mContext).switchFragment(nameDetailsFragment);
                }
            });
    }

    /**
     * Returns size of List objects present in list.
     *
     * @return List size of List objects present in list.
     */
    @Override
    public int getItemCount() {
        // Throws NullPointerException if no list was ever set.
        return babyNameEntities.size();
    }

    /**
     * Instance class for RecyclerView.ViewHolder.
     */
    public class FavoritesAllViewHolder extends RecyclerView.ViewHolder {
        /**
         * view object
         */
        TextView txtBabyNames, txtBabyGender, txtGender, txtBabyOrigin, txtOrigin;
        /**
         * LinearLayout object
         */
        LinearLayout layoutDetail;
        RatingBar ratingBarBabyName;
        /**
         * constructor for FavoritesAllViewHolder
         *
         * @param itemView View of FavoritesAllViewHolder
         */
        public FavoritesAllViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in layout_favorites_all, or the fields stay null and binding
            // fails.
            layoutDetail = itemView.findViewById(R.id.linearLayout_FavDetail);
            txtBabyNames = itemView.findViewById(R.id.txt_babyName);
            txtBabyGender = itemView.findViewById(R.id.txt_babyGender);
            txtGender = itemView.findViewById(R.id.txt_gender);
            txtBabyOrigin = itemView.findViewById(R.id.txt_babyOrigin);
            txtOrigin = itemView.findViewById(R.id.txt_origin);
            ratingBarBabyName = itemView.findViewById(R.id.ratingBar_babyName);


            // Fonts are applied once per holder, not on each bind. txtGender and txtOrigin are
            // only styled here; this adapter never sets their text.
            CgUtils.setFontTrebuchetMsBold(txtBabyGender);
            CgUtils.setFontTrebuchetMsBold(txtBabyOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtGender);
            CgUtils.setFontTrebuchetMsRegular(txtOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtBabyNames);
        }
    }
}
