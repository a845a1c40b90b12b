/*
 * A card list that adds a load-more footer, sends scroll events on to several listeners, and
 * decides for each gesture whether a horizontal drag belongs to a child that can scroll sideways.
 * It registers itself as ListView's own scroll listener and forwards every event to the listeners
 * added through setOnScrollListener or addOnScrollListener. The footer holds a progress view and a
 * no-more-data text and is re-added on every setAdapter. The bottom listener fires when the
 * footer's midpoint is above the list's bottom while the progress view shows, checked after each
 * global layout and when scrolling goes idle.
 */
package com.yz.app.youzi.view.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.view.casedetail.ResetHeaderFooterListView;
import com.yz.app.youzi.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class CardListView extends ResetHeaderFooterListView implements AbsListView.OnScrollListener {

    public interface OnScrollBottomListener {
        public void onScrollBottom(View footView);
    }

    /**
     * Per-gesture decision: UNKNOW until a move is classified, SKIP leaves the gesture to
     * children, and HANDLE makes the list take it.
     */
    private static final int MODE_UNKNOW = 0;
    private static final int MODE_SKIP = 1;
    private static final int MODE_HANDLE = 2;

    private int mMode;
    private float mDownX;
    private float mDownY;
    /**
     * 5dp in pixels, the minimum move used to classify a drag.
     */
    private int SIDE;

    private OnScrollBottomListener mBottomListener;
    private List<OnScrollListener> mListener;
    private View mFootView;
    private ProgressView mProgressFoot;
    private View mNoMoreDataTextView;

    private Rect tempRect = new Rect();

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        enableFootProgress(true);
    }

    /**
     * Descends to the deepest child under (dx, dy), shifting coordinates into each child's frame,
     * and asks whether any view on that path can scroll horizontally against the sign of
     * direction. This list is checked last. A finger moving 30px right gives direction 30, so the
     * test is canScrollHorizontally(-30).
     */
    private boolean canChildScroll(View v, int direction, int dx, int dy) {
        if ((v instanceof ViewGroup)) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                child.getHitRect(tempRect);

                if (tempRect.contains(dx, dy)) {
                    if (canChildScroll(child, direction,
                            dx - child.getLeft(),
                            dy - child.getTop())) {
                        return true;
                    }
                    // Only the first child whose hit rect holds the point is explored; later
                    // overlapping siblings are not checked.
                    break;
                }
            }
        }
        return v.canScrollHorizontally(-direction);
    }

    @SuppressLint("InflateParams")
    private void init() {
        SIDE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        mListener = new ArrayList<OnScrollListener>();
        // Calls super because setOnScrollListener is overridden below to add to mListener instead.
        super.setOnScrollListener(this);
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.ui_foot_view, null);
        mProgressFoot = (ProgressView) mFootView.findViewById(R.id.foot_view_more_progress_view);
        mNoMoreDataTextView = (TextView) mFootView.findViewById(R.id.foot_view_no_more_text);

        ViewTreeObserver vto = mFootView.getViewTreeObserver();
        // Firing after layout lets a list short enough to show the footer without scrolling still
        // ask for more. It fires again on each layout while the condition holds.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                AbsListView p = (AbsListView) mFootView.getParent();
                // More than one child means at least one row besides the footer is on screen.
                if (p != null
                        && p.getChildCount() > 1
                        && mFootView.getTop() + (mFootView.getHeight() / 2) <
                                getBottom() &&
                        mFootView.getVisibility() == VISIBLE
                        && mProgressFoot.getVisibility() == View.VISIBLE
                        && mBottomListener != null) {
                    mBottomListener.onScrollBottom(mFootView);
                }

            }
        });
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mListener.add(listener);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    /**
     * The progress view's visibility gates both bottom triggers, so disabling it stops
     * onScrollBottom calls and shows the no-more-data text instead.
     */
    public void enableFootProgress(boolean enable) {
        if (enable) {
            mProgressFoot.setVisibility(VISIBLE);
            mNoMoreDataTextView.setVisibility(View.INVISIBLE);
        } else {
            mProgressFoot.setVisibility(View.INVISIBLE);
            mNoMoreDataTextView.setVisibility(VISIBLE);
        }
    }

    public ProgressView getFootProgress() {
        return mProgressFoot;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            mMode = MODE_UNKNOW;
            mDownX = ev.getX();
            mDownY = ev.getY();
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // Classified once per gesture; the mode holds until the next ACTION_DOWN.
            if (mMode == MODE_UNKNOW) {
                float mX = Math.abs(ev.getX() - mDownX);
                float mY = Math.abs(ev.getY() - mDownY);
                // Suppose SIDE is 15px. A move of 20 across and 8 down is horizontal, so the
                // children are asked. A move of 3 across and 2 down stays undecided, because mY is
                // neither above SIDE nor above mX.
                if (mX < SIDE || mX < mY) {
                    if (mY > SIDE || mY > mX) {
                        mMode = MODE_HANDLE;
                    }
                } else if (canChildScroll(this, (int) (ev.getX() - mDownX), (int) mDownX,
                        (int) mDownY)) {
                    mMode = MODE_SKIP;
                } else {
                    mMode = MODE_HANDLE;
                }
            }
            break;
        }
        }

        // super still runs while intercepting, so ListView tracks the gesture. While undecided,
        // the result comes from super.onInterceptTouchEvent.
        if (mMode != MODE_SKIP) {
            if (mMode == MODE_HANDLE) {
                super.onInterceptTouchEvent(ev);
                ret = true;
            } else {
                ret = super.onInterceptTouchEvent(ev);
            }
        }

        return ret;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        for (OnScrollListener l : mListener) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (OnScrollListener l : mListener) {
            l.onScrollStateChanged(view, scrollState);
        }
        // ListView's count includes the footer, so the last visible position equal to count minus
        // one means the footer is on screen.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && mFootView.getVisibility() == VISIBLE
                && getLastVisiblePosition() == getCount() - 1
                && mFootView.getTop() + (mFootView.getHeight() / 2) < getBottom()
                && mProgressFoot.getVisibility() == View.VISIBLE
                && mBottomListener != null) {
            mBottomListener.onScrollBottom(mFootView);
        }
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mListener.remove(listener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Clearing first keeps one footer across repeated setAdapter calls. Adding it before
        // super.setAdapter lets ListView wrap the adapter to include it.
        resetFooterView();
        addFooterView(mFootView);
        super.setAdapter(adapter);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener l) {
        if (mBottomListener != l) {
            mBottomListener = l;
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        addOnScrollListener(l);
    }
}
