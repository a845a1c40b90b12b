/*
 * A checkout screen that inflates one layout, binds its status, address, transport, payment,
 * invoice, product list, message and fee widgets, and exposes public setters that show, hide or
 * fill each section. Empty public hooks (child_setView, child_btn_pay, check_transport_detail,
 * child_confirm_product) are called at fixed points from initView and onClick, so an extending
 * class can supply the behaviour. The product rows and fee labels are rebuilt either from the
 * locally stored indent list or from a network product list. Address changes open a select or edit
 * screen whose back listener refills the address section. A shared progress view is started by
 * showProgress and stopped after every result, every error and every resume.
 */
package com.yz.app.youzi.business.view.Base;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.BusinessManager.struct_shoppingcart_item;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.LocationManager.struct_location_item;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.business.model.BusinessIndentProductModel;
import com.yz.app.youzi.business.view.IndentPay.BusinessIndentPayFragment;
import com.yz.app.youzi.business.view.IndentSendProduct.BusinessIndentSendProductFragment;
import com.yz.app.youzi.business.view.Location.edit.LocationEditFragment;
import com.yz.app.youzi.business.view.Location.select.LocationSelectFragment;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.mine.setting.SettingItemView;
import com.yz.app.youzi.widget.ImageButtonWithText;
import com.yz.app.youzi.widget.PageProgressView;

import java.util.List;

/**
 * Fields below are bound once in initView, so every setter and getter that touches them requires
 * createView to have inflated the layout first; before that they are still null.
 */
public class IndentFragment extends FrontController.FrontStub implements
        OnClickListener {
    /**
     * Root returned by createView; the section setters look up their container layouts through it
     * on each call instead of caching them in fields.
     */
    private View mThisView = null;

    //status
    private TextView mIndentSattus = null;
    private TextView mIndentContent = null;

    //location
    private TextView mNameNumber = null;
    private TextView mLocation = null;

    //transport guide
    private TextView mTransportShop = null;
    private TextView mTransportLasttail = null;
    private TextView mTransportAlltail = null;

    //pay style
    private PayStyleItemView payZhifubao = null;
    private PayStyleItemView payWeixin = null;
    /**
     * The invoice methods read and toggle this box's selected flag, not its checked flag.
     */
    private CheckBox writeReceipt = null;
    private EditText mReceiptEdit = null;

    //product list
    private LinearLayout mProductListLayout = null;

    //totalfee
    private TextView mTransExpen = null;
    private EditText mMessageEdit = null;
    private TextView mMessageText = null;
    private TextView mTotalFee = null;
    private TextView mTotalFeeTleBottom = null;
    private ImageButtonWithText mPayBill = null;
    private PageProgressView mProgress;

    //location data
    private struct_location_item mLocationData = null;

    /**
     * Running totals filled by invalidateProductListFromLocalIndentList: dbTotalFee sums count
     * times sale price, and dbTotalProductFee sums count times market price. As an inner class, it
     * needs an IndentFragment instance to be created.
     */
    public class struct_fee_item {
        public double dbTotalFee = 0;    //总计付款
        public double dbTotalProductFee = 0; // 总计商品
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance with the shared MessageCenterController so that request outcomes
        // reach handleResult and handleError.
        MessageCenterController.getInstance().addMessageHandler(this);
    }

    /**
     * After the base class handles a result, the loading indicator is stopped, so a finished
     * request never leaves the spinner running; handleError does the same for failures.
     */
    @Override
    protected void handleResult(long resultCode, Bundle bundle,
                                HandledResult result) {
        super.handleResult(resultCode, bundle, result);
        StopLoadingView();
    }

    @Override
    protected void handleError(long resultCode, Bundle bundle, Exception e) {
        super.handleError(resultCode, bundle, e);
        StopLoadingView();
    }

    /**
     * The layout is inflated with no parent, which is what the InflateParams suppression covers.
     * initView runs only when inflation returned a view.
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        mThisView = inflater.inflate(
                R.layout.layout_business_indent, null);
        if (mThisView != null) {
            initView();
        }
        return mThisView;
    }

    @Override
    public void setupTitleLayout() {
        setTitle(R.string.business_productlist_confirm);
        showLeftImageView(true, R.drawable.back);
        setOnLeftClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes whichever stub is on top of the controller's stack.
                FrontController.getInstance().finishTopFrontStub();
            }
        });
    }

    private void initView() {
        if (mThisView != null) {
            //status
            mIndentSattus = (TextView) mThisView.findViewById(R.id.business_productlist_status_descrip);
            // designedDP2px converts the design size to pixels, and COMPLEX_UNIT_PX stops the
            // TextView from scaling it a second time; the same pattern repeats for every label
            // below.
            mIndentSattus.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mIndentContent = (TextView) mThisView.findViewById(R.id.business_productlist_description);
            mIndentContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));

            //location
            mNameNumber = (TextView) mThisView.findViewById(R.id.business_indent_receive_people);
            mNameNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));

            mLocation = (TextView) mThisView.findViewById(R.id.business_indent_receive_location);
            mLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));

            //transport guide
            mTransportShop = (TextView) mThisView.findViewById(R.id.business_indent_transport_shop);
            mTransportShop.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mTransportLasttail = (TextView) mThisView.findViewById(R.id.business_indent_transport_lasttail_fallow);
            mTransportLasttail.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mTransportAlltail = (TextView) mThisView.findViewById(R.id.business_indent_transport_alltail_fallow);
            mTransportAlltail.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mTransportAlltail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            // Clicks on the underlined text reach check_transport_detail through onClick.
            mTransportAlltail.setOnClickListener(this);

            //pay style
            payZhifubao = (PayStyleItemView) mThisView.findViewById(R.id.business_indent_pay_zhifubao);
            payZhifubao.setTextContent(getActivity().getString(R.string.business_paystyle_zhifubao));
            payZhifubao.setSelected(true);
            payZhifubao.setImageViewDrawble(R.drawable.btn_business_paystyle_zhifubao);
            payZhifubao.setOnClickListener(this);

            payWeixin = (PayStyleItemView) mThisView.findViewById(R.id.business_indent_pay_weixin);
            payWeixin.setTextContent(getActivity().getString(R.string.business_paystyle_weixin));
            payWeixin.setSelected(false);
            payWeixin.setImageViewDrawble(R.drawable.btn_business_paystyle_weixin);
            payWeixin.setOnClickListener(this);

            // This runs after both setSelected calls above, so the screen starts with payWeixin
            // selected and payZhifubao not.
            setPayStyle(false);

            writeReceipt = (CheckBox) mThisView.findViewById(R.id.business_indent_write_receipt);
            writeReceipt.setOnClickListener(this);

            TextView writeReceiptTxt = (TextView) mThisView.findViewById(R.id.business_indent_write_receipt_txt);
            writeReceiptTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));

            mReceiptEdit = (EditText) mThisView.findViewById(R.id.business_indent_write_receipt_titleedit);
            mReceiptEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));

            //product list
            mProductListLayout = (LinearLayout) mThisView.findViewById(R.id.business_indent_showproduct);
            // Clears any children declared in the layout, so the list holds only
            // IndentProductItemView rows, which recycleItemView relies on when it casts.
            mProductListLayout.removeAllViews();

            TextView mTransExpenTle = (TextView) mThisView.findViewById(R.id.business_indent_transportation_expenses_title);
            mTransExpenTle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mTransExpen = (TextView) mThisView.findViewById(R.id.business_indent_transportation_expenses);
            mTransExpen.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            // The transport fee starts as the money prefix plus a fixed "0.00" until
            // setTransportFee replaces it.
            mTransExpen.setText(getActivity().getString(R.string.business_money) + "0.00");
            mMessageEdit = (EditText) mThisView.findViewById(R.id.business_indent_message_editable);
            mMessageEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mMessageText = (TextView) mThisView.findViewById(R.id.business_indent_message_txt);
            mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            TextView mTotalFeeTle = (TextView) mThisView.findViewById(R.id.business_indent_total_fee_title);
            mTotalFeeTle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mTotalFee = (TextView) mThisView.findViewById(R.id.business_indent_total_fee);
            mTotalFee.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mTotalFeeTleBottom = (TextView) mThisView.findViewById(R.id.business_indent_total_money);
            mTotalFeeTleBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));
            // This horizontal padding of 25 design units is applied to the pay button's text only.
            int padding = LocalDisplay.designedDP2px(25);

            mPayBill = (ImageButtonWithText) mThisView
                    .findViewById(R.id.business_indent_pay);
            mPayBill.setOnClickListener(this);
            mPayBill.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    LocalDisplay.designedDP2px(18));
            mPayBill.getTextView().setPadding(padding, 0, padding, 0);


            ImageButtonWithText mConfirmProduct = (ImageButtonWithText) mThisView.findViewById(R.id.business_indent_confirm_product);
            mConfirmProduct.setOnClickListener(this);
            mConfirmProduct.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(18));

            mProgress = (PageProgressView) mThisView
                    .findViewById(R.id.common_page_progress_stub);

            // The hook runs last, so an override can use every field bound above.
            child_setView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rows stay in the layout; each one is only asked to recycle its image view, and cleanUp
        // does the same.
        recycleItemView();
    }

    @Override
    public void onResume() {
        super.onResume();
        StopLoadingView();
        // The close-account flag in BusinessManager is reset to false each time the screen returns
        // to the foreground.
        BusinessManager.getInstance().setCloseAccountStatus(false);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        recycleItemView();
    }

    @Override
    public void showProgress() {
        ShowLoadingView();
    }
    /**
     * Intentionally empty; the indicator is stopped by handleResult, handleError and onResume
     * instead.
     */
    @Override
    public void hideProgress() {
    }

    /**
     * mProgress is bound in initView, so this and ShowLoadingView need createView to have run.
     */
    public void StopLoadingView() {
        mProgress.StopLoading();
    }

    public void ShowLoadingView() {
        mProgress.StartLoading();
    }

    /**
     * Fades the root view from alpha 1 to 0 over 200 ms and then sets it to GONE. With no view,
     * nothing animates, and true is still returned.
     */
    @Override
    public boolean finish() {
        PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1.0f,
                0.0f);
        final View v = getView();
        if (v != null) {
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
            anim.setDuration(200);
            anim.addListener(new AnimatorListener() {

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
        // The two address rows share one case. Pay style, invoice, pay and confirm clicks go to
        // setters or hooks, and unknown ids are ignored.
        switch (v.getId()) {
            case R.id.business_indent_location_layout:
            case R.id.business_indent_edit_location: {
                // The returned parameter is treated as a location id. If LocationManager finds it,
                // the address section is shown and filled; otherwise the edit row is shown
                // instead.
                OnFragmentBackListener backListener = new OnFragmentBackListener() {
                    @Override
                    public void onBack(long mBackTypeParam) {
                        struct_location_item itemdata = LocationManager.getInstance().GetLocationByLid(mBackTypeParam);
                        if (itemdata != null) {
                            setLocationView(true);
                            setLocationContent(itemdata);
                        } else {
                            setLocationView(false);
                        }
                    }
                };

                // The edit row opens the editor only when no address is stored; with one or more
                // stored, it falls through to the select screen like the address row does.
                if (v.getId() == R.id.business_indent_edit_location
                        && LocationManager.getInstance().getLocationData().size() <= 0) {
                    // no saved address yet, open the editor to create one
                    FrontController.getInstance()
                            .startFragment(LocationEditFragment.class, null, R.anim.slide_right_side_enter,
                                    R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal)
                            .setOnBackListener(backListener);
                    break;
                }

                // With no address chosen yet, the select screen gets a null bundle; otherwise
                // "sellocationid" carries the current address's timeStamp.
                Bundle mBundle = null;
                if (mLocationData != null) {
                    mBundle = new Bundle();
                    mBundle.putLong("sellocationid", mLocationData.timeStamp);
                }

                FrontController.getInstance()
                        .startFragment(LocationSelectFragment.class, mBundle, R.anim.slide_right_side_enter,
                                R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal)
                        .setOnBackListener(backListener);
                break;
            }
            case R.id.business_indent_transport_alltail_fallow: {
                check_transport_detail();
                break;
            }
            case R.id.business_indent_pay_zhifubao: {
                //支付方式-支付宝
                setPayStyle(true);
                break;
            }
            case R.id.business_indent_pay_weixin: {
                //支付方式-微信
                setPayStyle(false);
                break;
            }
            case R.id.business_indent_write_receipt: {
                //开发票
                setInvoiceView();
                // setInvoiceView reads the selected flag before this flip. Tapping while selected
                // hides the title editor and then clears the flag; tapping while clear shows it
                // and sets the flag.
                writeReceipt.setSelected(!writeReceipt.isSelected());
                break;
            }
            case R.id.business_indent_pay: {
                //call interface to pay
                child_btn_pay();
                break;
            }
            case R.id.business_indent_confirm_product: {
                child_confirm_product();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both outcomes show a centred toast and launch the next screen with LaunchMode.ReplaceTop:
     * the send-product screen on success, the pay screen on failure. The int indent id is widened
     * to a long under "indentid".
     */
    public void onPayCallBack(int iPayStyle, int iIndentID, boolean bSuccess) {
        Bundle mBundleParam = new Bundle();
        mBundleParam.putLong("indentid", iIndentID);
        if (bSuccess) {
            ToastUtils.getCenterLargeToast(getParentActivity(), R.string.business_title_pay_success, Toast.LENGTH_SHORT).show();

            FrontController.getInstance().startFragment(BusinessIndentSendProductFragment.class,
                    mBundleParam, R.anim.slide_right_side_enter,
                    R.anim.slide_right_side_exit, FrontController.LaunchMode.ReplaceTop);

        } else {
            ToastUtils.getCenterLargeToast(getParentActivity(), R.string.business_title_pay_fail, Toast.LENGTH_SHORT).show();

            FrontController.getInstance().startFragment(BusinessIndentPayFragment.class,
                    mBundleParam, R.anim.slide_right_side_enter,
                    R.anim.slide_right_side_exit, FrontController.LaunchMode.ReplaceTop);
        }
    }

    public void setIndentStatus(boolean bSHow) {
        LinearLayout productlistStatus = (LinearLayout) mThisView.findViewById(R.id.business_productlist_status_layout);
        if (bSHow) {
            productlistStatus.setVisibility(View.VISIBLE);
        } else {
            productlistStatus.setVisibility(View.GONE);
        }
    }

    public void setIndentStatusTxt(String strStatus, String strContent) {
        mIndentSattus.setText(strStatus);
        mIndentContent.setText(strContent);
    }

    /**
     * Exactly one of the two rows is visible: the address summary when one exists, otherwise the
     * edit row, whose text size is set to 14 only on that path.
     */
    public void setLocationView(boolean bHasDefaultLocation) {
        LinearLayout showLocation = (LinearLayout) mThisView.findViewById(R.id.business_indent_location_layout);
        SettingItemView editLocation = (SettingItemView) mThisView.findViewById(R.id.business_indent_edit_location);
        if (bHasDefaultLocation) {
            showLocation.setVisibility(View.VISIBLE);
            editLocation.setVisibility(View.GONE);
        } else {
            showLocation.setVisibility(View.GONE);
            editLocation.setVisibility(View.VISIBLE);
            editLocation.setTxtSize(14);
        }
        // Listeners are attached on every call, so whichever row is showing routes to the shared
        // address case in onClick.
        showLocation.setOnClickListener(this);
        editLocation.setOnItemClickedListener(this);
    }

    public void enableLocationView(boolean bEnable) {
        LinearLayout showLocation = (LinearLayout) mThisView.findViewById(R.id.business_indent_location_layout);
        showLocation.setEnabled(bEnable);
    }

    /**
     * A null item leaves the stored address and both labels unchanged. The address line joins
     * province, city, area and detail with no separator, after the label text.
     */
    public void setLocationContent(struct_location_item locationItem) {
        if (locationItem != null) {
            mLocationData = locationItem;

            mNameNumber.setText(getActivity().getString(R.string.business_product_receiver)
                    + mLocationData.strName + "  " + mLocationData.strNumber);
            mLocation.setText(getActivity().getString(R.string.business_product_receiver_location)
                    + mLocationData.strProvince + mLocationData.strCity + mLocationData.strArea + mLocationData.strDetail);
        }
    }


    public void setTransportView(boolean bShow) {
        LinearLayout showLocation = (LinearLayout) mThisView.findViewById(R.id.business_indent_transport_layout);
        if (bShow) {
            showLocation.setVisibility(View.VISIBLE);
        } else {
            showLocation.setVisibility(View.GONE);
        }

        showLocation.setOnClickListener(this);
    }

    public void setTransportContent(String strShop, String strLasttail) {
        mTransportShop.setText(strShop);
        mTransportLasttail.setText(strLasttail);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden layout's space. The edit box is also given a
     * height of 100 design units when shown and 0 when hidden.
     */
    public void setIndentMessageStatus(boolean bShowEdit) {
        LinearLayout mMsgEditLayout = (LinearLayout) mThisView.findViewById(R.id.business_indent_message_editable_layout);
        LinearLayout mMsgTxtLayout = (LinearLayout) mThisView.findViewById(R.id.business_indent_message_txt_layout);
        if (bShowEdit) {
            mMsgEditLayout.setVisibility(View.VISIBLE);
            mMsgTxtLayout.setVisibility(View.INVISIBLE);
            mMessageEdit.getLayoutParams().height = LocalDisplay.designedDP2px(100);
        } else {
            mMsgEditLayout.setVisibility(View.INVISIBLE);
            mMsgTxtLayout.setVisibility(View.VISIBLE);
            mMessageEdit.getLayoutParams().height = LocalDisplay.designedDP2px(0);
        }
    }

    public void setIndentMessageTxt(String strMessage) {
        mMessageText.setText(strMessage);
    }

    public void child_setView() {

    }

    /**
     * The two options are kept mutually exclusive. getPayStyle returns true only when payZhifubao
     * is the selected one.
     */
    public void setPayStyle(boolean bZhiFuBao) {
        payZhifubao.setSelected(bZhiFuBao);
        payWeixin.setSelected(!bZhiFuBao);
    }

    public boolean getPayStyle() {
        return payZhifubao.isSelected();
    }

    /**
     * Disables or enables both pay options, the invoice box and the pay button together; the
     * confirm-product button is left as it is.
     */
    public void setCanPay(boolean bEnable) {
        payZhifubao.setEnabled(bEnable);
        payWeixin.setEnabled(bEnable);
        writeReceipt.setEnabled(bEnable);
        mPayBill.setEnabled(bEnable);
    }

    public void setPayStyleStatus(boolean bShow) {
        LinearLayout mPayLayout = (LinearLayout) mThisView.findViewById(R.id.business_indent_paystyle_layout);
        LinearLayout mReceiptLayout = (LinearLayout) mThisView.findViewById(R.id.business_indent_write_receipt_layout);
        if (bShow) {
            mPayLayout.setVisibility(View.VISIBLE);
            mReceiptLayout.setVisibility(View.VISIBLE);
        } else {
            mPayLayout.setVisibility(View.GONE);
            mReceiptLayout.setVisibility(View.GONE);
        }
    }

    public void setStubStatus(boolean bShow) {
        FrameLayout mStub = (FrameLayout) mThisView.findViewById(R.id.business_indent_stub);
        if (bShow) {
            mStub.setVisibility(View.VISIBLE);
        } else {
            mStub.setVisibility(View.GONE);
        }
    }

    /**
     * Shows exactly one of the two stub layouts, layout2 for the confirm-product case, and keeps
     * the other's space by making it INVISIBLE.
     */
    public void setStubViewLayoutStatus(boolean bConfirmProduct) {
        RelativeLayout mLayout = (RelativeLayout) mThisView.findViewById(R.id.business_indent_stub_layout);
        RelativeLayout mLayout2 = (RelativeLayout) mThisView.findViewById(R.id.business_indent_stub_layout2);

        if (bConfirmProduct) {
            mLayout.setVisibility(View.INVISIBLE);
            mLayout2.setVisibility(View.VISIBLE);
        } else {
            mLayout.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * feeItem is added to, not reset, so the caller must pass a zeroed struct or totals from
     * earlier calls carry over. Indent entries whose bid has no product in BusinessManager are
     * skipped, adding no row and no fee.
     */
    public void invalidateProductListFromLocalIndentList(struct_fee_item feeItem) {
        mProductListLayout.removeAllViews();
        List<struct_shoppingcart_item> mIndentData = BusinessManager.getInstance().getIndentListData();

        for (int i = 0; i < mIndentData.size(); i++) {
            struct_shoppingcart_item item = mIndentData.get(i);
            BusinessBaseModel bsModel = BusinessManager.getInstance().GetProductByBid(item.bid);
            // For example, two units at sale price 5.5 and market price 8 add 11.0 to dbTotalFee
            // and 16.0 to dbTotalProductFee.
            if (bsModel != null) {
                IndentProductItemView itemView = new IndentProductItemView(getActivity(), 0);
                itemView.setData(bsModel, item.count);
                mProductListLayout.addView(itemView);

                //总费用
                feeItem.dbTotalFee += (item.count * bsModel.getProductSalingPrice());
                //原始费用
                feeItem.dbTotalProductFee += (item.count * bsModel.getMarketPriceDouble());
            }
        }

        // The total is rounded to the cent, so three units at 10.1 show as "30.3".
        setTotalFee(feeItem.dbTotalFee);
        // Only dbTotalFee is shown here; dbTotalProductFee is left in feeItem for the caller.
        mTotalFeeTleBottom.setText(getActivity().getString(R.string.business_total_fee)
                + getActivity().getString(R.string.business_money) + String.valueOf(Math.round(feeItem.dbTotalFee * 100) / 100.0));
    }

    /**
     * Pay button hook, empty here; onClick calls it for the pay id.
     */
    public void child_btn_pay() {

    }

    public struct_location_item getUserIndentLocation() {
        return mLocationData;
    }

    /**
     * strContent must not be null, since isEmpty is called on it. A non-empty title fills the
     * editor and selects the box; an empty one clears both. The editor row then follows the new
     * flag, with a height of 30 design units or 0.
     */
    public void setInvoiceStatus(String strContent) {
        if (!strContent.isEmpty()) {
            mReceiptEdit.setText(strContent);
            writeReceipt.setSelected(true);
        } else {
            writeReceipt.setSelected(false);
            mReceiptEdit.setText("");
        }

        LinearLayout mReceiptEditLayout = (LinearLayout) mThisView.findViewById(R.id.business_indent_write_receipt_titleeditlayout);
        if (!writeReceipt.isSelected()) {
            mReceiptEditLayout.setVisibility(View.GONE);
            mReceiptEdit.getLayoutParams().height = LocalDisplay.designedDP2px(0);
        } else {
            mReceiptEditLayout.setVisibility(View.VISIBLE);
            mReceiptEdit.getLayoutParams().height = LocalDisplay.designedDP2px(30);
        }
    }

    /**
     * Shows the opposite of the current flag, because onClick calls it just before toggling the
     * box; calling it on its own leaves the flag and the editor out of step.
     */
    public void setInvoiceView() {
        LinearLayout mReceiptEditLayout = (LinearLayout) mThisView.findViewById(R.id.business_indent_write_receipt_titleeditlayout);
        if (writeReceipt.isSelected()) {
            mReceiptEditLayout.setVisibility(View.GONE);
            mReceiptEdit.getLayoutParams().height = LocalDisplay.designedDP2px(0);
        } else {
            mReceiptEditLayout.setVisibility(View.VISIBLE);
            mReceiptEdit.getLayoutParams().height = LocalDisplay.designedDP2px(30);
        }
    }

    public boolean getInvoiceStatus() {
        return writeReceipt.isSelected();
    }

    public String getInvoiceTitleString() {
        return mReceiptEdit.getText().toString();
    }

    public String getMessageString() {
        return mMessageEdit.getText().toString();
    }

    /**
     * Unlike the total labels, the fee is printed with String.valueOf and no rounding, so 8.0
     * shows as "8.0".
     */
    public void setTransportFee(double dbFee) {
        mTransExpen.setText(getActivity().getString(R.string.business_money) + String.valueOf(dbFee));
    }

    /**
     * Rounds to the cent by scaling by 100: 19.999 becomes 1999.9, rounds to 2000, and shows as
     * "20.0". String.valueOf drops trailing zeros past the first decimal.
     */
    public void setTotalFee(double dbFee) {
        mTotalFee.setText(getActivity().getString(R.string.business_money) + String.valueOf(Math.round(dbFee * 100) / 100.0));
    }

    /**
     * Null entries are skipped. Each non-null entry must carry a productModel, because its sale
     * price is read. Returns the summed sale total so the caller can reuse it.
     */
    public double invalidateProductListFromNetworkIndentList(List<BusinessIndentProductModel> productlist) {
        double dTotalFee = 0.0;
        mProductListLayout.removeAllViews();
        for (int i = 0; i < productlist.size(); i++) {
            BusinessIndentProductModel item = productlist.get(i);
            if (item != null) {
                IndentProductItemView itemView = new IndentProductItemView(getActivity(), 0);
                itemView.setData(item);
                mProductListLayout.addView(itemView);

                //总费用
                dTotalFee += (item.count * item.productModel.getProductSalingPrice());
            }

        }

        setTotalFee(dTotalFee);
        // The bottom label here uses the raw sum with String.valueOf, while mTotalFee shows it
        // rounded through setTotalFee.
        mTotalFeeTleBottom.setText(getActivity().getString(R.string.business_total_fee)
                + getActivity().getString(R.string.business_money) + String.valueOf(dTotalFee));

        return dTotalFee;
    }

    /**
     * Every child is cast to IndentProductItemView, which holds because both list builders clear
     * the layout and add only such rows.
     */
    public void recycleItemView() {
        if (mProductListLayout != null && mProductListLayout.getChildCount() > 0) {
            for (int i = 0; i < mProductListLayout.getChildCount(); i++) {
                IndentProductItemView itemView = (IndentProductItemView) mProductListLayout.getChildAt(i);
                itemView.recycleImgView();
            }
        }
    }

    /**
     * Hook for the underlined transport text, empty here.
     */
    public void check_transport_detail() {

    }

    /**
     * Hook for the confirm-product button, empty here; onClick calls it for that id.
     */
    public void child_confirm_product() {

    }
}
