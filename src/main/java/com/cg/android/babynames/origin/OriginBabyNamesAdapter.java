/*
 * Shows every baby name of one origin as a list, one row per BabyNameEntity with its name, gender
 * and origin, and the name colored by gender. onCreateViewHolder inflates a row and its holder
 * sets the fonts once, then onBindViewHolder fills the row and wires a tap that opens a
 * NameDetailsFragment through the hosting BabyNamesActivity. The same list gives the fast scroller
 * its bubble text, the first letter at a position. The Context passed in must be a
 * BabyNamesActivity, because the click handler casts it.
 */
package com.cg.android.babynames.origin;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

/**
 * Implementing BubbleTextGetter lets RecyclerViewFastScroller ask this adapter for a label at any
 * position while dragging.
 */
public class OriginBabyNamesAdapter extends RecyclerView.Adapter<OriginBabyNamesAdapter.OriginBabyNamesViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    String TAG = OriginBabyNamesAdapter.class.getName();
    Context mContext;
    /**
     * Held as passed to the constructor; getItemCount, binding and the bubble text all index into
     * this one list.
     */
    List<BabyNameEntity> babyNameEntities;
    /**
     * Overwritten by every bind, so it only refers to the observer of the most recently bound row.
     */
    ViewTreeObserver vto;

    public OriginBabyNamesAdapter(Context mContext, List<BabyNameEntity> babyNameEntities) {
        this.mContext = mContext;
        this.babyNameEntities = babyNameEntities;
        // Reading the size here means a null list fails as soon as the adapter is built.
        CgUtils.showLog(TAG, "babyNameEntities " + babyNameEntities.size());
    }

    @Override
    public OriginBabyNamesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_popular_all, parent, false);
        return new OriginBabyNamesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OriginBabyNamesAdapter.OriginBabyNamesViewHolder holder, int position) {
        final BabyNameEntity babyNameEntity = babyNameEntities.get(position);
        // Each bind adds a global-layout listener to the name view; it removes itself once the
        // name fits on one line.
        vto = holder.txtBabyNames.getViewTreeObserver();
        // Shrink the name text while it wraps onto more than one line
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each setTextSize call below triggers another layout, so this runs again until
                // the name fits. For example, a 40 px name that wraps becomes 38 px, then 36 px,
                // and so on until getLineCount is 1.
                if (holder.txtBabyNames != null && holder.txtBabyNames.getVisibility() == View.VISIBLE) {
                    if (holder.txtBabyNames.getLineCount() > 1) {
                        float textSize = holder.txtBabyNames.getTextSize();
                        // The shrunken size stays on the holder, so a name bound later into the
                        // same recycled row starts from it.
                        holder.txtBabyNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 2);
                    } else {
                        // Removes through the holder's own view rather than the vto field, because
                        // later binds may have replaced that field with another row's observer.
                        holder.txtBabyNames.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        // Text is set after the listener is added, so the listener measures this name on the next
        // layout pass.
        holder.txtBabyNames.setText(babyNameEntity.getBabyName());
        holder.txtBabyGender.setText(babyNameEntity.getBabyNameGenderType());
        holder.txtBabyOrigin.setText(babyNameEntity.getBabyNameOrigin());
        // The color depends only on the gender type string of the entity.
        holder.txtBabyNames.setTextColor(CgUtils.getGenderColor(mContext, babyNameEntity.getBabyNameGenderType()));
        holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NameDetailsFragment nameDetailsFragment = new NameDetailsFragment();
                Bundle bundle = new Bundle();
                // The details screen gets the name's id and, under the BABY_NAME_ORIGIN key, the
                // name itself.
                bundle.putInt(CgUtils.BABYID, babyNameEntity.getBabyNameId());
                bundle.putString(CgUtils.BABY_NAME_ORIGIN, babyNameEntity.getBabyName());
                nameDetailsFragment.setArguments(bundle);
                ((BabyNamesActivity) mContext).switchFragment(nameDetailsFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return babyNameEntities.size();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Takes the first character of the name, so an empty name throws
        // StringIndexOutOfBoundsException.
        return Character.toString(babyNameEntities.get(pos).getBabyName().charAt(0));
    }

    /**
     * Finds each view once per created row, so binding only sets text and color. txtGender and
     * txtOrigin are only given a font here and are never filled in by binding.
     */
    public class OriginBabyNamesViewHolder extends RecyclerView.ViewHolder {
        TextView txtBabyNames, txtGender, txtOrigin;
        TextView txtBabyGender, txtBabyOrigin;
        LinearLayout layoutDetail;

        public OriginBabyNamesViewHolder(View itemView) {
            super(itemView);
            layoutDetail = itemView.findViewById(R.id.linearLayout_Populardetail);
            txtBabyNames = itemView.findViewById(R.id.txt_babyName);
            txtBabyGender = itemView.findViewById(R.id.txt_babyGender);
            txtBabyOrigin = itemView.findViewById(R.id.txt_babyOrigin);
            txtGender = itemView.findViewById(R.id.txt_gender);
            txtOrigin = itemView.findViewById(R.id.txt_origin);
            CgUtils.setFontTrebuchetMsBold(txtBabyGender);
            CgUtils.setFontTrebuchetMsBold(txtBabyOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtGender);
            CgUtils.setFontTrebuchetMsRegular(txtOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtBabyNames);
        }
    }
}
