/*
 * Shows one shop's details. createView inflates the layout, sizes the text and starts the page
 * progress, then onActivityCreated registers this fragment's operation listener with the shared
 * ShopDetailDataController and asks it to load the shop by id. The loaded ShopDetailModel arrives
 * in handleResult, is kept in mData and drawn by refreshData, which fills the banner image, the
 * texts and a row of five rating icons. The phone icon dials the number currently shown, finish
 * fades the page out, and cleanUp cancels the pending image load and drops the rating icons.
 */
package com.yz.app.youzi.view.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.ShopDetailDataController;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.ShopDetailModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.widget.PageProgressView;
import com.yz.app.youzi.widget.ScaleImageView;

public class ShopDetailFragment extends FrontController.FrontStub implements View.OnClickListener {

	/**
	 * Id of the shop to show. createView overwrites it from the "shopid" argument, which is read
	 * as an int and gives 0 when the argument is absent.
	 */
	private long mShopId = -1L;
	private ShopDetailModel mData;

	// ui
	private View mThisView = null;
	private ScaleImageView mShopImageView; // 大图
	private TextView mShopName; // 商铺名字
	private TextView mShopLocation; // 商铺位置
	private ImageView mBtnPhone; // 电话按钮
	private TextView mShopPhone; // 商铺电话
	private PageProgressView mProgress;
	/**
	 * Appended to the model's image URL before the banner is loaded, so the image request carries
	 * this query suffix.
	 */
	private static final String ImageUrlSubfix = "?subfix=SHOPDETAIL";
	private TextView mShopDescription;
	private LinearLayout mShopLevel; // 商铺评价

	@Override
	protected void handleResult(long id, Bundle param, HandledResult result) {
		// Only a result for operation id 0 is treated as shop data, but the progress view is
		// stopped for every result id.
		if (id == 0L) {
			mData = (ShopDetailModel) result.obj;
			refreshData();
		}
		mProgress.StopLoading();
	}

	@Override
	protected void handleError(long id, Bundle param, Exception e) {
		// Stops the progress before the base class handles the error, so a failed load does not
		// leave the spinner running.
		mProgress.StopLoading();
		super.handleError(id, param, e);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mShopId = getArguments().getInt("shopid", 0);
		mThisView = inflater.inflate(R.layout.layout_offline_shop_detail, null);

		// 图
		mShopImageView = (ScaleImageView) mThisView
				.findViewById(R.id.layout_offline_shop_title_images);
		// 标题
		mShopName = (TextView) mThisView
				.findViewById(R.id.layout_offline_shop_name);
		// Text sizes are set in raw pixels from designedDP2px, so they scale with the screen as
		// LocalDisplay computes it, not with the user's font setting.
		mShopName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(16));

		TextView mConType = (TextView) mThisView
				.findViewById(R.id.layout_offline_shop_con_type);
		mConType.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(16));

		mShopLocation = (TextView) mThisView
				.findViewById(R.id.layout_offline_shop_location);
		mShopLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));

		mShopPhone = (TextView) mThisView
				.findViewById(R.id.layout_offline_shop_phone_num);
		mShopPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));

		// 简介
		TextView mDesTitle = (TextView) mThisView
				.findViewById(R.id.layout_offline_shop_description_title);
		mDesTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(16));

		mShopDescription = (TextView) mThisView
				.findViewById(R.id.layout_offline_shop_description);
		mShopDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));

		// 电话图标
		mBtnPhone = (ImageView) mThisView
				.findViewById(R.id.layout_offline_shop_btn_phone_num);
		// Only the phone icon gets a click handler here; onClick dials whatever text mShopPhone
		// holds at that moment.
		mBtnPhone.setOnClickListener(this);

		// 进度条
		mProgress = (PageProgressView) mThisView
				.findViewById(R.id.common_page_progress_stub);
		// Loading starts here and ends in handleResult or handleError.
		mProgress.StartLoading();

		// 商铺评价
		mShopLevel = (LinearLayout) mThisView
				.findViewById(R.id.layout_offline_shop_ratingbar);

		return mThisView;
	}

	@Override
	public void setupTitleLayout() {
		setTitle(R.string.offline_experience_title);

		showLeftImageView(true, R.drawable.back);

		setOnLeftClickedListener(new View.OnClickListener() {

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

	private void initData(boolean hasEntered) {
		// The listener is set on the shared controller before the request is sent, so the response
		// is delivered to this fragment's handleResult or handleError.
		ShopDetailDataController.getInstance().setOperationListener(
				getOperationListener());
		ShopDetailDataController.getInstance().refreshDataFromNet(
				(int) mShopId);
	}

	/**
	 * 刷新数据,如果mData不为空，将重新填充数据
	 */
	private void refreshData() {
		// Guards against a null payload or a result that arrives before the view exists; nothing
		// is drawn in either case.
		if (mData == null || mThisView == null) {
			return;
		}

		// 取得Banner
		BitmapWorkerController.loadImage(mShopImageView, mShopImageView,
				mData.getImageUrl() + ImageUrlSubfix, null);

		// 设置商铺名字
		mShopName.setText(mData.name);
		// 设置地址
		mShopLocation.setText(mData.addr);
		// 设置电话号码
		mShopPhone.setText(mData.phone);

		// 设置简介
		mShopDescription.setText("\t\t" + mData.description);

		// 评价
		mShopLevel.removeAllViews();
		// 满星个数
		int iFull = mData.level / 2;
		// 不为0时显示半星
		int iRev = mData.level % 2;
		// Always five icons, with level counting half stars: level / 2 full icons, then one half
		// icon when level is odd, then empty icons. For level 7 that gives 3 full, 1 half and 1
		// empty.
		for (int i = 0; i < 5; i++) {
			ImageView viewLev = new ImageView(getActivity());
			viewLev.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			viewLev.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The icon size is forced to 22 raw pixels after the wrap-content params are attached.
			viewLev.getLayoutParams().width = 22;
			viewLev.getLayoutParams().height = 22;
			if (i < iFull) {
				viewLev.setImageResource(R.drawable.offline_shop_level1);
			} else if ((i < iFull + 1) && iRev != 0) {
				viewLev.setImageResource(R.drawable.offline_shop_level2);
			} else {
				viewLev.setImageResource(R.drawable.offline_shop_level3);
			}
			mShopLevel.addView(viewLev);
		}
	}

	@Override
	public boolean finish() {
		// Fades the root view from opaque to transparent over 800 ms and sets it to GONE when the
		// animation ends; true is returned even when there is no view to animate.
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0);
		final View v = getView();
		if (v != null) {
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(800L);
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

		if (mShopImageView != null) {
			// Cancels any image load still writing into the banner view before clearing its
			// drawable.
			BitmapWorkerController.cancelWork(mShopImageView);
			mShopImageView.setImageDrawable(null);
		}

		if (mShopLevel != null) {
			mShopLevel.removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_offline_shop_btn_phone_num: // 电话图标
			String number = mShopPhone.getText().toString();
			// An empty phone text starts no call; otherwise an ACTION_CALL intent with a tel: URI
			// dials the displayed number directly.
			if (!number.isEmpty()) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ number));
				startActivity(intent);
			}
			break;
		}
	}
}
