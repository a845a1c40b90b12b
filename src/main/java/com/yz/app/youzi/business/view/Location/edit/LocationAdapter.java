/*
 * Supplies wheel rows from a list of LocationListItem, showing each item's name as the row text.
 */
package com.yz.app.youzi.business.view.Location.edit;

import android.content.Context;

import com.yz.app.youzi.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class LocationAdapter extends AbstractWheelTextAdapter {
  private List<LocationListItem> datalist=null;
  
  public LocationAdapter(Context context,List<LocationListItem> list)
  {
    super(context);
    datalist=list;
  }
  @Override
  public CharSequence getItemText(int index) {
    String sRet=null;
    // A negative or past-end index, or a null list, gives null text instead of throwing;
    // getItemsCount likewise reports 0 for a null list.
    if(index >=0 && datalist!=null && index<datalist.size())
    {
      LocationListItem item = datalist.get(index);
      if(item instanceof LocationListItem)
        sRet=item.getName();
      else
        sRet=item.toString();
    }
    return sRet;
  }
  @Override
  public int getItemsCount() {
    if(datalist!=null) return datalist.size();
    else return 0;
  }
}
