/*
 * Shows an unpaid order and starts its payment. child_setView reads the order id from the fragment
 * arguments and requests the order, with this fragment as the network callback. A matching reply
 * is parsed into mData, and refreshData then fills the page. child_btn_pay relies on mData being
 * set by that reply, and its payment callback picks which order tab to switch to.
 */
package com.yz.app.youzi.business.view.IndentPay;

import android.os.Bundle;
import android.widget.Toast;

import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.PayManager;
import com.yz.app.youzi.business.PayedCallback;
import com.yz.app.youzi.business.model.BusinessIndentModel;
import com.yz.app.youzi.business.view.Base.IndentFragment;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.util.TimeUtil;
import com.yz.app.youzi.util.ToastUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIndentPayFragment extends IndentFragment implements NetworkCallback{
	
	//订单网络接口
	public static final String TAG_ORDER = "Order";
	
	/**
	 * Stays 0 unless the arguments carry a positive "indentid"; at zero or below, no order request
	 * is sent.
	 */
	private long mIndentID = 0L;
	
	/**
	 * Null until a reply passes the acceptance check in DealOrderResult; refreshData and
	 * child_btn_pay both test it first.
	 */
	private BusinessIndentModel mData = null;

	@Override
    public void setupTitleLayout() {
		super.setupTitleLayout();
        setTitle( R.string.business_productlist_forpay );
    }
	
	public void child_setView(){
		setIndentStatus( true );
		setTransportView( false );
		setIndentMessageStatus( false );
		// Until the order arrives, the page shows the user's default address, or hides the address
		// view if there is none.
		LocationManager.struct_location_item default_location = LocationManager.getInstance().GetDefaultLocation();
		if( default_location != null ){
			setLocationView( true );
			setLocationContent( default_location );
		}else {
			setLocationView( false );
		}
		enableLocationView( false );
		
		//获取订单
		Bundle bundle = getArguments();
		if( bundle != null ){
			mIndentID = bundle.getLong("indentid",0);
		}
		
		if( mIndentID > 0 ){
			NetworkController.getInstance().get( TAG_ORDER, "id=" + String.valueOf( mIndentID ), this );
		}
		
	}
	
	@Override
	public void success(int type, String tag, String strData) {
		// Only the order tag is handled, compared ignoring case; replies with any other tag are
		// dropped.
		if( tag.compareToIgnoreCase( TAG_ORDER ) == 0 ){
			BusinessIndentPayFragment.this.DealOrderResult( strData );
		}
	}

	/**
	 * Errors and completion are ignored, so a failed request leaves the page as child_setView set
	 * it up.
	 */
	@Override
	public void error(int type, String tag, String strMessage) {
		
	}

	@Override
	public void complete(int type, String tag) {
		
	}
	
	private void DealOrderResult( String strData ){
		try {
			JSONObject jsonDataBase = new JSONObject( strData );
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			// A reply counts only with errorCode 0, status "OK" in any case, and a "result"
			// object. If errorCode or status is missing, JSONException is thrown and logged, and
			// mData keeps its old value.
			if( errorcode == 0 && status.compareToIgnoreCase("OK") == 0 && jsonDataBase.has("result") ){
				mData = new BusinessIndentModel();
				JSONObject jsDetail = jsonDataBase.getJSONObject("result");
				mData.parseFromJson(jsDetail);
				refreshData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void refreshData(){
		if( mData != null ){
			// Only "UNPAID" enables payment; every other status is shown as cancelled.
			if( mData.status.compareToIgnoreCase( "UNPAID" ) == 0 ){
				//未支付完成状态
				String timeStr = TimeUtil.formatDate(new Date(mData.createtime), 
						"yyyy-MM-dd HH:mm:ss");
				setIndentStatusTxt( "订单状态：等待买家付款 ", 
						"您于" + timeStr + "下的订单\r\n" + "请在30分钟内付款，超时订单自动取消" );
				setCanPay( true );
			}else {
				//订单已取消状态
				setIndentStatusTxt( "订单状态：您的订单已取消 ", 
						"您的订单超时未付款，已自动取消" );
				setCanPay( false );
			}
			setInvoiceStatus( mData.invoiceTitle  );
			invalidateProductListFromNetworkIndentList( mData.productlist );
			setTransportFee( mData.transFee );
			setIndentMessageTxt( getActivity().getString( R.string.business_leave_message ) + ": "+ mData.message );
			setTotalFee( mData.payable );
			// The order's own delivery address replaces the default one shown earlier, copied
			// field by field into a fresh item.
			LocationManager.struct_location_item default_location = LocationManager.getInstance().newLocationItem();
			if( default_location != null ){
				default_location.country = mData.location.country;
				default_location.strProvince = mData.location.province;
				default_location.strCity = mData.location.city;
				default_location.strArea = mData.location.district;
				default_location.strDetail = mData.location.address;
				default_location.strName = mData.location.name;
				default_location.strNumber = mData.location.mobile;
				default_location.bDefault = mData.location.defaultlo;
				default_location.timeStamp = mData.location.timeStamp;
				setLocationView( true );
				setLocationContent( default_location );
			}else {
				setLocationView( false );
			}
		}
	}
	
	@Override
	public void child_btn_pay() {
		// An id of 0 counts as no usable order, so a toast is shown instead of paying.
		if( mData != null && mData.id != 0 ){
			PayedCallback payBack = new PayedCallback() {
				@Override
				public void paystatus( int iStatus, boolean bZhiFuBao, int iZhiFuBaoStatus ) {
					// Three outcomes: bZhiFuBao true with iZhiFuBaoStatus 0 and iStatus nonzero
					// records the id and opens tab 0; otherwise iStatus 0 opens tab 2 and any
					// other iStatus opens tab 1. For example, (1, false, 0) goes to tab 1.
					if( bZhiFuBao == true && iZhiFuBaoStatus == 0 && iStatus != 0 ){
						//支付成功切换到已付款
						BusinessManager.getInstance().addPayedExpList( mData.id );
						BusinessManager.getInstance().SwitchToMineIndentWithSubTab( 0 );
					}else {
						if( iStatus == 0 ){
							BusinessManager.getInstance().SwitchToMineIndentWithSubTab( 2 );
						}else {
							BusinessManager.getInstance().SwitchToMineIndentWithSubTab( 1 );
						}
					}
				}
			};
			// getPayStyle returning true selects payByZhiFuBao; false selects payByWeiXin.
			boolean bZhiFuBao = getPayStyle();
			if( bZhiFuBao ){
				PayManager.getInstance().payByZhiFuBao( mData.payable, String.valueOf( mData.id ), payBack );
			}else {
				// Only this path scales the amount by 100, so a payable of 12.5 is sent as 1250.0,
				// while payByZhiFuBao gets 12.5 unchanged.
				PayManager.getInstance().payByWeiXin( String.valueOf( mData.id ), mData.payable*100.0, payBack );
			}
		}else {
			ToastUtils.getCenterLargeToast( getParentActivity(), R.string.business_pay_wrong, Toast.LENGTH_SHORT ).show();
		}
	}
}
