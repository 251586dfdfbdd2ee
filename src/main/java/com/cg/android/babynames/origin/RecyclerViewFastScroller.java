package com.cg.android.babynames.origin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A draggable handle beside a RecyclerView. Dragging it scrolls the list to the same proportion of
 * its items, and a bubble next to the handle shows the text the adapter gives for that row. The
 * handle follows the list when it is scrolled by other means.
 * <p>
 * Place it over the right edge of the list, as tall as the list. setViewsToUse inflates the bubble
 * and handle into it. Both are moved within this view's height, so the inflated root must start at
 * this view's top and fill its height (a merge root, or a root with match_parent height).
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * Implemented by an adapter that wants a text in the bubble while the handle is dragged.
     */
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    /**
     * How far left of the handle, in dp, a touch still starts a drag.
     */
    private static final int TOUCH_SLOP_DP = 16;

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;
    private boolean isDragging;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // While dragging, the handle follows the finger and the list follows the handle.
            if (!isDragging) {
                updatePositionFromList();
            }
        }
    };

    public RecyclerViewFastScroller(Context context) {
        super(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the given layout into this view and finds the bubble and the handle in it. The
     * bubble stays gone, taking no width, until the handle is dragged.
     */
    public void setViewsToUse(@LayoutRes int layoutResId, @IdRes int bubbleResId, @IdRes int handleResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = findViewById(bubbleResId);
        handle = findViewById(handleResId);
        if (bubble != null) {
            bubble.setVisibility(GONE);
        }
        // The new views have no size yet; place them once they are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                updatePositionFromList();
            }
        });
    }

    /**
     * Follows the given list. Its adapter is read each time it is needed, so it may be set later.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(onScrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePositionFromList();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The bubble has its height only once laid out after it is made visible.
        placeBubble();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density;
                // A touch away from the handle goes on to the list underneath.
                if (handle == null || getItemCount() == 0 || event.getX() < handle.getX() - slop
                        || event.getY() < handle.getY() - slop
                        || event.getY() > handle.getY() + handle.getHeight() + slop) {
                    return false;
                }
                isDragging = true;
                // Keeps a parent such as the drawer from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                handle.setSelected(true);
                if (bubble != null) {
                    bubble.setVisibility(VISIBLE);
                }
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    return false;
                }
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging) {
                    return false;
                }
                isDragging = false;
                handle.setSelected(false);
                if (bubble != null) {
                    bubble.setVisibility(GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int getItemCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        return recyclerView.getAdapter().getItemCount();
    }

    /**
     * Moves the handle to y and scrolls the list to the row at the same proportion of its length.
     */
    private void dragTo(float y) {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        float proportion = Math.max(0f, Math.min(1f, y / getHeight()));
        setViewPositions(proportion);

        int position = Math.round(proportion * (itemCount - 1));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }

        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (bubble != null && adapter instanceof BubbleTextGetter) {
            bubble.setText(((BubbleTextGetter) adapter).getTextToShowInBubble(position));
        }
    }

    /**
     * Places the handle at the list's current scroll proportion.
     */
    private void updatePositionFromList() {
        if (handle == null || recyclerView == null) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        setViewPositions(range > 0 ? (float) offset / range : 0f);
    }

    /**
     * Puts the handle at the given proportion of this view's height, and the bubble beside it.
     */
    private void setViewPositions(float proportion) {
        handle.setY(proportion * (getHeight() - handle.getHeight()));
        placeBubble();
    }

    /**
     * Puts the bubble's bottom level with the handle's middle, kept inside this view.
     */
    private void placeBubble() {
        if (bubble == null || handle == null || bubble.getVisibility() != VISIBLE) {
            return;
        }
        float bubbleY = handle.getY() + handle.getHeight() / 2f - bubble.getHeight();
        bubble.setY(Math.max(0f, Math.min(getHeight() - bubble.getHeight(), bubbleY)));
    }
}
