/*
 * Backs a list of style child items with one TextView per row, drawing the remembered item in dark
 * grey and the others in lighter grey. A tap on a row reads the id stored as the TextView's tag,
 * moves the selection to that id and refreshes the list, then passes the row view and id to the
 * registered OnItemClickListener. The selection can also be set from outside by index or by id,
 * and each of these refreshes the list only when it finds a matching item.
 */
package com.yz.app.youzi.view.toshop;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

import java.util.List;

/**
 * item view adapter ,listView+textview implement the style select view's child view
 */
public class StyleSelectTextAdapter extends BaseAdapter {
	private List<StyleSelectFragment.StyleChildItem> mListData;
	/**
	 * Compared by id, not by reference, both in the click handler and in getView.
	 */
	private StyleSelectFragment.StyleChildItem selectedItem = null;	
	private LayoutInflater mInflater;
	private OnItemClickListener mOnItemClickListener;
	private int mTextSize = 0;

	static class Holder {
		TextView txtview;
	}
	
	public StyleSelectTextAdapter(Context context, List<StyleSelectFragment.StyleChildItem> listData) {
		mListData = listData;
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	private void init() {
		// Read once from a resource integer and converted with designedDP2px. The result is used
		// as a pixel size in getView.
		mTextSize = LocalDisplay.designedDP2px(FrontController.getInstance() 
				.getContext().getResources().getInteger(R.integer.size_normal));
		onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				TextView txtview = (TextView) view
				.findViewById(R.id.ui_styleselect_text_content);
				if (txtview != null) {
					long selectedId = (Long) txtview.getTag();
	
					// Tapping the item that is already selected skips the refresh, but the
					// listener is still notified.
					if(selectedItem == null || selectedId != selectedItem.id) {
						setSelectedPosition(selectedId);
					}
					if(mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(view, selectedId);
					}
				}
 				
			}
		};
	}
	/**
	 * Indexes at or past the end of the list are ignored, and the selection is left as it was.
	 */
	public void setSelectedPosition(int index) {
		if(mListData != null && index < mListData.size()) {
			selectedItem = mListData.get(index);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Linear search where the first item with a matching id wins. An unknown id leaves the
	 * selection unchanged and causes no refresh.
	 */
	public void setSelectedPosition(long childid) {
		if(mListData == null || mListData == null || mListData.size() <= 0) {
			return;
		}
		for(int i = 0; i < mListData.size(); i++) {
			if(childid == mListData.get(i).id) {
				selectedItem = mListData.get(i);
				notifyDataSetChanged();
				break;
			}
		}
	}
	/**
	 * Applies only to rows inflated after this call. Recycled rows keep the size they were created
	 * with.
	 */
	public void setTextSize(int tSize) {
		mTextSize = tSize;
	}
	/**
	 * One listener instance, built in init, is shared by every row.
	 */
	private View.OnClickListener onClickListener;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_styleselect_textview_item, null);
			holder = new Holder();
			holder.txtview = (TextView) convertView
					.findViewById(R.id.ui_styleselect_text_content);
			holder.txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			holder.txtview.setPadding(LocalDisplay.designedDP2px(30), LocalDisplay.designedDP2px(10), 0, LocalDisplay.designedDP2px(10));
			
			convertView.setOnClickListener(onClickListener);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(mListData != null && position < mListData.size()) {
			holder.txtview.setText(mListData.get(position).name);
			holder.txtview.setTag(mListData.get(position).id);
		} else {
			holder.txtview.setText("");
			holder.txtview.setTag(0);
		}

		// Any row whose id equals the selected item's id is highlighted, so items with duplicate
		// ids are all drawn dark.
		if(selectedItem != null && selectedItem.id == mListData.get(position).id) {
			holder.txtview.setTextColor(Color.rgb(60, 60, 60));
		} else {
			holder.txtview.setTextColor(Color.rgb(150, 150, 150));
		}
		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}
	
	public interface OnItemClickListener {
		public void onItemClick(View view, long id);
	}
	
	@Override
	public int getCount() {
		return mListData!=null? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
