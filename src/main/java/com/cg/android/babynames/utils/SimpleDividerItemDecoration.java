/*
 * Draws a divider drawable under each visible RecyclerView item, spanning the list's width inside
 * its padding. It paints in onDrawOver and adds no item offsets, so the divider is drawn on top of
 * item content rather than in reserved space.
 */
package com.cg.android.babynames.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.R;

/**
 * <ul>
 * <li>Draws the Divider Between RecyclerView items</li>
 * <li>It is drawn from onDrawOver</li>
 * </ul>
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
	private Drawable mDivider;

	public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.recyler_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts at the child's bottom plus its bottom margin and is as tall as
            // the drawable's intrinsic height, so the last visible item gets one too.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
