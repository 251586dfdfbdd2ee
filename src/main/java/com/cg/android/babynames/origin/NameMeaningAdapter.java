/*
 * Inflates meaning rows into an empty holder, but reports zero items and binds nothing, so any
 * RecyclerView using it shows no rows.
 */
package com.cg.android.babynames.origin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.R;

public class NameMeaningAdapter extends RecyclerView.Adapter<NameMeaningAdapter.MeanindAdapter> {

    @Override
    public MeanindAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meaning_row_item, parent, false);
        return new MeanindAdapter(view);
    }

    @Override
    public void onBindViewHolder(MeanindAdapter holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With a count of 0 the RecyclerView never requests or binds a holder, so neither method
        // above is reached.
        return 0;
    }

    public class MeanindAdapter extends RecyclerView.ViewHolder {


        public MeanindAdapter(View itemView) {
            super(itemView);

        }
    }
}
