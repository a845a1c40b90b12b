package com.yz.app.youzi.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Get a View that displays an item at the specified position.
     * 获取一个条目视图
     * @param index the item index
     * @param convertView  get index given view
     * @param parent the parrent
     * @return View corresponding to the data at the specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Get a View that displays the empty item
     * 
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the item view
     * 获取空的条目视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
}
