/*
 * Binds history entries to rows that show name, gender and origin, and opens a NameDetailsFragment
 * when a row's detail area is tapped. The list passed to the constructor is used directly: the
 * item count and each position read straight from it. Every bind colours the name by gender
 * through CgUtils and attaches a layout listener that shrinks long names. Rows are inflated from
 * the shared popular-names layout, and the view holder sets fonts once, when it is created.
 */
package com.cg.android.babynames.history;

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
import com.cg.android.babynames.origin.NameDetailsFragment;
import com.cg.android.babynames.utils.CgUtils;

import java.util.List;

public class HistoryNamesAdapter extends RecyclerView.Adapter<HistoryNamesAdapter.HistoryNamesViewHolder>{
    List<BabyNameEntity>babyNameEntities;
    Context mContext;
    String TAG=HistoryNamesAdapter.class.getName();
    public HistoryNamesAdapter(Context mContext, List<BabyNameEntity> babyNameEntities) {
        this.mContext = mContext;
        this.babyNameEntities=babyNameEntities;
        // size() is called here, so a null list throws during construction.
        CgUtils.showLog(TAG,"babyNameEntities "+babyNameEntities.size());

    }
    /**
     * Overwritten on every bind, so it only ever holds the observer of the row bound most
     * recently.
     */
    ViewTreeObserver vto;
    @Override
    public HistoryNamesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_popular_all, parent, false);
        return new HistoryNamesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryNamesViewHolder holder, int position) {
        // The position indexes the list directly and is valid from 0 to getItemCount() - 1.
        final BabyNameEntity babyNameEntity = babyNameEntities.get(position);

        vto = holder.txtBabyNames.getViewTreeObserver();
        // After each layout pass, a name that wraps onto more than one line is shrunk by 2px. The
        // size change triggers another layout, so it keeps shrinking until the name fits on one
        // line. Hidden views are skipped. Once there is nothing to shrink the listener removes
        // itself, so rebinding the row does not pile listeners up.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (holder.txtBabyNames == null || holder.txtBabyNames.getVisibility() != View.VISIBLE || holder.txtBabyNames.getLineCount() <= 1) {
                    holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX as well.
                // For example, 48px becomes 46px, and the next pass checks the line count again.
                float currentSize = holder.txtBabyNames.getTextSize();
                holder.txtBabyNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize - 2);
            }
        });
        // The listener is attached before the text is set, so its first layout pass measures this
        // entry's name.
        holder.txtBabyNames.setText(babyNameEntity.getBabyName());
        holder.txtBabyGender.setText(babyNameEntity.getBabyNameGenderType());
        holder.txtBabyOrigin.setText(babyNameEntity.getBabyNameOrigin());
        // The colour is chosen from the same gender string that is shown in the gender column.
        holder.txtBabyNames.setTextColor(CgUtils.getGenderColor(mContext,babyNameEntity.getBabyNameGenderType()));

        holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                NameDetailsFragment nameDetailsFragment=new NameDetailsFragment();
                Bundle bundle=new Bundle();
                // The details screen receives the name id, and under the BABY_NAME_ORIGIN key the
                // bundle stores the baby's name.
                bundle.putInt(CgUtils.BABYID,babyNameEntity.getBabyNameId());
                bundle.putString(CgUtils.BABY_NAME_ORIGIN,babyNameEntity.getBabyName());
                // The adapter's context must be a BabyNamesActivity, because the next step casts
                // it to switch fragments; HistoryFragment passes its activity.
                nameDetailsFragment.setArguments(bundle);
                ((BabyNamesActivity)(mContext)).switchFragment(nameDetailsFragment);

            }
        });
    }

    @Override
    public int getItemCount() {
        return babyNameEntities.size();
    }

    public class HistoryNamesViewHolder extends RecyclerView.ViewHolder{

        /**
         * txtGender and txtOrigin only get a font, while the other three text views receive data
         * in onBindViewHolder.
         */
        TextView txtBabyNames,txtBabyGender,txtBabyOrigin,txtGender,txtOrigin;
        LinearLayout layoutDetail;


        public HistoryNamesViewHolder(View itemView) {
            super(itemView);

            layoutDetail=itemView.findViewById(R.id.linearLayout_Populardetail);

            txtBabyNames=itemView.findViewById(R.id.txt_babyName);
            txtBabyGender=itemView.findViewById(R.id.txt_babyGender);
            txtBabyOrigin=itemView.findViewById(R.id.txt_babyOrigin);
            txtGender   = itemView.findViewById(R.id.txt_gender);
            txtOrigin   = itemView.findViewById(R.id.txt_origin);


            CgUtils.setFontTrebuchetMsBold(txtBabyGender);
            CgUtils.setFontTrebuchetMsBold(txtBabyOrigin);
            CgUtils.setFontTrebuchetMsRegular(txtGender);
            CgUtils.setFontTrebuchetMsRegular(txtOrigin);

            CgUtils.setFontTrebuchetMsRegular(txtBabyNames);
        }
    }
}
