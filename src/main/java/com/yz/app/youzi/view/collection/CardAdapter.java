/*
 * Adapts a deque of ProjectEntity items to CardView rows. Each row is inflated once and reused
 * through a Holder stored as its tag. The first row gets 44dp of top padding and no divider. Items
 * are found by walking the deque from its head, and each item shown is recorded once in
 * viewAlbumList.
 */
package com.yz.app.youzi.view.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yz.app.youzi.R;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.cache.DataCacheController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter
{
    class Holder
    {
        CardView card;
        View divider;
    }

    private Context mContext;
    private ArrayDeque<ProjectEntity> mData;
    private LayoutInflater mInflater;
    private DataCacheController mController;
    /**
     * Items in the order they were first shown. contains uses equals, and the adapter never trims
     * this list.
     */
    private List<ProjectEntity> viewAlbumList = new ArrayList<ProjectEntity>();

    /**
     * 44dp converted to pixels once from the display metrics.
     */
    private int dip44;

    public CardAdapter(Context context, ArrayDeque<ProjectEntity> projectList,
                       DataCacheController cache)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = projectList;
        mController = cache;
        initParams();
    }

    private void initParams()
    {
        dip44 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                44,
                                                mContext.getResources()
                                                        .getDisplayMetrics());
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getProjectEntityAtIndex(position);
    }

    @Override
    public long getItemId(int position)
    {
        ProjectEntity currentAlbum = getProjectEntityAtIndex(position);
        return Long.valueOf(currentAlbum.pid);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ProjectEntity currentAlbum = getProjectEntityAtIndex(position);
        // A linear scan, so each getView costs more as the number of distinct items shown grows.
        if(!viewAlbumList.contains(currentAlbum)){
            viewAlbumList.add(currentAlbum);
        }
        
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ui_item_card, null);
            holder = new Holder();
            holder.card = (CardView) convertView.findViewById(R.id.card);
            holder.card.setDataController(mController);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rows are recycled, so padding and divider are set on every call. Setting them only for
        // position 0 would carry the top padding into reused rows.
        if (position == 0) {
            convertView.setPadding(0, dip44, 0, 0);
            holder.divider.setVisibility(View.GONE);
        } else {
            convertView.setPadding(0, 0, 0, 0);
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.card.setData(currentAlbum, position);
        return convertView;
    }

    
    /**
     * Walks from the head until the counter passes index, keeping the last item seen. For items a,
     * b, c, d and index 2 it returns c. A negative index reads as 0, an index past the end returns
     * the last item, and an empty deque returns null.
     */
    private ProjectEntity getProjectEntityAtIndex(int index){
        ProjectEntity result = null;
        index = index < 0 ? 0 : index;
        int i = 0;
        for (ProjectEntity p : mData){
            if(i > index){
                break;
            }
            result = p;
            i++;
        }
        return result;
    }
    
    public List<ProjectEntity> getViewAlbumList(){
        return viewAlbumList;
    }
}
