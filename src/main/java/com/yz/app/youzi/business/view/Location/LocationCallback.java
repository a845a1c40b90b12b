/*
 * Callbacks that an address-list operation reports back through, keyed by address id.
 */
package com.yz.app.youzi.business.view.Location;

public interface LocationCallback {
  public void setdefault(long id);
  public void edit(long id);
  public void delete(long id);
  public void add(long id);
  public void complete();
}
