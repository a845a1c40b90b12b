/*
 * A ListView subclass that can drop all of its registered header or footer entries by reaching
 * into ListView's private lists through reflection. Each reset method looks up its Field once,
 * caches it, and then clears the list in place. A missing field or a blocked access is printed and
 * otherwise ignored.
 */
package com.yz.app.youzi.view.casedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ResetHeaderFooterListView extends ListView {

  /**
   * Cached reflective handles; each stays null until the first call of its reset method resolves
   * it.
   */
  private Field mFooterViewInfosField;
  private Field mHeaderViewInfosField;

  public ResetHeaderFooterListView(Context context) {
    super(context);
  }

  public ResetHeaderFooterListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ResetHeaderFooterListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void resetFooterView() {
    try {
      if (mFooterViewInfosField == null) {
        mFooterViewInfosField = ListView.class.getDeclaredField("mFooterViewInfos");
        mFooterViewInfosField.setAccessible(true);
      }
      @SuppressWarnings("rawtypes")
      ArrayList list = (ArrayList) mFooterViewInfosField.get(this);
      // Field.get returns ListView's own list, not a copy, so clearing it removes the
      // registrations ListView itself reads.
      list.clear();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  public void resetHeaderView() {
    try {
      if (mHeaderViewInfosField == null) {
        mHeaderViewInfosField = ListView.class.getDeclaredField("mHeaderViewInfos");
        mHeaderViewInfosField.setAccessible(true);
      }
      @SuppressWarnings("rawtypes")
      ArrayList list = (ArrayList) mHeaderViewInfosField.get(this);
      list.clear();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}
