/*
 * Shows a form for an address's name, number, region and detail, with a three-wheel picker for
 * province, city and district. On creation it reads an address id from its arguments, and
 * initLocation fills the form from LocationManager when that id is set. The wheel lists come from
 * a local SQLite region database: a province code selects its cities, and a city code selects its
 * districts. A change on a wheel reloads the lists below it. Confirm copies the wheel picks into
 * the three name fields, and Save writes them with the form text back through LocationManager.
 */
package com.yz.app.youzi.business.view.Location.edit;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.view.Location.LocationCallback;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.util.AnimateUtil;
import com.yz.app.youzi.util.AnimatorCallbackListener;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.widget.ImageButtonWithText;
import com.yz.app.youzi.widget.wheel.OnWheelChangedListener;
import com.yz.app.youzi.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * This one instance is its own click, wheel-change and animation-end listener, so onClick,
 * onChanged and onAnimatorEnd all run against the same fields.
 */
public class LocationEditFragment extends FrontController.FrontStub implements View.OnClickListener,OnWheelChangedListener,AnimatorCallbackListener {
  private View mThisView=null;
  private EditText   mEditName=null;
  private EditText   mEditNumber=null;
  /**
   * A plain TextView rather than an EditText, because the region is only set through the picker.
   */
  private TextView    mEditProvinceCity=null;
  private EditText   mEditDetail=null;
  
  /**
   * Panel holding the three wheels; it slides in and out along Y by its own height.
   */
  private LinearLayout mProvinceLayout=null;
  /**
   * Overlay behind the panel; it is visible only while the picker is open.
   */
  private RelativeLayout mSetProvinceContent=null;
  
  
  private WheelView mViewProvince;
  private WheelView mViewCity;
  private WheelView mViewDistrict;
  
  /**
   * Handle for the current query, taken from dbm and closed when that query finishes.
   */
  private SQLiteDatabase db ;
  /**
   * Replaced by a new manager on every query; each init method opens and closes its own database.
   */
  private LocationCityDBManager dbm;
  /**
   * Id of the address being edited. 0 means a new address, which also leaves out the Delete
   * action.
   */
  private long  mLocationID=0;
  /**
   * Region names last loaded or confirmed. They are shown concatenated, e.g. province "A", city
   * "B" and district "C" display as "ABC", and they are saved trimmed.
   */
  private String mProvinceName="";
  private String mCityName="";
  private String mAreaName="";
  
  /**
   * Lists backing the three wheels. Item i of a wheel is entry i of its list, which onClick and
   * the update methods rely on when mapping an index to a name or code.
   */
  protected List<LocationListItem> provincelist=null;
  protected List<LocationListItem> citylist=null;
  protected List<LocationListItem> arealist=null;
  
  /**
   * True while the picker panel is open; provincecityTranslateInOut flips it at the end of each
   * call.
   */
  private boolean mSetProvinceLayoutShow=false;
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered as a message handler on every create.
    MessageCenterController.getInstance().addMessageHandler(this);
    Bundle b = getArguments();
    if (b != null) {
      // A missing bundle or key leaves the id at 0, so the screen opens as a new address.
      mLocationID = b.getLong("locationid",0);
    }


  }

  @Override
  protected void handleResult(long hintCode, Bundle headerInfo, HandledResult handledResult) {
    super.handleResult(hintCode, headerInfo, handledResult);

  }

  @Override
  protected void handleError(long hintCode, Bundle headerInfo, Exception exp) {
    super.handleError(hintCode, headerInfo, exp);
  }
  @SuppressLint("InflateParams")
  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    mThisView = inflater.inflate(R.layout.layout_business_location_edit, null);
    if (mThisView != null) {

      mEditName = (EditText)mThisView.findViewById(R.id.business_locationedit_name);
      // Sizes are computed in pixels from designed dp values, so every text size here uses
      // COMPLEX_UNIT_PX.
      mEditName.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(16));
      mEditNumber = (EditText)mThisView.findViewById(R.id.business_locationedit_number);
      mEditNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(16));
      TextView mEditInstruction = (TextView)mThisView.findViewById(R.id.business_locationedit_location_txttitle);
      mEditInstruction.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(14));
      mEditProvinceCity = (TextView)mThisView.findViewById(R.id.business_locationedit_location_province);
      mEditProvinceCity.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(16));
      // Tapping the region text opens the picker panel.
      mEditProvinceCity.setOnClickListener(this);
      mEditDetail = (EditText)mThisView.findViewById(R.id.business_locationedit_detaillocation);
      mEditDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(16));
      SimpleDraweeView mDeleteDetail = (SimpleDraweeView)mThisView.findViewById(R.id.business_locationedit_deletedetail);
      mDeleteDetail.setOnClickListener(this);
      
      // The same 25-dp horizontal padding is shared by the save, cancel and confirm buttons.
      int padding=LocalDisplay.designedDP2px(25);
      ImageButtonWithText mSave = (ImageButtonWithText)mThisView.findViewById(R.id.business_locationedit_stub_save);
      mSave.setOnClickListener(this);
      mSave.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(18));
      mSave.getTextView().setPadding(padding, 0, padding, 0);
      
      ImageButtonWithText mCancel = (ImageButtonWithText)mThisView.findViewById(R.id.business_locationedit_location_cancel);
      mCancel.setOnClickListener(this);
      mCancel.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(16));
      mCancel.getTextView().setPadding(padding, 0, padding, 0);
      
      ImageButtonWithText mConfirm = (ImageButtonWithText)mThisView.findViewById(R.id.business_locationedit_location_confirm);
      mConfirm.setOnClickListener(this);
      mConfirm.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(16));
      mConfirm.getTextView().setPadding(padding, 0, padding, 0);
      
      
      mProvinceLayout = (LinearLayout)mThisView.findViewById(R.id.business_locationedit_province_selector);
      mSetProvinceContent =  (RelativeLayout)mThisView.findViewById(R.id.business_locationedit_province_selector_layout);
      // The overlay is clickable and toggles the panel closed, just like Cancel.
      mSetProvinceContent.setOnClickListener(this);
      
      mViewProvince = (WheelView) mThisView.findViewById(R.id.business_locationedit_province);
      mViewCity = (WheelView) mThisView.findViewById(R.id.business_locationedit_city);
      mViewDistrict = (WheelView) mThisView.findViewById(R.id.business_locationedit_area);
      
      // Runs only after every wheel and edit view has been found, because initLocation uses them.
      initLocation();
    }

    return mThisView;
  }
  public void initLocation()
  {
    
    // Only a saved id is looked up; an id the manager does not know leaves the form blank.
    if(mLocationID>0)
    {
      LocationManager.struct_location_item locationData=LocationManager.getInstance().GetLocationByLid(mLocationID);
      if(locationData!=null)
      {
        mEditName.setText(locationData.strName);
        mEditNumber.setText(locationData.strNumber);
        mProvinceName=locationData.strProvince;
        mCityName=locationData.strCity;
        mAreaName=locationData.strArea;
        // The region text is replaced only when a province is stored; an empty province keeps the
        // layout's own text.
        if(!mProvinceName.isEmpty())
          mEditProvinceCity.setText(mProvinceName+mCityName+mAreaName);
        mEditDetail.setText(locationData.strDetail);
      }
    }
    
    // All three wheels report changes to onChanged, which cascades from province to city to
    // district.
    mViewProvince.addChangingListener(this);
    mViewCity.addChangingListener(this);
    mViewDistrict.addChangingListener(this);
    
    // The province list is loaded once here; the city and district lists are rebuilt from it later
    // by updateCities and updateAreas.
    provincelist=initSpinnerProvince();
    mViewProvince.setViewAdapter(new LocationAdapter(FrontController.getInstance().getContext(),provincelist));
    mViewProvince.setVisibleItems(7);
    mViewCity.setVisibleItems(7);
    mViewDistrict.setVisibleItems(7);
    // updateCities already ends by calling updateAreas, so districts are queried twice here; both
    // calls leave the city and district wheels at index 0.
    updateCities();
    updateAreas();
  }
  @Override
  public void setupTitleLayout() {
    setTitle(R.string.business_location_receive_edit);
    showLeftImageView(true,R.drawable.back);
    setOnLeftClickedListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        FrontController.getInstance().finishTopFrontStub();
      }
    });
    // 已保存的地址可在此删除，返回时带回它的 id
    if(mLocationID>0)
    {
      showRightText(true);
      setRightText(R.string.common_delete);
      setOnRightTextViewClickedListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          // The delete runs before the stub closes, and mBackTypeParam is set in between.
          deleteLocation();
          mBackTypeParam=mLocationID;
          FrontController.getInstance().finishTopFrontStub();
        }
      });
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void cleanUp() {
    super.cleanUp();
  }
  @Override
  public void hideProgress() {
  }

  @Override
  public boolean finish() {

    // Fades the root view from opaque to transparent over 200 ms and sets it GONE when the fade
    // ends; true is returned at once, without waiting for the fade.
    PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

View v=getView();
// When no view exists yet, nothing animates and true is still returned.
if(v!=null)
{
  ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
  anim.setDuration(200);
  anim.addListener(new Animator.AnimatorListener() {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      v.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
  });
  anim.start();
}

    return true;
  }

@Override
public void onClick(View v) {
  switch (v.getId()) {
  // The region text, the overlay and Cancel all just toggle the picker; the saved names stay
  // unchanged.
  case R.id.business_locationedit_location_province:
  case R.id.business_locationedit_province_selector_layout:
  case R.id.business_locationedit_location_cancel:
    provincecityTranslateInOut();
    break;
  case R.id.business_locationedit_deletedetail:
    mEditDetail.setText("");
    break;
  case R.id.business_locationedit_stub_save:
    saveLocation();
    break;
  // Each wheel index is checked against its list's size, and a failed check keeps the previous
  // name. E.g. province index 2 with three provinces takes provincelist.get(2), while district
  // index 5 with an empty arealist keeps mAreaName.
  case R.id.business_locationedit_location_confirm:
    
    int pCurrent=mViewProvince.getCurrentItem();
    if(provincelist!=null&&pCurrent<provincelist.size())
      mProvinceName=provincelist.get(pCurrent).getName();
    pCurrent=mViewCity.getCurrentItem();
    if(citylist!=null && pCurrent<citylist.size())
      mCityName=citylist.get(pCurrent).getName();
    pCurrent=mViewDistrict.getCurrentItem();
    if(arealist!=null && pCurrent<arealist.size())
      mAreaName=arealist.get(pCurrent).getName();
    
    mEditProvinceCity.setText(mProvinceName+mCityName+mAreaName);
    
    
    // Toggling here closes the panel again after the names are copied.
    provincecityTranslateInOut();
    break;
  default:
    break;
  }
}

  // spinner 监听器
  class SpinnerOnSelectedListenerProvince implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Passes the chosen province's code into the city query.
      String pcode = ((LocationListItem)parent.getItemAtPosition(position)).getPcode();
      initSpinnerCity(pcode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }
  class SpinnerOnSelectedListenerCity implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Same pattern one level down: the chosen city's code drives the district query.
      String pcode = ((LocationListItem)parent.getItemAtPosition(position)).getPcode();
      initSpinnerArea(pcode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }
  class SpinnerOnSelectedListenerArea implements AdapterView.OnItemSelectedListener {

    /**
     * A district choice needs no follow-up, so both callbacks are empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }
   /**
    * Reads every province row: the code comes from the column named code, and the name comes from
    * column index 2 as GBK bytes. With no rows, the first read throws and the empty catch leaves
    * an empty list. A failure on a later row returns the rows read so far.
    */
   public List<LocationListItem> initSpinnerProvince(){  
     dbm = new LocationCityDBManager(getActivity());  
     dbm.openDatabase();  
     db = dbm.getDatabase();  
     
     List<LocationListItem> provincelist=new ArrayList<LocationListItem>();
     
     Cursor cursor=null; 
     try{  
         
         String sql="select * from province";  
         
         cursor = db.rawQuery(sql, null);       
            
         byte[] blob = null;  
         String code = "";  
         String result = "";  
         cursor.moveToFirst();  
         // The loop stops while sitting on the last row, so that row is added after the loop.
         while (!cursor.isLast()) {  
             code = cursor.getString(cursor.getColumnIndex("code"));  
             blob = cursor.getBlob(2);//name列是第三列，下标是2  
             // Names are stored as GBK byte blobs, so they are decoded before trimming.
             result = new String(blob, "gbk"); 
             result=result.trim();
             
             LocationListItem item = new LocationListItem();
             item.setName(result);
             item.setPcode(code);
             
             provincelist.add(item);
             cursor.moveToNext();  
         }  
         // Reads the final row the loop left unread.
         code = cursor.getString(cursor.getColumnIndex("code"));  
         blob = cursor.getBlob(2);//name列是第三列，下标是2  
         result = new String(blob, "gbk");  
         LocationListItem item = new LocationListItem();
         item.setName(result);
         item.setPcode(code);
         
         provincelist.add(item);
       }  
       catch(Exception ex)  
       {  
       }  
       // The cursor and database are closed on both the normal and the exception path.
       if(cursor!=null)  
         cursor.close();  
       dbm.closeDatabase();
       db.close();
       
     return provincelist; 
   }
   /**
    * Selects the first entry whose name contains item and returns its code; e.g. item "X" against
    * names ["AX", "X"] selects index 0. No match returns "" and leaves the spinner as it was. An
    * empty item selects index 0, which needs a non-empty list. Null entries are skipped but still
    * counted, so the index stays aligned with the spinner.
    */
   public String setSpinnerProvinceSelect(List<LocationListItem> list,String item,Spinner spn)
   {
     String pcode="";
     if(!item.isEmpty())
     {
       int iSelect=0;
       for(LocationListItem title : list)
       {
         
          if(title!=null)
          {
            String strCompare=title.getName();
            if(strCompare.contains(item))
            {
              spn.setSelection(iSelect,true);
              pcode=title.getPcode();
              return pcode;
            }
          }
          iSelect++;
       }
     }
     else
     {
       spn.setSelection(0,true);
       pcode=list.get(0).getPcode();
     }
     return pcode;
   }
   /**
    * Uses the same read pattern as the province query, limited to cities whose pcode equals param.
    * The value is bound as a query argument, not spliced into the SQL.
    */
   public List<LocationListItem> initSpinnerCity(String param)
   {  
     dbm = new LocationCityDBManager(getActivity());  
     dbm.openDatabase();  
     db = dbm.getDatabase();   
     //初始化城市信息  
     
     List<LocationListItem> citylist=new ArrayList<LocationListItem>();
     
     Cursor cursor=null; 
     try{   
         
         String sql="select * from city where pcode=?";  
         cursor = db.rawQuery(sql, new String[] { param });       
            
         byte[] blob = null;  
         String code = "";  
         String result = "";  
         cursor.moveToFirst();  
         while (!cursor.isLast()) {  
             code = cursor.getString(cursor.getColumnIndex("code"));  
             blob = cursor.getBlob(2);//name列是第三列，下标是2  
             result = new String(blob, "gbk"); 
             result=result.trim();
             
             LocationListItem item = new LocationListItem();
             item.setName(result);
             item.setPcode(code);
             
             citylist.add(item);
             cursor.moveToNext();  
         }  
         code = cursor.getString(cursor.getColumnIndex("code"));  
         blob = cursor.getBlob(2);//name列是第三列，下标是2  
         result = new String(blob, "gbk");  
         LocationListItem item = new LocationListItem();
         item.setName(result);
         item.setPcode(code);
         
         citylist.add(item);
       }  
       catch(Exception ex)  
       {  
       }  
       if(cursor!=null)  
         cursor.close();  
       dbm.closeDatabase();
       db.close();
       
       return citylist;
   }
   /**
    * District counterpart of initSpinnerCity, filtered on the district table's pcode column.
    */
   public List<LocationListItem> initSpinnerArea(String param){  
     dbm = new LocationCityDBManager(getActivity());  
     dbm.openDatabase();  
     db = dbm.getDatabase();   
     
     //初始化县城信息  
     
     List<LocationListItem> arealist=new ArrayList<LocationListItem>();
     
     Cursor cursor=null; 
     try{   
         
         String sql="select * from district where pcode=?";  
         cursor = db.rawQuery(sql, new String[] { param });       
            
         byte[] blob = null;  
         String code = "";  
         String result = "";  
         cursor.moveToFirst();  
         while (!cursor.isLast()) {  
             code = cursor.getString(cursor.getColumnIndex("code"));  
             blob = cursor.getBlob(2);//name列是第三列，下标是2  
             result = new String(blob, "gbk"); 
             result=result.trim();
             
             LocationListItem item = new LocationListItem();
             item.setName(result);
             item.setPcode(code);
             
             arealist.add(item);
             cursor.moveToNext();  
         }  
         code = cursor.getString(cursor.getColumnIndex("code"));  
         blob = cursor.getBlob(2);//name列是第三列，下标是2  
         result = new String(blob, "gbk");  
         LocationListItem item = new LocationListItem();
         item.setName(result);
         item.setPcode(code);
         
         arealist.add(item);
       }  
       catch(Exception ex)  
       {  
       }  
       if(cursor!=null)  
         cursor.close();  
       dbm.closeDatabase();
       db.close();
       return arealist;
   }  
   
   /**
    * Updates the stored address for mLocationID, or creates one when none is found. A new address
    * becomes the default when the manager holds no addresses yet. Form text and region names are
    * trimmed before they are written.
    */
   public void saveLocation()
   {
     LocationManager.struct_location_item locationData=LocationManager.getInstance().GetLocationByLid(mLocationID);
     if(locationData==null)
     {
       locationData=LocationManager.getInstance().newLocationItem();
       if(LocationManager.getInstance().getLocationData().size()==0)
         locationData.bDefault=true;
     }
     
     locationData.strName = mEditName.getText().toString().trim();
     locationData.strNumber = mEditNumber.getText().toString().trim();
     locationData.strProvince=mProvinceName.trim();
     locationData.strCity=mCityName.trim();
     locationData.strArea=mAreaName.trim();
     locationData.strDetail = mEditDetail.getText().toString().trim();
     // On add or edit this callback stores the id in mBackTypeParam, and on complete it closes
     // this stub.
     LocationCallback callback=new LocationCallback() {
      
      @Override
      public void setdefault(long id) {
      }
      
      @Override
      public void edit(long id) {
        mBackTypeParam=id;
      }
      
      @Override
      public void delete(long id) {
      }
      
      @Override
      public void add(long id) {
        mBackTypeParam=id;
      }
      @Override
      public void complete() {
        FrontController.getInstance().finishTopFrontStub();
      }
    };
     LocationManager.getInstance().addLocationList(locationData,callback);
     
   }
   /**
    * Removes mLocationID through LocationManager; it is called only from the Delete action, which
    * exists only for a saved id.
    */
   public void deleteLocation()
   {
     LocationManager.getInstance().deleteLocationList(mLocationID);
   }

  /**
   * A province change rebuilds the cities, and through them the districts; a city change rebuilds
   * the districts; a district change needs nothing.
   */
  @Override
  public void onChanged(WheelView wheel, int oldValue, int newValue) {
    if (wheel == mViewProvince) {
      updateCities();
    } else if (wheel == mViewCity) {
      updateAreas();
    } 
  }
  /**
   * Reads the province under the wheel, loads its cities, resets the city wheel to its first entry
   * and then cascades to districts. An index outside provincelist leaves the city and district
   * wheels as they were.
   */
  private void updateCities() {
    int pCurrent = mViewProvince.getCurrentItem();
    if(provincelist!=null && pCurrent<provincelist.size())
    {
      String pcode = provincelist.get(pCurrent).getPcode();
      citylist=initSpinnerCity(pcode);
      mViewCity.setViewAdapter(new LocationAdapter(FrontController.getInstance().getContext(),citylist));
      mViewCity.setCurrentItem(0);
      updateAreas();
    }

  }
  /**
   * Loads the districts of the city under the wheel and resets the district wheel to its first
   * entry. An index outside citylist leaves the district wheel unchanged.
   */
  private void updateAreas() {
    int pCurrent = mViewCity.getCurrentItem();
    if(citylist!=null && pCurrent<citylist.size())
    {
      String pcode = citylist.get(pCurrent).getPcode();
      arealist=initSpinnerArea(pcode);
      mViewDistrict.setViewAdapter(new LocationAdapter(FrontController.getInstance().getContext(),arealist));
      mViewDistrict.setCurrentItem(0);
    }
  }

  /**
   * When the panel is hidden, it slides up from its own height to 0 and the overlay is shown. When
   * it is open, it slides back down, passing this as the listener so onAnimatorEnd hides the
   * overlay afterwards. Opening also moves each wheel to the first entry whose name contains the
   * saved name. The lists are reloaded between levels so each search runs on the right list.
   */
  public void provincecityTranslateInOut()
  {
    int iHeight=mProvinceLayout.getHeight();
    if(mSetProvinceLayoutShow)
    {
      AnimateUtil.translateY(mProvinceLayout, 0,iHeight, 300, LocationEditFragment.this);
    }
    else
    {
      AnimateUtil.translateY(mProvinceLayout, iHeight, 0, 300, null);
      
      if(mSetProvinceContent!=null)
        mSetProvinceContent.setVisibility(View.VISIBLE);
      
      // Example: with saved city "B" and cities ["A", "B", "C"], counting stops at "B" and gives
      // index 1; with no match, the index falls back to 0.
      if(!mProvinceName.isEmpty())
      {
        boolean bGot=false;
        int iSelect=0;  
        
        for(int i=0;i<provincelist.size();i++){
          String str=provincelist.get(i).getName();
          if(!bGot)
          {
            if(str.contains(mProvinceName))
            {
              bGot=true;
            }
            else
              iSelect++;
          }
          
        }
        // mProvinceName is non-empty inside this branch, so only a failed search resets the index
        // to 0.
        if(!bGot||mProvinceName.isEmpty())
          iSelect=0;
        
        mViewProvince.setCurrentItem(iSelect);
        // The cities must be reloaded for the chosen province before the city search, because that
        // search reads citylist.
        updateCities();
        
        bGot=false;
        iSelect=0;  
        
        for(int i=0;i<citylist.size();i++){
          String str=citylist.get(i).getName();
          if(!bGot)
          {
            if(str.contains(mCityName))
            {
              bGot=true;
            }
            else
              iSelect++;
          }
          
        }
        if(!bGot||mCityName.isEmpty())
          iSelect=0;
        
        mViewCity.setCurrentItem(iSelect);
        // The districts are reloaded for the chosen city before the district search, for the same
        // reason.
        updateAreas();
        
        
        bGot=false;
        iSelect=0;  
        
        for(int i=0;i<arealist.size();i++){
          String str=arealist.get(i).getName();
          if(!bGot)
          {
            if(str.contains(mAreaName))
            {
              bGot=true;
            }
            else
              iSelect++;
          }
          
        }
        if(!bGot||mAreaName.isEmpty())
          iSelect=0;
        mViewDistrict.setCurrentItem(iSelect);
        
      }
      else
      {
        // Without a saved province, the province wheel goes back to its first entry.
        mViewProvince.setCurrentItem(0);
        mViewProvince.setCurrentItem(0);
        mViewProvince.setCurrentItem(0);
      }
    }
    
    // Flipped after the animation is started, so onAnimatorEnd sees the new state when the
    // slide-out finishes.
    mSetProvinceLayoutShow=!mSetProvinceLayoutShow;
  }

  @Override
  public void onAnimatorEnd() {
    // Hides the overlay only if the panel is still meant to be closed, so reopening during the
    // slide-out keeps it visible.
    if(mSetProvinceContent!=null && !mSetProvinceLayoutShow)
    {
      mSetProvinceContent.setVisibility(View.INVISIBLE);
    }
  }

}
