/*
 * Plain holder for one list entry; both fields start as empty strings, and the setters store
 * whatever they are passed, null included.
 */
package com.yz.app.youzi.business.view.Location.edit;

/**
 * 省/市/区列表中的一项：名称和代码（下一级以它作 pcode）。
 */
public class LocationListItem {
  private String name="";
  private String pcode="";

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name=name;
  }
  public String getPcode() {
    return pcode;
  }
  public void setPcode(String pcode) {
    this.pcode=pcode;
  }
}
