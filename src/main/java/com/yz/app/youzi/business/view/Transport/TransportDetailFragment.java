/*
 * Shows the logistics tracking for one order. When the fragment arguments carry a positive
 * "indentid", createView sends a GET to Logistic/GetLogistic with the order id, user id and
 * session id. success checks the response, parses its "result" object into mTtModel, and rebuilds
 * the list with one TransportDetailItemView per log entry. The first entry is styled as the newest
 * and the last one is marked as the end. finish fades the view out instead of removing the
 * fragment directly.
 */
package com.yz.app.youzi.business.view.Transport;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.model.TransportModel;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.TimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportDetailFragment extends FrontController.FrontStub implements NetworkCallback{

	/**
	 * Serves both as the request path and as the tag that success matches responses against.
	 */
	public static final String TAG_GETLOGISTIC = "Logistic/GetLogistic";
	
	private View mThisView = null;
	private TextView  mTransportTitle = null;
	private LinearLayout mTransportDetailLayout = null;
	
	/**
	 * Created up front and filled in place by parseFromJson. It is never reassigned, so the null
	 * check in setTransportDetailLayout always passes.
	 */
	private TransportModel mTtModel = new TransportModel();
	
	public TransportDetailFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageCenterController.getInstance().addMessageHandler(this);
	}

	@Override
	protected void handleResult(long requestCode, Bundle result, HandledResult data) 
	{
		super.handleResult(requestCode, result, data);
	}

	@Override
	protected void handleError(long requestCode, Bundle result, Exception e) 
	{
		super.handleError(requestCode, result, e);
	}

	@SuppressLint("InflateParams") 
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflating with a null parent (hence the lint suppression) means the root's XML layout
		// params are not applied.
		mThisView = inflater.inflate(R.layout.layout_business_view_transport, null);
		if(mThisView != null)
		{	
			mTransportTitle = (TextView) mThisView.findViewById(R.id.business_view_transport_title);
			mTransportTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					LocalDisplay.designedDP2px(14.0f));
			TextView mTransportInfor = (TextView) mThisView.findViewById(R.id.business_view_transport_info);
			mTransportInfor.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					LocalDisplay.designedDP2px(14.0f));
			
			mTransportDetailLayout = 
				(LinearLayout) mThisView.findViewById(R.id.business_view_transport_detail_layout);
			// Clears the layout's children so the list starts empty until the response arrives.
			mTransportDetailLayout.removeAllViews();
					
			Bundle b = this.getArguments();
			if (b != null) {
				
				// A default of -1 means a missing key, or an id of 0 or below, skips the request
				// and leaves the list empty.
				long mIndentID = b.getLong("indentid", -1);
				if (mIndentID > 0) {
					
					//get transport infor by indentid
					String strParam = "orderId=";
					strParam += String.valueOf(mIndentID);
					strParam += "&uid=";
					strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
					strParam += "&sid=";
					strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
					
					NetworkController.getInstance().get(TAG_GETLOGISTIC, strParam, this);
				}
			}
		}
		return mThisView;
	}

	@Override
	public void setupTitleLayout() 
	{
		setTitle(R.string.business_view_transport);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
		});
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
	public void hideProgress() {}
	
    /**
     * Fades the view's alpha from 1 to 0 over 200 ms and hides it when the animation ends. It
     * returns true whether or not a view exists to animate.
     */
    @Override
    @SuppressLint("NewApi")
	public boolean finish() {
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		final View v = getView();
		if (v != null) {
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(200);
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				@Override
				public void onAnimationEnd(Animator arg0) {
					v.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			anim.start();
		}
		return true;
	}

	@Override
	public void success(int iNetworkCode, String tag, String jsonData) 
	{
		// Tags are compared case-insensitively.
		if(tag.compareToIgnoreCase(TAG_GETLOGISTIC) == 0)
		{	
			try 
			{
				JSONObject jsonDataBase = new JSONObject(jsonData);
				int errorcode = jsonDataBase.getInt("errorCode");
				String status = jsonDataBase.getString("status");

				// The list is rebuilt only when errorCode is 0, status equals "OK" in any case,
				// and a "result" key exists. A missing errorCode or status throws JSONException,
				// which is printed, and the list stays unchanged.
				if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0) 
				{
					if (jsonDataBase.has("result")) 
					{
						JSONObject jsonobj = jsonDataBase
								.getJSONObject("result");
						mTtModel.parseFromJson(jsonobj);
						setTransportDetailLayout();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void error(int iNetworkCode, String tag, String jsonData) {
	}

	@Override
	public void complete(int iNetworkCode, String tag) {
	}
	
	@SuppressLint("SimpleDateFormat") 
	public void setTransportDetailLayout(){

		// Skipped once the fragment is detached, since getActivity then returns null and is needed
		// both for strings and for creating item views.
		if(mTtModel != null && getActivity() != null){
			
			// The title is the company label, the company name, a tab, the number label, then the
			// trackId.
			mTransportTitle.setText(
					new StringBuilder()
								.append(getActivity().getString(R.string.business_transport_commpany))
								.append(mTtModel.companyName)
								.append("\t")
								.append(getActivity().getString(R.string.business_transport_number))
								.append(mTtModel.trackId)
								.toString());
			
			mTransportDetailLayout.removeAllViews();
			
			// An empty log list leaves the layout empty after removeAllViews.
			if(mTtModel.loglist.size() > 0){
				
				for(int i = 0; i < mTtModel.loglist.size(); i++){
					
					TransportDetailItemView item = new TransportDetailItemView(getActivity(), null);
					TransportModel.logisticLog_item itemdata = mTtModel.loglist.get(i);
					// Date takes the timestamp as milliseconds since the epoch; a time that is not a
					// number is left empty.
					String timeStr = "";
					try {
						timeStr = TimeUtil.formatDate(new Date(Long.valueOf(itemdata.timeStamp)),
											"yyyy-MM-dd HH:mm:ss");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Each text is the description, CRLF, then the formatted time. With three
					// entries the flags are (true,false), (false,false), (false,true), and a
					// single entry gets (true,true).
					item.setData((i==0), itemdata.description + "\r\n" + timeStr, 
							(i == (mTtModel.loglist.size() - 1)));
					mTransportDetailLayout.addView(item);
				}
			}
		}
	}
}
