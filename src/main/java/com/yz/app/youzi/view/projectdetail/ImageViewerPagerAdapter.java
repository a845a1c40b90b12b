/*
 * Supplies the pages of a ViewPager showing one project's pictures. In normal mode page 0 is a
 * cover with the project's name and description, and the next pages hold the pictures shifted by
 * one. When the provider has a next project, a last page previews it. In mode 1 every page is a
 * picture and the page number is the picture index. Created pages are tracked so their images can
 * be released, and each picture page gets a listener that turns PhotoView zoom into a matrix for
 * its tag overlay. Taps toggle a description stub before reaching the caller's listener.
 */
package com.yz.app.youzi.view.projectdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.PictureModel;
import com.yz.app.youzi.model.ProjectModel;
import in.srain.cube.util.LocalDisplay;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.view.base.OnExtraPageChangeListener;
import com.yz.app.youzi.view.base.ProjectProvider;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.miletro.lib.bitmap.core.BitmapDisplayConfig;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private Context mContext;
	private int currentPageIndex = 0;
	private List<PictureModel> mData;
	private ProjectModel mCurrentProject;
	private ProjectModel mPreviousProject;
	private ProjectModel mNextProject;
	private OnExtraPageChangeListener onExtraPageChangeListener;
	private PhotoViewAttacher.OnViewTapListener onViewTapListener;
	/**
	 * Index of the project in the provider's list, resolved from the project id; init looks up the
	 * current, previous and next projects from it.
	 */
	private int mCurrentProjectPos = 0;
	private ProjectProvider.PROVIDER_ID mProviderId = ProjectProvider.PROVIDER_ID.GALLERY;
	private ProjectProvider mProjectProvider;
	/**
	 * Every page instantiated and not yet destroyed, so removeAllAcivePageView can release the
	 * images of all of them at once.
	 */
	private Set<View> mActivePageView = new HashSet<View>();
	/**
	 * Any value other than 1 gives the normal layout with a cover and, when available, a back
	 * page.
	 */
	private int mShowPicType = 0;// 1：大图模式

	public ImageViewerPagerAdapter(Context context, ProjectProvider.PROVIDER_ID providerId, int projectid,
			List<PictureModel> data, PhotoViewAttacher.OnViewTapListener onTapListener, int picturesettingtype) {
		mContext = context;
		mData = data;
		mProviderId = providerId;
		onViewTapListener = onTapListener;
		mProjectProvider = ProjectProvider.getInstance();
		// Resolved once here; later changes in the provider's list are not picked up.
		mCurrentProjectPos = mProjectProvider.getCurrentProjectPos(mProviderId, projectid);
		mShowPicType = picturesettingtype;
		init();
	}

	private void init() {
		mCurrentProject = mProjectProvider.getCurrentProject(mProviderId, mCurrentProjectPos);
		mPreviousProject = mProjectProvider.getPreviousProject(mProviderId, mCurrentProjectPos);
		mNextProject = mProjectProvider.getNextProject(mProviderId, mCurrentProjectPos);
		// The config is static, so it is built once by the first adapter, with that adapter's
		// context resources, and then shared by all later instances.
		if (mItemDisplayConfig == null) {
			mItemDisplayConfig = new BitmapDisplayConfig();
			mItemDisplayConfig.setBitmapWidth(240);
			mItemDisplayConfig.setBitmapHeight(240);
			mItemDisplayConfig.setLoadingDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.pic_default));
			mItemDisplayConfig.setLoadfailDrawable((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.pic_error));
			mItemDisplayConfig.bitmapConfig(Bitmap.Config.RGB_565);
		}
	}

	public ProjectModel getCurrentProject() {
		return mCurrentProject;
	}

	/**
	 * Takes a picture index, not a page position, and does no range check.
	 */
	public PictureModel getItemObject(int iPos) {
		return mData.get(iPos);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mData != null && mData.size() > 0) {
			// For example, 5 pictures give 7 pages in normal mode (6 when there is no next
			// project) and 5 in mode 1. Null or empty data gives 0.
			count = mData.size() + 2;
			// no cover and back page in big picture mode
			if (mShowPicType == 1) {
				count -= 2;
			} else if (mNextProject == null) {
				count -= 1;
			}
		}
		return count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The position is used directly as a picture index with no cover offset; an index outside
		// the data gives an empty title.
		String title = "";
		if (mData != null && position < mData.size() && position >= 0) {
			PictureModel picture = mData.get(position);
			title = picture.name;
		}
		return title;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Objects that are not views, or positions outside the current count, are left untouched.
		if (object != null && object instanceof View && position >= 0 && position < getCount()) {
			View v = (View) object;
			if (mShowPicType == 1) {
				// 大图查看模式
				ProjectDetailView projectDetail = (ProjectDetailView) v.findViewById(R.id.iv_photo);
				if (projectDetail != null) {
					projectDetail.recycleDrawable();
				}
			} else {
				// 以封面大图为基准
				if (position == 0) {
					// 封面页不用管
				} else if (mNextProject != null && position == getCount() - 1) {
					// 背面页
					SimpleDraweeView nextThumb = (SimpleDraweeView) v.findViewById(R.id.project_detail_next_project);
					if (nextThumb != null) {
						BitmapWorkerController.clearDraweeViewImage(nextThumb);
					}
				} else {
					ProjectDetailView projectDetail =  (ProjectDetailView) v.findViewById(R.id.iv_photo);
					if(projectDetail != null){
						projectDetail.recycleDrawable();
					}
				}
			}

			// Dropped from the active set so removeAllAcivePageView does not release this page
			// again.
			mActivePageView.remove(v);
			container.removeView((View) object);
			Logger.LogE(getClass().getSimpleName(), "remove reference from ImageView at pos: " + position);
		}

		
		
	}

	/**
	 * Tells pages apart by their children. A page holding the next-project thumbnail is a back
	 * page, and one holding iv_photo is a picture page. The cover has neither, so it is only
	 * dropped. The set is left null, and both instantiateItem and destroyItem use it, so call this
	 * only once no more pages will be created or destroyed.
	 */
	public void removeAllAcivePageView() {
		// must be called on the UI thread
		Iterator<View> it = mActivePageView.iterator();
		View v;
		View subView;
		while (it.hasNext()) {
			v = it.next();
			subView = v.findViewById(R.id.project_detail_next_project);
			if (subView != null) {
				SimpleDraweeView nextThumb = (SimpleDraweeView) subView;
				BitmapWorkerController.clearDraweeViewImage(nextThumb);
			} else {
				subView = v.findViewById(R.id.iv_photo);
				if(subView != null){
					ProjectDetailView projectDetail = (ProjectDetailView) subView;
					if (projectDetail != null) {
						projectDetail.recycleDrawable();
					}
				}				
			}
			Logger.LogE(getClass().getSimpleName(), "remove reference from ImageView");
		}

		mActivePageView.clear();
		mActivePageView = null;
	}

	private static BitmapDisplayConfig mItemDisplayConfig;

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Stays null, and null is returned, when no branch builds a page, as for a picture
		// position without a current project outside mode 1.
		View backpageView = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// 判断是哪种模式, 是否有封面和背面页
		if (mShowPicType == 1) {
			// 大图查看
		} else {
			if (position == 0) {
				// first page
				ProjectModel currProject = mProjectProvider.getCurrentProject(mProviderId, mCurrentProjectPos);
				backpageView = inflater.inflate(R.layout.ui_project_detail_cover, null);
				if (currProject != null && backpageView != null) {

					LinearLayout.LayoutParams titleStubLayoutParams = (LinearLayout.LayoutParams) backpageView
							.findViewById(R.id.project_detail_project_title_stub).getLayoutParams();
					// All sizes below are design values converted by designedDP2px, set on the
					// layout params before the page is added and laid out.
					titleStubLayoutParams.topMargin = LocalDisplay.designedDP2px(100);
					titleStubLayoutParams.bottomMargin = LocalDisplay.designedDP2px(50);

					View titleIndicator = backpageView.findViewById(R.id.project_detail_project_title_indicator);

					LinearLayout.LayoutParams indicatorLayoutParams = (LinearLayout.LayoutParams) titleIndicator.getLayoutParams();
					indicatorLayoutParams.width = LocalDisplay.designedDP2px(2);
					indicatorLayoutParams.height = LocalDisplay.designedDP2px(17);
					indicatorLayoutParams.rightMargin = LocalDisplay.designedDP2px(10);

					TextView titleTextView = (TextView) backpageView.findViewById(R.id.project_detail_project_title);
					titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(18));
					titleTextView.setText(currProject.name);

					View leftQuota = backpageView.findViewById(R.id.project_detail_left_quota);
					LinearLayout.LayoutParams leftQuotaLayoutParams = (LinearLayout.LayoutParams) leftQuota.getLayoutParams();

					leftQuotaLayoutParams.width = LocalDisplay.designedDP2px(15);
					leftQuotaLayoutParams.height = LocalDisplay.designedDP2px(12);
					leftQuotaLayoutParams.leftMargin = LocalDisplay.designedDP2px(16);

					TextView descTextView = (TextView) backpageView.findViewById(R.id.project_detail_project_desc);
					descTextView.setText(currProject.description);
					descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));
					LinearLayout.LayoutParams descLayoutParams = (LinearLayout.LayoutParams) descTextView.getLayoutParams();

					descLayoutParams.leftMargin = LocalDisplay.designedDP2px(36);
					descLayoutParams.rightMargin = LocalDisplay.designedDP2px(36);

					View rightQuota = backpageView.findViewById(R.id.project_detail_right_quota);
					LinearLayout.LayoutParams rightQuotaLayoutParams = (LinearLayout.LayoutParams) rightQuota.getLayoutParams();

					rightQuotaLayoutParams.width = LocalDisplay.designedDP2px(15);
					rightQuotaLayoutParams.height = LocalDisplay.designedDP2px(12);
					rightQuotaLayoutParams.rightMargin = LocalDisplay.designedDP2px(16);

					TextView slideHint = (TextView) backpageView.findViewById(R.id.project_detail_slide_hint);
					slideHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));

					LinearLayout.LayoutParams slidHintLayoutParams = (LinearLayout.LayoutParams) slideHint.getLayoutParams();
					slidHintLayoutParams.bottomMargin = LocalDisplay.designedDP2px(36);

					// A tap on the cover goes through the same toggle-and-forward path as a
					// picture tap, with coordinates 0, 0.
					backpageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myOnViewTapListener.onViewTap(v, 0f, 0f);
						}
					});

					container.addView(backpageView);
					mActivePageView.add(backpageView);
					return backpageView;
				}
				// With no current project the cover is neither built nor added.
				return null;

			} else if (mNextProject != null && getCount() > 2 && position == getCount() - 1) {
				// last page
				backpageView = inflater.inflate(R.layout.ui_project_detail_backpage, null);
				backpageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myOnViewTapListener.onViewTap(v, 0f, 0f);
					}
				});
				container.addView(backpageView);

				TextView nextIndicator = (TextView) backpageView.findViewById(R.id.project_detail_project_title_indicator);
				nextIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(18));

				TextView nextPrjName = (TextView) backpageView.findViewById(R.id.project_detail_project_title);
				nextPrjName.setText(mNextProject.name);
				nextPrjName.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(18));
				LinearLayout.LayoutParams nextPrjNameLayoutParams = (LinearLayout.LayoutParams) nextPrjName.getLayoutParams();
				nextPrjNameLayoutParams.leftMargin = LocalDisplay.designedDP2px(10);

				RelativeLayout.LayoutParams nextStubLayoutParams = (RelativeLayout.LayoutParams) backpageView
						.findViewById(R.id.project_detail_project_next_stub).getLayoutParams();
				nextStubLayoutParams.bottomMargin = LocalDisplay.designedDP2px(40);

				SimpleDraweeView nextProjectThumb = (SimpleDraweeView) backpageView.findViewById(R.id.project_detail_next_project);
				nextProjectThumb.getLayoutParams().width = LocalDisplay.designedDP2px(159);
				nextProjectThumb.getLayoutParams().height = LocalDisplay.designedDP2px(159);

				// The thumbnail load is cleared again in destroyItem or removeAllAcivePageView.
				BitmapWorkerController.loadImage(nextProjectThumb, mNextProject.getImageUrl(), null);
				mActivePageView.add(backpageView);
				return backpageView;
			}
		}
		// 大图模式只显示图片, 不需要项目信息
		if (mCurrentProject != null || mShowPicType == 1) {

			if (mData.size() <= 0) {
				return null;
			}

			// Page to picture index: in normal mode position 3 shows picture 2 because page 0 is
			// the cover, while in mode 1 position 3 shows picture 3. The clamps below keep any
			// position inside the data range.
			int actualPos = position - 1;
			if (mShowPicType == 1) {
				// 大图浏览模式
				actualPos = position;
			}

			if (actualPos < 0) {
				actualPos = 0;
			}
			if (actualPos > mData.size() - 1) {
				actualPos = mData.size() - 1;
			}

			PictureModel pictureModel = mData.get(actualPos);
			View view = inflater.inflate(R.layout.viewpagecontent, null);

			ProjectDetailView projectDetail = (ProjectDetailView) view.findViewById(R.id.iv_photo);
			// Receives the page position, not the picture index.
			projectDetail.setData(pictureModel,position);
			projectDetail.getPhotoView().setOnViewTapListener(myOnViewTapListener);
			// MATCH_PARENT in both directions makes the page fill the pager.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// 图片信息点的缩放改变
			MatrixChangeListener mcl = new MatrixChangeListener(new Rect(0, 0, pictureModel.width, pictureModel.height), projectDetail);
			// The cast relies on the photo view being backed by a PhotoViewAttacher.
			PhotoViewAttacher mAttacher = (PhotoViewAttacher) projectDetail.getPhotoView().getIPhotoViewImplementation();
			mAttacher.setOnMatrixChangeListener(mcl);

			mActivePageView.add(view);
			Logger.LogE(getClass().getSimpleName(), getPageTitle(position - 1) + " is created.------------");
			backpageView = view;

		} // end if

		return backpageView;
	}

	/**
	 * Converts each PhotoView change into one matrix from picture pixels to view coordinates.
	 * setRectToRect with START uses the smaller of the two axis ratios as a uniform scale and
	 * aligns the top-left corners. For example, a 1000 x 500 picture shown in rect (0, 100, 2000,
	 * 1100) gives scale 2 and translation (0, 100). The same Matrix object is reset and passed to
	 * the receiver on every change.
	 */
	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		private Matrix mMatrix = new Matrix();
		private float fromX = 1.0f;
		private float fromY = 1.0f;
		private RectF _screenRect = new RectF();
		private PhotoViewMatrixChangedListener photoViewMatrixChangedListener;
		public MatrixChangeListener(Rect r, PhotoViewMatrixChangedListener photoviewMatrixChangedListener) {
			_screenRect.set(r);
			this.photoViewMatrixChangedListener = photoviewMatrixChangedListener;
		}

		@Override
		public void onMatrixChanged(RectF rect) {
			mMatrix.reset();
			mMatrix.setRectToRect(_screenRect, rect, Matrix.ScaleToFit.START);
			float[] values = new float[9];
			mMatrix.getValues(values);

			System.out.println("dbg transX=" + values[Matrix.MTRANS_X] + ", transY=" + values[Matrix.MTRANS_Y] + ",scaleX=" + values[Matrix.MSCALE_X] + ", scaleY=" + values[Matrix.MSCALE_Y]);

			final ScaleAnimation anim = new MatrixScaleAnimation(fromX, values[Matrix.MSCALE_X], fromY, values[Matrix.MSCALE_Y], ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// The latest scale is kept as the start value for the animation built on the next
			// change.
			fromX = values[Matrix.MSCALE_X];
			fromY = values[Matrix.MSCALE_Y];
			((MatrixScaleAnimation) anim).setMatrix(mMatrix);
			anim.setFillAfter(true);
			if (photoViewMatrixChangedListener != null) {
				photoViewMatrixChangedListener.onMatrixChanged(mMatrix);
			}
		}
	}

	/*
	 * 为custom view的点标识提供matrix, 做缩放
	 */
	class MatrixScaleAnimation extends ScaleAnimation {
		/**
		 * When set, applyTransformation copies this matrix into every frame instead of
		 * interpolating the scale; when null the animation is a plain ScaleAnimation.
		 */
		private Matrix mMatrix = null;

		public MatrixScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType,
				float pivotYValue) {
			super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		}

		public void setMatrix(Matrix matrix) {
			mMatrix = matrix;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			if (mMatrix != null) {
				t.getMatrix().set(mMatrix);
			} else {
				super.applyTransformation(interpolatedTime, t);
			}
		}
	}

	/**
	 * Looks for the description stub through the tapped view's parent and flips it between visible
	 * and gone. The caller's listener is told only when the tapped view has a parent.
	 */
	private PhotoViewAttacher.OnViewTapListener myOnViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
		@Override
		public void onViewTap(View view, float x, float y) {
			// Toggle desc view
			if (view.getParent() != null) {
				View descStub = ((View) (view.getParent())).findViewById(R.id.project_detail_picture_desc_stub);
				if (descStub != null) {
					if (descStub.getVisibility() == View.VISIBLE) {
						descStub.setVisibility(View.GONE);
					} else {
						descStub.setVisibility(View.VISIBLE);
					}
				}
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(view, x, y);
				}// end if
			}// end if
		}// end onViewTap
	}; // end myOnViewTapListener

	/*
	 * Page change listener
	 */
	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	/**
	 * The three page-change callbacks only relay to the optional extra listener; onPageSelected
	 * also records the index first.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPageIndex = position;
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
		}
	}

	private static class Holder {
		ProjectDetailView photoView;
	}

	/**
	 * Implemented by ProjectDetailView, which MatrixChangeListener receives as this type; it gets
	 * the shared picture-to-view matrix on each change.
	 */
	interface PhotoViewMatrixChangedListener {
		public void onMatrixChanged(Matrix matrix);
	}
}
