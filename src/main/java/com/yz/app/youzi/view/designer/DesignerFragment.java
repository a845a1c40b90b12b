/*
 * Shows one designer's profile header and a pull-to-refresh grid of their projects, keyed by the
 * "authorid" argument. createView builds the views around an empty DesignerModel,
 * onActivityCreated asks DesignerDataController for the designer, and later handleResult or
 * handleError closes the spinner and the refresh indicator. On success the fetched model replaces
 * mData and is pushed into the header by refreshData and into the DesignerAdapter. The fragment
 * also registers itself as the DESIGNER ProjectProvider, so a project pager opened from a grid
 * card steps through this same project list.
 */
package com.yz.app.youzi.view.designer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.DesignerDataController;
import com.yz.app.youzi.controller.FavDesignerDataController;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.DesignerModel;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.base.ProjectProviderInterface;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mine.myfavorite.favoriteproduct.FavProductGridView;
import com.yz.app.youzi.widget.ImageButtonWithText;
import com.yz.app.youzi.widget.PageProgressView;

import java.util.List;

import org.miletro.lib.bitmap.core.BitmapDisplayConfig;

public class DesignerFragment extends FrontController.FrontStub implements
		PulltoRefreshListener, ProjectProviderInterface {

	private SimpleDraweeView mProductThumb;
	private ImageButtonWithText likeBtn;
	private DesignerAdapter mAdapter;

	private BitmapDisplayConfig mItemDisplayConfig;

	/**
	 * Starts null, is replaced by an empty model in createView, and then by the fetched model on
	 * success. The adapter, the title and the provider methods all read whichever model is
	 * current.
	 */
	private DesignerModel mData = null;

	private FavProductGridView mProductGridView;

	private PageProgressView mProgress;
	/**
	 * Designer id parsed from the arguments; it stays -1 until createView runs.
	 */
	private int mDesignerId = -1;
	private View mThisView = null;

	@Override
	protected void handleResult(long resultCode, Bundle inputParams,
			HandledResult ret) {
		// Only a zero result code replaces the model and refreshes the header. Any other code
		// reuses the current model for the title and the grid.
		if (resultCode == 0L) {
			mData = (DesignerModel) ret.obj;
			refreshData();
		}
		setTitle(mData.nickname);
		mAdapter.SetData(mData);
		mAdapter.notifyDataSetChanged();
		mProgress.StopLoading();
		mProductGridView.onRefreshComplete();
	}

	@Override
	protected void handleError(long resultCode, Bundle inputParams, Exception e) {
		mProgress.StopLoading();
		mProductGridView.onRefreshComplete();
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The id arrives as a string, and a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		mDesignerId = Integer.valueOf(getArguments().getString("authorid"));
		mThisView = inflater.inflate(R.layout.layout_designer_detail, null);

		mProductThumb = (SimpleDraweeView) mThisView
				.findViewById(R.id.list_view_designer_images);

		likeBtn = (ImageButtonWithText) mThisView
				.findViewById(R.id.designer_detail_btn_fav);

		likeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state is flipped locally first, then the like or unlike is sent,
				// and the label follows the new state.
				if (likeBtn.isSelected()) {
					likeBtn.setSelected(false);
					FavDesignerDataController.getInstance().likeDesigner(
							mDesignerId, false);
					likeBtn.setText(getString(R.string.product_detail_like));
				} else {
					likeBtn.setSelected(true);
					FavDesignerDataController.getInstance().likeDesigner(
							mDesignerId, true);
					likeBtn.setText(getString(R.string.product_detail_liked));
				}
			}
		});

		TextView countTxt = (TextView) mThisView
				.findViewById(R.id.designer_fans_count);
		// Sizes are passed as raw pixels already converted from design dp, so the TextView applies
		// no further scaling.
		countTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));

		TextView countFmTxt = (TextView) mThisView
				.findViewById(R.id.designer_fans_count_format);
		countFmTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));

		TextView costTxt = (TextView) mThisView
				.findViewById(R.id.designer_cost);
		costTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));

		TextView costFmTxt = (TextView) mThisView
				.findViewById(R.id.designer_cost_format);
		costFmTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));

		TextView locationTxt = (TextView) mThisView
				.findViewById(R.id.designer_location);
		locationTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14));

		TextView descrip = (TextView) mThisView
				.findViewById(R.id.designer_detail_description);
		descrip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(12));

		// An empty model lets the adapter and the title bind before any network data exists;
		// handleResult swaps it out later.
		mData = new DesignerModel();
		mAdapter = new DesignerAdapter(getParentActivity(), mData);

		mProductGridView = (FavProductGridView) mThisView
				.findViewById(R.id.designer_detail_grid);

		mProductGridView.setAdapter(mAdapter);

		mProductGridView.setPullToRefreshListener(this);

		// 设置图片间隔
		int padding = LocalDisplay.designedDP2px(10);
		mProductGridView.getRefreshableView().setVerticalSpacing(padding);
		mProductGridView.getRefreshableView().setHorizontalSpacing(padding);
		mProductGridView.getRefreshableView().setPadding(padding, padding,
				padding, padding);

		mProgress = (PageProgressView) mThisView
				.findViewById(R.id.common_page_progress_stub);

		// The spinner keeps running until handleResult or handleError stops it.
		mProgress.StartLoading();

		return mThisView;
	}

	@Override
	public void setupTitleLayout() {
		// Reads the current model, so the title shows the empty model's nickname until
		// handleResult sets it again.
		setTitle(mData.nickname);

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
		// The listener is registered before the request is made, so the reply is delivered to this
		// fragment's handlers.
		DesignerDataController.getInstance().setOperationListener(
				getOperationListener());
		DesignerDataController.getInstance().refreshDataFromNet(mDesignerId);

		mItemDisplayConfig = new BitmapDisplayConfig();
		// Items decode at 160 by 160 pixels in RGB_565, which takes 2 bytes per pixel instead of
		// the 4 used by ARGB_8888.
		mItemDisplayConfig.setBitmapWidth(160);
		mItemDisplayConfig.setBitmapHeight(160);
		mItemDisplayConfig.setLoadingDrawable((BitmapDrawable) getParentActivity()
				.getResources().getDrawable(R.drawable.pic_default));
		mItemDisplayConfig.setLoadfailDrawable((BitmapDrawable) getParentActivity()
				.getResources().getDrawable(R.drawable.pic_error));
		mItemDisplayConfig.bitmapConfig(Bitmap.Config.RGB_565);

		// Registering here lets ProjectViewPagerFragment, started with the DESIGNER provider id,
		// call getCurrent, getPrevious and getNext on this fragment.
		ProjectProvider.getInstance().registerProjectProvider(
				ProjectProvider.PROVIDER_ID.DESIGNER, this);
	}

	private void refreshData() {
		// Skipped until both a model and the root view exist.
		if (mData != null && mThisView != null) {
			BitmapWorkerController.loadImage(mProductThumb, mData.getImageUrl(), null);

			likeBtn.setSelected(mData.isFavorite > 0 ? true : false);
			if (mData.isFavorite > 0) {
				likeBtn.setSelected(true);
				likeBtn.setText(getString(R.string.product_detail_liked));
			} else {
				likeBtn.setSelected(false);
				likeBtn.setText(getString(R.string.product_detail_like));

			}

			TextView countTxt = (TextView) mThisView
					.findViewById(R.id.designer_fans_count);
			countTxt.setText(String.valueOf(mData.fansnum));

			TextView costTxt = (TextView) mThisView
					.findViewById(R.id.designer_cost);
			costTxt.setText(mData.fee);

			TextView locationTxt = (TextView) mThisView
					.findViewById(R.id.designer_location);
			locationTxt.setText(mData.province + " " + mData.city + " "
					+ mData.area);

			TextView descrip = (TextView) mThisView
					.findViewById(R.id.designer_detail_description);
			// The company name is followed by four tabs and a fixed label.
			descrip.setText(mData.company + "\t\t\t\t设计师");

		}
	}

	@Override
	public boolean finish() {

		// Fades the root view from fully opaque to transparent over 800 ms and hides it when the
		// fade ends. True is returned at once, before the animation finishes, and if there is no
		// view nothing is animated.
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1.0f,
				0.0f);

		final View v = getView();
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
		// Releases the grid's visible item views when the fragment is torn down; onPause does the
		// same.
		mProductGridView.recycleAllVisibleItemView();
	}

	@Override
	public void onPullDown() {
		// A pull in either direction fetches nothing; the indicator is simply closed.
		mProductGridView.onRefreshComplete();
	}

	@Override
	public void onPullUp() {
		mProductGridView.onRefreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
		mProductGridView.recycleAllVisibleItemView();
	}

	@Override
	public void updateData(boolean isfromlogin) {
	}

	@Override
	public int getCurrentPos(int projectId) {
		// Linear search by project id. An id not in the list returns 0, the same result as a match
		// on the first project.
		int pos = 0;
		for (int i = 0; i < mData.projectList.size(); i++) {
			ProjectModel p = mData.projectList.get(i);
			if (projectId == p.pid) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	@Override
	public ProjectModel getPrevious(int pos) {
		// Returns null at the start of the list; for example, pos 0 gives index -1.
		int i = pos - 1;

		return i >= 0 && i < mData.projectList.size() ? mData.projectList
				.get(i) : null;
	}

	@Override
	public ProjectModel getCurrent(int pos) {
		return pos >= 0 && pos < mData.projectList.size() ? mData.projectList
				.get(pos) : null;
	}

	@Override
	public ProjectModel getNext(int pos) {
		// Returns null past the end; for example, on a 3-project list pos 2 gives index 3.
		int i = pos + 1;

		return i >= 0 && i < mData.projectList.size() ? mData.projectList
				.get(i) : null;
	}

	@Override
	public List<ProjectModel> getData() {
		// Returns the model's own list, not a copy, so changes made through it are seen by the
		// adapter.
		return mData.projectList;
	}

}
