/*
 * A vertical LinearLayout driven by a ListAdapter, with divider drawable and height read from XML
 * attributes. setAdapter moves its data-set observer from the old adapter to the new one, then
 * clears the current children and calls inflateView. The observer repeats that clear-then-inflate
 * step whenever the adapter reports a change or invalidation. Clearing removes every child and
 * queues the non-divider ones in mRecycleViews, so dividers are told apart only by their String
 * tag.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.yz.app.youzi.R;

import java.util.LinkedList;
import java.util.Queue;

public class ExtendedListView extends LinearLayout {

    /**
     * Dividers carry this tag; clearView matches it only when the tag is a String equal to this
     * value.
     */
    private static final String DIVIDER_TAG = "DIVIDER";

    /**
     * The adapter
     */
    private ListAdapter mAdapter;
    /**
     * Held so setAdapter can unregister it from the previous adapter before switching.
     */
    AdapterDataSetObserver mDataSetObserver;

    /**
     * Used to delegate click event
     */
    private AdapterView.OnItemClickListener mListener;

    /**
     * Used to a recycle collection.
     */
    @SuppressWarnings("rawtypes")
    private Queue<View> mRecycleViews = new LinkedList<View>();
    /**
     * Used to draw a divider
     */
    private Drawable mDividerColor;
    private int mDividerHeight;

    @SuppressWarnings("rawtypes")
    public ExtendedListView(Context context) {
        super(context);

        init();
    }

    @SuppressWarnings("rawtypes")
    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        initAttrs(attrs, 0);
    }

    @SuppressWarnings("rawtypes")
    public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
        initAttrs(attrs, defStyle);
    }

    /**
     * Clears current view
     */
    private void clearView() {
        // Walks from the last child down so each removal leaves the indices still to be visited
        // unchanged; views therefore enter the queue bottom-first.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            removeView(view);

            // No se recicla los divisores
            boolean isDivider = String.class.isInstance(view.getTag()) && DIVIDER_TAG.equals(view.getTag()
                    .toString());
            if (!isDivider) {
                mRecycleViews.offer(view);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void inflateView() {
    }

    private void init() {
        // Every constructor runs this, so children always stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        // The styled attributes resolve against defStyle, and the TypedArray is recycled as soon
        // as both values are read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ExtendedListView,
                defStyle,
                0);
        // The divider height falls back to 1 px when the attribute is absent.
        mDividerColor = ta.getDrawable(R.styleable.ExtendedListView_extDivider);
        mDividerHeight = ta.getDimensionPixelSize(R.styleable.ExtendedListView_extDividerHeight, 1);
        ta.recycle();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's changes from rebuilding this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        if (adapter != null) {
            mAdapter = adapter;
            // Each adapter gets its own observer instance.
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
            // Children are cleared before inflating so old views end up in the recycle queue, not
            // alongside new ones.
            clearView();
            inflateView();
        }
    }

    /**
     * Sets the listener
     *
     * @param listener listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Assigning only on change keeps an identical listener untouched.
        if (mListener != listener) {
            mListener = listener;
        }
    }

    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // A change and an invalidation are handled the same way, with a full clear and
            // rebuild.
            clearView();
            inflateView();
        }

        @Override
        public void onInvalidated() {
            clearView();
            inflateView();
        }
    }
}
