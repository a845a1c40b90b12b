package com.yz.app.youzi.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter class you should use with {@link StickyListHeadersListView}.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * Get a view that displays the header for this position.
	 * This can either be a new View, or a header view that we are recycling.
	 * 
	 * @param position the adapter position
	 * @param convertView the old header view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the header view
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get the ID of the header at <code>position</code>. Typically this will
	 * be accomplished by checking the adapter data at <code>position</code>
	 * to find the appropriate criteria to determine the current header ID.
	 *
     * @param position Adapter message position
     * @return The header ID at position as an integer
     */
    long getHeaderId(int position);
}
