/*
 * Lays out a StickyListHeadersListView over thirty rows grouped by tens and reads the header it
 * shows on top. The header is read before and after setSelection(15). Each setSelection needs
 * another measure and layout before the header text changes.
 */
package com.yz.app.youzi.widget.stickylistheaders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The city list: the header of the first visible item stays on top. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickyListHeadersListViewTest {

	/** 30 rows in groups of ten, headed "G0", "G1", "G2". */
	private static class GroupAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		@Override
		public int getCount() {
			return 30;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			view.setText("row" + position);
			return view;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			view.setText("G" + getHeaderId(position));
			return view;
		}

		@Override
		public long getHeaderId(int position) {
			// Integer division groups rows by tens: 0–9 give 0, 10–19 give 1, 20–29 give 2, so row
			// 15 is under "G1".
			return position / 10;
		}
	}

	@Test
	public void headerFollowsTheFirstVisibleItem() {
		StickyListHeadersListView list = new StickyListHeadersListView(RuntimeEnvironment.getApplication(), null);
		list.setAdapter(new GroupAdapter());
		layout(list);
		// The sticky header is taken as the list's child at index 1, so this depends on how the
		// widget orders its children.
		TextView header = (TextView) list.getChildAt(1);
		assertEquals("G0", header.getText().toString());

		list.setSelection(15);
		layout(list);
		// The same header view now reads "G1", so the widget rebinds its header rather than
		// replacing it.
		assertEquals("G1", header.getText().toString());
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	private static void layout(View view) {
		// Exact specs make the list 400 by 300, too short for all 30 rows, so selecting 15
		// scrolls.
		view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 300);
	}
}
