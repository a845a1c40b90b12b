/*
 * Shows a paid order that is awaiting shipment, shipped or finished, and lets the buyer confirm
 * receipt. child_setView requests the order; success routes replies by tag. An order reply fills
 * the page through refreshData, which for shipped or finished orders sends a second request for
 * logistics, whose reply fills the transport line. child_confirm_product posts a finish event and
 * switches tabs only after the call completes successfully.
 */
package com.yz.app.youzi.business.view.IndentSendProduct;

import android.os.Bundle;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.model.BusinessIndentModel;
import com.yz.app.youzi.business.model.TransportModel;
import com.yz.app.youzi.business.view.Base.IndentFragment;
import com.yz.app.youzi.business.view.Transport.TransportDetailFragment;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.TimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIndentSendProductFragment extends IndentFragment implements NetworkCallback { 
	
	//订单网络接口
	public static final String TAG_ORDER = "Order";
	/**
	 * Tag of the logistics request sent from refreshData; success uses it to route the reply to
	 * DealGetLogisticResult.
	 */
	public static final String TAG_GETLOGISTIC = "Logistic/GetLogistic";
	
	private long mIndentID = 0L;
	private BusinessIndentModel mData = null;
	/**
	 * Created once with the fragment and shown empty in child_setView; refreshData later fills
	 * this same object in place and shows it again.
	 */
	private LocationManager.struct_location_item locationData = LocationManager.getInstance().newLocationItem();
	
	/**
	 * Set by the confirm request's success handler and read in its complete handler; nothing
	 * resets it to false.
	 */
	private boolean bConfirmProductSuccess = false;
	
	@Override
    public void setupTitleLayout() {
		super.setupTitleLayout();
    }
	
	public void child_setView(){
		setIndentStatus( true );
		setTransportView( false );
		setPayStyleStatus( false );
		setIndentMessageStatus( false );
		// The stub area stays hidden until refreshData finds a shipped order.
		setStubStatus( false );
		setLocationView( true );
		setLocationContent( locationData );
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
		
		// The two tag checks are independent, so each reply runs at most one handler.
		if( tag.compareToIgnoreCase( TAG_ORDER ) == 0 ){
			BusinessIndentSendProductFragment.this.DealOrderResult( strData );
		}
		if( tag.compareToIgnoreCase( TAG_GETLOGISTIC ) == 0 ){
			BusinessIndentSendProductFragment.this.DealGetLogisticResult( strData );
		}
	}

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
	
	/**
	 * Parses the logistics reply into a TransportModel and writes it into the transport view made
	 * visible by refreshData.
	 */
	private void DealGetLogisticResult( String strData ){
		try {
			JSONObject jsonDataBase = new JSONObject( strData );
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			// The same acceptance rule as for orders applies, and a page already left shows nothing.
			// The company name and tracking number go on one line, separated by a tab, with the
			// first log entry beside them.
			if( errorcode == 0 && status.compareToIgnoreCase("OK") == 0 && jsonDataBase.has("result") && getActivity() != null ){
				JSONObject jsonobj = jsonDataBase.getJSONObject("result");
				TransportModel mTtModel = new TransportModel();
				mTtModel.parseFromJson( jsonobj );
				setTransportContent( getActivity().getString( R.string.business_transport_commpany ) + mTtModel.companyName 
						+ "\t" + getActivity().getString( R.string.business_transport_number ) + mTtModel.trackId , 
						mTtModel.getFirstLog() );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void refreshData(){
		if( mData != null ){
			// Shipped and finished orders share this branch; they differ only in title, stub
			// visibility and status wording.
			if( mData.status.compareToIgnoreCase( "SENT" ) == 0
					|| mData.status.compareToIgnoreCase( "FINISHED" ) == 0){
				//已发货或已完成
				String strBuyStatus;
				// A finished order hides the stub. A shipped one shows the stub and its layout,
				// presumably for the confirm-receipt action.
				if( mData.status.compareToIgnoreCase( "FINISHED" ) == 0 ){
					setTitle( R.string.business_productlist_finished );
					setStubStatus( false );
					strBuyStatus = FrontController.getInstance().getContext().getString( R.string.business_productlist_buy_finished );
				}else {
					setTitle( R.string.business_productlist_sended );
					setStubStatus( true );
					setStubViewLayoutStatus( true );
					strBuyStatus = FrontController.getInstance().getContext().getString( R.string.business_productlist_buy_sended );
				}
				setTransportView( true );
				String timepayStr = TimeUtil.formatDate(new Date(mData.createtime), 
						"yyyy-MM-dd HH:mm:ss");
				String timesendproductStr = TimeUtil.formatDate(new Date(mData.createtime), 
						"yyyy-MM-dd HH:mm:ss");
				setIndentStatusTxt("订单状态："+ strBuyStatus,
						"您于" + timepayStr + "付款\r\n" + "您的商品已于" + timesendproductStr + " 发货" );
				
				//获取物流状态
				String strParam = "orderId=";
				strParam += String.valueOf( mIndentID );
				strParam += "&uid=";
				strParam += String.valueOf( UserManager.getInstance().getUserModel().userId );
				strParam += "&sid=";
				strParam += String.valueOf( UserManager.getInstance().getUserModel().sessionId );
				NetworkController.getInstance().get( TAG_GETLOGISTIC, strParam, this );
				
			}else {
				//已付款待发货
				setTitle( R.string.business_productlist_forsend );
				setTransportView( false );
				String timeStr = TimeUtil.formatDate(new Date(mData.createtime), 
						"yyyy-MM-dd HH:mm:ss");
				String timepayStr = TimeUtil.formatDate(new Date(mData.createtime), 
						"yyyy-MM-dd HH:mm:ss");
				setIndentStatusTxt("订单状态：买家已付款 ",
						"您于" + timeStr + "下的订单\r\n" + "您于" + timepayStr + " 付款" );
			}
			invalidateProductListFromNetworkIndentList( mData.productlist );
			setTransportFee( mData.transFee );
			setIndentMessageTxt( getActivity().getString( R.string.business_leave_message ) + ": "+ mData.message );
			setTotalFee( mData.payable );
			
			// The order's address overwrites locationData in place; calling setLocationContent
			// again refreshes the view that has held this object since child_setView.
			locationData.bDefault = mData.location.defaultlo;
			locationData.country = mData.location.country;
			locationData.strProvince = mData.location.province;
			locationData.strCity = mData.location.city;
			locationData.strArea = mData.location.district;
			locationData.strDetail = mData.location.address;
			locationData.strName = mData.location.name;
			locationData.strNumber = mData.location.mobile;
			locationData.timeStamp = mData.location.timeStamp;
			setLocationContent( locationData );
		}
	}
	
	//查看物流
	@Override
	public void check_transport_detail(){
		// Opens the logistics detail only when a positive order id was received, passing it under
		// the same "indentid" key.
		if( mIndentID > 0 ){
			Bundle initArgs = new Bundle();
			initArgs.putLong( "indentid", mIndentID );
			FrontController.getInstance().startFragment(TransportDetailFragment.class, 
					initArgs, 
					R.anim.slide_right_side_enter, 
					R.anim.slide_right_side_exit, 
					FrontController.LaunchMode.Normal);
		}
	}
	
	//确认收货
	public void child_confirm_product(){
		// The path embeds the order id, e.g. id 57 gives "Order/57/events"; the user id and
		// session id go in the parameters.
		String strPath = "Order/";
		strPath += String.valueOf( mIndentID );
		strPath += "/events";
		String strParam = "uid=";
		strParam += String.valueOf( UserManager.getInstance().getUserModel().userId );
		strParam += "&sid=";
		strParam += String.valueOf( UserManager.getInstance().getUserModel().sessionId );
		NetworkController.getInstance().post(  strPath, strParam, "ORDER_FINISHED", new NetworkCallback() {
			
			@Override
			public void success(int type, String tag, String strData) {
				try {
					JSONObject jsonDataBase = new JSONObject( strData );
					int errorcode = jsonDataBase.getInt("errorCode");
					String status = jsonDataBase.getString("status");
					// Only errorCode 0 with status "OK" marks success; a JSON error is logged and
					// leaves the flag unchanged.
					if( errorcode == 0 && status.compareToIgnoreCase("OK") == 0 ){
						bConfirmProductSuccess = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(int type, String tag, String strMessage) {
				
			}
			
			@Override
			public void complete(int type, String tag) {
				// The tab switch waits for complete rather than success. Because the flag is never
				// cleared, one earlier success also lets later confirmations switch to tab 4.
				if( bConfirmProductSuccess ){
					BusinessManager.getInstance().SwitchToMineIndentWithSubTab( 4 );
				}
			}
		});
	}
}
