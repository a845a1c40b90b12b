/*
 * Shows a Baidu map that locates the user, displays their address and marks shops for their city,
 * with a panel for the tapped shop. createView builds the map and starts the location client and
 * geocoder; the first location fix centres the map and asks for a reverse geocode, whose city name
 * is passed to ShopDataController.refreshDataFromNet. The controller reports to this stub's
 * operation listener, set in initData, and handleResult draws one marker per shop and stores the
 * shop under its list index, which is also the marker's z-index. Tapping a marker fills the panel
 * from that map, and tapping the panel opens the shop detail screen for the stored shop id.
 */
package com.yz.app.youzi.view.baidu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.ShopDataController;
import com.yz.app.youzi.model.ShopModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.shop.ShopDetailFragment;

import java.util.HashMap;

public class BaiduMapFragment extends FrontController.FrontStub 
   implements OnGetGeoCoderResultListener, View.OnClickListener {
	
	private View mThisView = null;
	private TextView txtLocation = null;
	private ImageView btnFreshLocation = null;
	private BaiduMap mBaiduMap;
	private MapView mMapView; 
	/**
	 * Set back to true by the refresh button, so the next fix centres the map and reverse-geocodes
	 * again.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	private LocationClient mLocClient;
	/**
	 * Latest fix in bd09ll coordinates; both stay 0.0 until the first fix, and marker distances
	 * are measured from them.
	 */
	private double fLongitude = 0.0,fLatitude = 0.0;
	private GeoCoder mSearch = null; // 搜索模块
	private TextView txtShopName = null;
	private TextView txtShopLocation = null;
	/**
	 * Shop id of the last tapped marker; it is -1 until a marker has been tapped.
	 */
	private int mShowShopID = -1;
	/**
	 * Keyed by each shop's index in the last result list, which is also its marker's z-index; it
	 * is rebuilt on every successful result.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,ShopModel> mMapShop = new HashMap<Integer,ShopModel> ();
	
    /**
     * One icon is shared by all shop markers and is recycled in onDestroy.
     */
    private BitmapDescriptor bPosIcon = BitmapDescriptorFactory  
            .fromResource(R.drawable.baidumap_shop_location);  
    
    private LocationClientOption option; 
    
    /** 
     *  定位SDK监听函数 
     */
	private MyLocationListenner myListener;
	/**
	 * Every fix updates the my-location layer and the stored coordinates, but only the first fix
	 * after start or a refresh moves the map and asks for the address.
	 */
	public class MyLocationListenner implements BDLocationListener {  
        @Override  
        public void onReceiveLocation(BDLocation location) {  
            // map view 销毁后不在处理新接收的位置  
            if (location == null || mMapView == null) {
            	
                return;
            }
            
            MyLocationData locData = new MyLocationData.Builder()  
                    .accuracy(location.getRadius())  
                    // 此处设置开发者获取到的方向信息，顺时针0-360  
                    .direction(location.getDirection()).latitude(location.getLatitude())  
                    .longitude(location.getLongitude()).build();  
            mBaiduMap.setMyLocationData(locData);  
            
            fLongitude = location.getLongitude();
            fLatitude = location.getLatitude();
            if (isFirstLoc) {
                isFirstLoc = false;  
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());  
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                
                mBaiduMap.animateMapStatus(u);    
                
                // Same point as ll; the answer comes back in onGetReverseGeoCodeResult.
                LatLng ptCenter = new LatLng(fLatitude, fLongitude);  
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()  
                        .location(ptCenter));
                
                return;  
            }
        }  
        public void onReceivePoi(BDLocation poiLocation) {  
        }  
    }
	
	@Override
	protected void handleResult(long resultCode, Bundle bundle, 
			HandledResult handler) { 
		// Only result code 0 is handled; overlays and the index map are both cleared first, so
		// markers and entries always match the new list.
		if (resultCode == 0) {
			mBaiduMap.clear();
			mMapShop.clear();
			
			if (handler != null && handler.results.size() > 0) {
				for (int i = 0; i < handler.results.size(); i++) {
					// Each result is cast to ShopModel, and z-index i ties its marker to entry i,
					// so a three-shop list gets z-indices 0, 1 and 2.
					ShopModel sM = (ShopModel)(handler.results.get(i));
					
					LatLng llP = new LatLng(sM.latitude, sM.longitude);
					OverlayOptions ooC = new MarkerOptions().position(llP).zIndex(i).icon(bPosIcon);
					mBaiduMap.addOverlay(ooC);
					mMapShop.put(i, sM);
				}
			}
		}
	}

	@Override
	protected void handleError(long resultCode, Bundle bundle,
			Exception exception) {

	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// Inflated without a parent, so the inflate call does not apply layout params from the XML
		// root.
		mThisView = inflater.inflate(R.layout.layout_baidumap, null);
		 //获取地位信息的Textview
        txtLocation = (TextView)mThisView.findViewById(R.id.layout_baidu_mylocation);
        // Text sizes are given in pixels, converted from designed dp values by LocalDisplay.
        txtLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		LocalDisplay.designedDP2px(14));
        
        btnFreshLocation = (ImageView) mThisView.findViewById(R.id.layout_baidu_fresh);
        btnFreshLocation.setOnClickListener(this);
        
        RelativeLayout btnDetail = (RelativeLayout)mThisView.findViewById(R.id.baidu_shop_show);
        btnDetail.setOnClickListener(this);
        
        txtShopName = (TextView)mThisView.findViewById(R.id.baidu_shop_name);
        txtShopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		LocalDisplay.designedDP2px(16));
        
        txtShopLocation = (TextView)mThisView.findViewById(R.id.baidu_shop_location);
        txtShopLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		LocalDisplay.designedDP2px(14));
        
        TextView txtShopDetail = (TextView)mThisView.findViewById(R.id.baidu_shop_txt_showdetail);
        txtShopDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		LocalDisplay.designedDP2px(14));

        // 地图初始化  
        LinearLayout layMap = (LinearLayout)mThisView.findViewById(R.id.baidu_map_showcontent);
        // The map is created in code and added here, after any views the layout placed in the
        // container are cleared.
        layMap.removeAllViews();
        IntentFilter iFilter = new IntentFilter();  
        iFilter.addAction("permission check error");//授权Key错误广播 	
        iFilter.addAction("network error");//网络错误广播
        // Registered on the activity here and unregistered in onDestroy; the two calls must stay
        // paired.
        mReceiver = new SDKReceiver();  
        getActivity().registerReceiver(mReceiver, iFilter);
        
        mMapView = new MapView(getActivity(), new BaiduMapOptions());  
        layMap.addView(mMapView);
        
        mBaiduMap = mMapView.getMap();  
        //开启地图的定位图层  
        mBaiduMap.setMyLocationEnabled(true);  
        
        // The listener is registered before start and requestLocation so that it receives the
        // fixes they produce.
        mLocClient = new LocationClient(getActivity()); 
        myListener = new MyLocationListenner();  
        mLocClient.registerLocationListener(myListener);  
        
        option = new LocationClientOption();
        option.setOpenGps(true);//打开gps  
        option.setCoorType("bd09ll"); //设置坐标类型  
        mLocClient.setLocOption(option);  
        mLocClient.start();  
        mLocClient.requestLocation();
        
        // Turns on direction display for the my-location layer, with no custom mode or marker
        // given.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
        		null, true, null));
        
        // 初始化搜索模块，注册搜索事件监听  
        mSearch = GeoCoder.newInstance();  
        // Reverse geocoding results come back to this fragment's onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);
        
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The z-index holds the list index set in handleResult; markers whose index is not
				// in the map leave the panel unchanged.
				int iIndex = marker.getZIndex();
				
				if (mMapShop.containsKey(iIndex)) {
					ShopModel sm = mMapShop.get(iIndex);
					
					mShowShopID = sm.sid;
					RelativeLayout relLayoutShop = 
							(RelativeLayout)mThisView.findViewById(R.id.baidu_shop_show);
					relLayoutShop.setVisibility(View.VISIBLE);
					
					txtShopName.setText(sm.name);
					
					LatLng p1 = new LatLng(sm.latitude, sm.longitude);
					LatLng p2 = new LatLng(fLatitude,fLongitude);
					// DistanceUtil gives metres, so 2345 m becomes 2.345 and is shown as "2.3km |
					// " followed by the address.
					double distance = DistanceUtil.getDistance(p1, p2);
					
					distance = distance / 1000;
					txtShopLocation.setText(String.format("%.1f", distance) + "km | " + sm.addr);
				}
				 
				// false is returned for every marker, whether or not it matched a shop.
				return false;
			}
        });
        
		return mThisView;
	}

	@Override
	public void setupTitleLayout() {
		setTitle(R.string.offline_experience_title);
		showLeftImageView(true, R.drawable.back);
		// The back arrow closes this screen by finishing the top stub in FrontController.
		setOnLeftClickedListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
			
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(false);
	}
	
	private ShopDataController mDataController;
	
	/**
	 * Points the shared ShopDataController at this stub's operation listener, so the controller's
	 * results are reported here.
	 */
	private void initData(boolean hasEntered) {
		mDataController = ShopDataController.getInstance();
		mDataController.setOperationListener(this.getOperationListener());
	}

	@Override
	public boolean finish() {		
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
		final View v = this.getView();
		if (v != null) {
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(800);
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
	public void cleanUp() {
		super.cleanUp();
	}

	@Override  
    public void onPause() {  
        super.onPause();  
        // The MapView follows the fragment's lifecycle, with pause, resume and destroy each
        // forwarded to it.
        mMapView.onPause();  
    }
	
	@Override
    public void onDestroy() {  
        // Location updates stop before the map is destroyed, and mMapView is then set to null,
        // which the location listener checks so that late fixes are dropped.
        super.onDestroy();  
		// 退出时销毁定位
        mLocClient.stop();  
        // 关闭定位图层 
        mBaiduMap.setMyLocationEnabled(false);  
        mMapView.onDestroy();  
        mMapView = null;  
        mSearch.destroy(); 
        // Once recycled, the shared marker icon cannot be used to draw markers.
        bPosIcon.recycle();
        
        // Pairs with the registration in createView.
        getActivity().unregisterReceiver(mReceiver);
    }
	
	@Override  
    public void onResume() {  
        super.onResume();
        mMapView.onResume();
    } 
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		// Only reverse geocoding is requested here, so this result is only checked for an error
		// and nothing is done with it.
		if (arg0 != null
				&& arg0.error != SearchResult.ERRORNO.NO_ERROR) {
			// 详情见错误码表  
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
        // Shows the full address, then cuts the city name at the first 市 if it is not the first
        // character: "北京市" becomes "北京", while a name without 市, or starting with it, is used
        // whole.
        if (result != null  
                && result.error == SearchResult.ERRORNO.NO_ERROR) {  
        	
        	txtLocation.setText ("您的位置:" + result.getAddress());
        	
        	String strCyName = result.getAddressDetail().city;
        	int iSubindex = result.getAddressDetail().city.indexOf("市");
        	if (iSubindex > 0) {
        		strCyName = result.getAddressDetail().city.substring(0,iSubindex);
        	}
        	
        	// The city name is passed as both arguments, and an empty name skips the refresh.
        	if (!strCyName.isEmpty()) {
        		mDataController.refreshDataFromNet(strCyName, strCyName);
        	}
        }  
    }

	@Override
	public void onClick(View v) {		
		// Refresh re-arms isFirstLoc so the next fix re-centres the map and looks up the address
		// again; the panel opens ShopDetailFragment with the last tapped shop id and the
		// right-side slide animations.
		switch (v.getId()) {
		case R.id.layout_baidu_fresh:
			isFirstLoc = true;
			mLocClient.requestLocation();
			break;
		case R.id.baidu_shop_show:
			Bundle initArgs = new Bundle();
			initArgs.putInt("shopid", mShowShopID);
			FrontController.getInstance().startFragment(
					ShopDetailFragment.class, initArgs,
					R.anim.slide_right_side_enter,
					R.anim.slide_right_side_exit,
					FrontController.LaunchMode.Normal);
			break;
		}
	}
	
	/**
	 * Created in createView; its onReceive is empty, so the key and network broadcasts are
	 * received but not acted on.
	 */
	private SDKReceiver mReceiver;
	/**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
