/*
 * Renders one order as a card. setData maps the status string to a state code, shows the matching
 * buttons and labels, and rebuilds one product row per product. onClick routes taps: the left
 * button opens the transport page, and the right button starts payment or opens the detail page,
 * depending on the state. After a payment the card passes the order id to the callback so its
 * owner can drop it.
 */
package com.yz.app.youzi.business.view.MineIndent;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.PayManager;
import com.yz.app.youzi.business.PayedCallback;
import com.yz.app.youzi.business.model.BusinessIndentModel;
import com.yz.app.youzi.business.model.BusinessIndentProductModel;
import com.yz.app.youzi.business.view.Base.IndentProductItemView;
import com.yz.app.youzi.business.view.IndentPay.BusinessIndentPayFragment;
import com.yz.app.youzi.business.view.IndentSendProduct.BusinessIndentSendProductFragment;
import com.yz.app.youzi.business.view.Transport.TransportDetailFragment;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.TimeUtil;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.widget.ImageButtonWithText;

import java.util.Date;

public class BaseMineIndentItemView extends LinearLayout implements View.OnClickListener {
	private TextView mIndentIDText;
	private TextView mIndentTime;
	private LinearLayout mProductListLayout;
	private TextView mTotalPrice;
	private ImageButtonWithText mBtnLeft;
	private ImageButtonWithText mBtnRight;
	/**
	 * 0 means no order is bound; payment and detail navigation do nothing while it is 0.
	 */
	private long mIndentID = 0;
	/**
	 * Holds one of the INDENT_STATUS_* values.
	 */
	private int mType = INDENT_STATUS_CANCELED;
	private BaseMineIndentCallback mCallBack;
	
	/**
	 * True for every pay style except WEIXIN (in any case); it picks which payment call the pay
	 * button makes.
	 */
	private boolean mPayedBayZhiFuBao = false;
	/**
	 * The model's payable amount. WeChat payment receives it multiplied by 100, while Alipay
	 * receives it as is.
	 */
	private double dbTotalFee = 0.0;
	
	/**
	 * States are derived from the status string in setData, and any unrecognised string maps to
	 * CANCELED.
	 */
	private static final int INDENT_STATUS_CANCELED = 0;
	private static final int INDENT_STATUS_UNPAID = 1;
	private static final int INDENT_STATUS_PAID = 2;
	private static final int INDENT_STATUS_SENT = 3;
	private static final int INDENT_STATUS_FINISHED = 4;
	private static final int INDENT_STATUS_FORCONFIRM = 5;
	
	public BaseMineIndentItemView(Context context, AttributeSet atts) {
		super(context, atts);
		initView();
	}

	private void initView() {
		// Inflates the card layout into this view itself, so every findViewById below searches the
		// card's own children.
		inflate(getContext(), R.layout.ui_mineindent_itemview, this);
		setOrientation(LinearLayout.VERTICAL);

		mIndentIDText = (TextView) findViewById(R.id.indent_item_number);
		mIndentIDText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));
		
		mIndentTime = (TextView) findViewById(R.id.indent_item_time);
		mIndentTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));
		
		TextView txtStatusLoading = (TextView) findViewById(R.id.indent_item_paystatud_forconfirm_text);
		txtStatusLoading.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));	


		mProductListLayout = (LinearLayout) findViewById(R.id.indent_item_product_list_layout);
		mProductListLayout.removeAllViews();
		
		TextView mTotalPriceTitle = (TextView) findViewById(R.id.indent_item_total_price_title);
		mTotalPriceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));	 
		mTotalPrice = (TextView) findViewById(R.id.indent_item_total_price);
		mTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));	 
		
		// Horizontal padding shared by the text of both buttons.
		int padding = LocalDisplay.designedDP2px(20);
		
		mBtnLeft = (ImageButtonWithText) findViewById(R.id.indent_item_btn_left);
		mBtnLeft.setOnClickListener(this);
		mBtnLeft.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(18));
		mBtnLeft.getTextView().setPadding(padding, 0, padding, 0);
		
		mBtnRight = (ImageButtonWithText) findViewById(R.id.indent_item_btn_right);
		mBtnRight.setOnClickListener(this);
		mBtnRight.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(18));
		mBtnRight.getTextView().setPadding(padding, 0, padding, 0);
		
	}

	@Override
	public void onClick(View view) {
		// Views other than the two buttons, such as the product rows that setData registers with
		// this listener, go to the detail page.
		switch (view.getId()) {
		case R.id.indent_item_btn_left:
		{
			Bundle initArgs = new Bundle();
			initArgs.putLong("indentid", mIndentID);
			
			FrontController.getInstance().startFragment(TransportDetailFragment.class, initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
			break;
		}
		case R.id.indent_item_btn_right:
		{
		    switch (mType) {
		    // UNPAID: start payment. An id of 0 means no order is bound yet, so nothing
		    // happens.
		    case INDENT_STATUS_UNPAID:
			if(mIndentID!=0) {
				PayedCallback payBack = new PayedCallback() {

			    	@Override
				public void paystatus(int iStatus, boolean bZhiFuBao, int iZhiFuBaoStatus) {
				    // The stored id makes the next list load show this order as FORCONFIRM.
				    if (bZhiFuBao) {
				    	if (0 == iZhiFuBaoStatus && 0 != iStatus) {
				    		// 支付宝返回成功但支付状态未确认，记入待确认列表
				    		BusinessManager.getInstance().addPayedExpList(mIndentID);
				    	}
				    }
				    
				    // Either status being 0 counts as success, e.g. iStatus 1 with iZhiFuBaoStatus
				    // 0 still removes the card. Only both being non-zero shows the error toast.
				    if (0 == iStatus || 0 == iZhiFuBaoStatus) {
						if (null != mCallBack) {
							
						    mCallBack.deleteitem(mIndentID);
						}
				    } else {
				    	ToastUtils.getCenterLargeToast(FrontController.getInstance().getContext(),
				    			R.string.business_pay_wrong, Toast.LENGTH_SHORT).show();
				    }
				}    		
		    	};
		    	
		    	if (mPayedBayZhiFuBao) {
					PayManager.getInstance().payByZhiFuBao(dbTotalFee, String.valueOf(mIndentID), payBack);
		    	} else {
		    		// WeChat takes the order id first and the scaled fee second, e.g. 12.5 becomes
		    		// 1250.0.
		    		PayManager.getInstance().payByWeiXin(String.valueOf(mIndentID), dbTotalFee*100, payBack);
		    	}
			}
			break;
		    // In these states the right button is labelled as the detail button, so a press opens
		    // the detail page.
		    case INDENT_STATUS_PAID:
		    case INDENT_STATUS_SENT:
		    case INDENT_STATUS_FINISHED:
			onToIndentDetail();
			break;
		    default:
			break;
		    }
		    
		    break;
		}
		default:
		{
			onToIndentDetail();
			break;
		}
		}
	}
	
	public void setData(BusinessIndentModel bsModel, int pos) {
	    if (null != bsModel) {
		// reused views may still show the confirm hint of a previous item
		switchIndentBusinesserConfirm(false);
		// Every branch sets both buttons' visibility, because a recycled card would otherwise keep
		// the previous order's buttons.
		if (bsModel.status.compareToIgnoreCase("UNPAID") == 0) {
		    mType = INDENT_STATUS_UNPAID;
		    mBtnLeft.setVisibility(View.INVISIBLE);
		    mBtnRight.setVisibility(View.VISIBLE);
		    mBtnRight.setText(getContext().getString(R.string.business_pay));
		} else if (bsModel.status.compareToIgnoreCase("PAID") == 0) {
		    mType = INDENT_STATUS_PAID;
		    mBtnLeft.setVisibility(View.INVISIBLE);
		    mBtnRight.setVisibility(View.VISIBLE);
		    mBtnRight.setText(getContext().getString(R.string.business_indent_detail));
		} else if (bsModel.status.compareToIgnoreCase("SENT") == 0) {
		    mType = INDENT_STATUS_SENT;
		    mBtnLeft.setVisibility(View.VISIBLE);
		    mBtnRight.setVisibility(View.VISIBLE);
		    mBtnLeft.setText(getContext().getString(R.string.business_indent_transport));
		    mBtnRight.setText(getContext().getString(R.string.business_indent_detail));
		} else if (bsModel.status.compareToIgnoreCase("FINISHED") == 0) {
		    mType = INDENT_STATUS_FINISHED;
		    mBtnLeft.setVisibility(View.VISIBLE);
		    mBtnRight.setVisibility(View.VISIBLE);
		    mBtnLeft.setText(getContext().getString(R.string.business_indent_transport));
		    mBtnRight.setText(getContext().getString(R.string.business_indent_detail));
		} else if (bsModel.status.compareToIgnoreCase("FORCONFIRM") == 0) {
		    mType = INDENT_STATUS_FORCONFIRM;
		    mBtnLeft.setVisibility(View.INVISIBLE);
		    mBtnRight.setVisibility(View.INVISIBLE);
		    switchIndentBusinesserConfirm(true);
		}else {
		    mType = INDENT_STATUS_CANCELED;
		    mBtnLeft.setVisibility(View.INVISIBLE);
		    mBtnRight.setVisibility(View.INVISIBLE);
		}
		
		mIndentIDText.setText(getContext().getString(R.string.business_indent_number)+
				String.valueOf(bsModel.id));
		
		// createtime is treated as milliseconds since the epoch, as java.util.Date expects.
		String timeStr = TimeUtil.formatDate(new Date(bsModel.createtime), "yyyy-MM-dd HH:mm:ss");
		mIndentTime.setText(timeStr);

		mTotalPrice.setText(getContext().getString(R.string.business_money)+
				String.valueOf(bsModel.payable));
		dbTotalFee = bsModel.payable;  
		
		// Product rows are rebuilt from scratch on every bind, so a reused card never keeps rows
		// from another order.
		mProductListLayout.removeAllViews();
		for (int i=0; i<bsModel.productlist.size(); i++) {
			BusinessIndentProductModel itemmodel = bsModel.productlist.get(i);
			IndentProductItemView itemView = new IndentProductItemView(getContext(), 0);
			itemView.setData(itemmodel);
			itemView.setOnClickListener(this);
			mProductListLayout.addView(itemView);
		}
		
		// Payment and navigation read this field when clicked, so they always act on the most
		// recently bound order.
		mIndentID = bsModel.id;
		
		if (bsModel.payStyle.compareToIgnoreCase("WEIXIN") == 0) {
			mPayedBayZhiFuBao = false;
		} else {
	    	mPayedBayZhiFuBao = true;
		}
	    }
	}
	
	public void onToIndentDetail() {
		if(mIndentID != 0){
			Bundle initArgs = new Bundle();
			initArgs.putLong("indentid", mIndentID);
		
			// Paid, sent and finished orders open BusinessIndentSendProductFragment; any other
			// state opens BusinessIndentPayFragment.
			if (mType == INDENT_STATUS_PAID || mType == INDENT_STATUS_SENT || mType == INDENT_STATUS_FINISHED) {
			    FrontController.getInstance().startFragment(BusinessIndentSendProductFragment.class, initArgs, 
				    R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
			} else {
			    FrontController.getInstance().startFragment(BusinessIndentPayFragment.class, initArgs, 
				    R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
			}
		}
	}
	
	public void setCallBack(BaseMineIndentCallback callback) {
        this.mCallBack = callback;
    }
    
    public long getIndentID() {
		return mIndentID;
    }

	/**
	 * Redraws the product rows of this card, as the list does for its visible cards when it refreshes.
	 */
	public void refresh() {
		// The cast holds because setData adds only IndentProductItemView children.
		for (int i=0; i< mProductListLayout.getChildCount(); ++i) {
			((IndentProductItemView)mProductListLayout.getChildAt(i)).refresh();
		}
	}

	public void recycleItemView() {
		// Releases each product row's images. The rows stay in place until the next setData
		// rebuilds them.
		if (null != mProductListLayout && mProductListLayout.getChildCount() > 0) {
			for (int i=0; i< mProductListLayout.getChildCount(); ++i) {
				IndentProductItemView itemView = (IndentProductItemView)mProductListLayout.getChildAt(i);
				itemView.recycleImgView();
			}
		}  
	}

	public void switchIndentBusinesserConfirm(boolean bShow) {
		// Looked up on every call rather than cached; if the layout is missing, the call does
		// nothing.
		LinearLayout layoutStatusLoading = (LinearLayout) findViewById(R.id.indent_item_paystatud_forconfirm);
		if (null != layoutStatusLoading) {
			if(bShow) {
				layoutStatusLoading.setVisibility(View.VISIBLE);
			} else {
				layoutStatusLoading.setVisibility(View.GONE);
			}
		}
	}
}
