/*
 * Pages through a project's pictures in a HackyViewPager. onCreate reads the provider, project,
 * starting picture and display mode from the arguments and registers with
 * ProjectDetailDataController. createView builds the pager and calls showProject, which installs a
 * fresh ImageViewerPagerAdapter over mPictures and asks the network for the pictures. handleResult
 * refills mPictures, jumps to the requested picture and updates the title. cleanUp unregisters and
 * releases the adapter's page views.
 */
package com.yz.app.youzi.view.projectdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.ProjectDetailDataController;
import com.yz.app.youzi.model.PictureModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.view.base.OnExtraPageChangeListener;
import com.yz.app.youzi.view.base.ProjectProvider;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 浏览一个项目的图片. 参数: projectid, projecpictid (先显示的图片, 0为第一张),
 * showpicturetype (1: 大图模式, 只有图片页, 标题为图片名), provideid (项目来源, 缺省时为GALLERY)
 */
public class ProjectDetailFragment extends FrontController.FrontStub implements OnExtraPageChangeListener,
		PhotoViewAttacher.OnViewTapListener {
	protected ProjectProvider.PROVIDER_ID mProviderId;
	protected int mProjectId = 0;
	private int mPictureId = 0;
	private int mShowPicType = 0;
	protected HackyViewPager mViewPager;
	protected ImageViewerPagerAdapter mAdapter;
	private List<PictureModel> mPictures = new ArrayList<PictureModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments are required: a fragment started without them throws here, because args is not
		// null-checked.
		mProviderId = ProjectProvider.PROVIDER_ID.valueOf(args.getInt("provideid", -1));
		mProjectId = args.getInt("projectid", 0);
		mPictureId = args.getInt("projecpictid", 0);
		mShowPicType = args.getInt("showpicturetype", 0);
		// Registered here and removed in cleanUp. Results from refreshDataFromNet therefore reach
		// handleResult only between those two calls.
		ProjectDetailDataController.getInstance().addOperationListener(getOperationListener());
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewPager = new HackyViewPager(getParentActivity());
		showProject(mProjectId);
		return mViewPager;
	}

	@Override
	public void setupTitleLayout() {
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
		});
	}

	/**
	 * 换成另一个项目: 新的适配器(替换时旧页面由ViewPager回收), 再向服务器取图片
	 */
	protected void showProject(int projectId) {
		mProjectId = projectId;
		// The list is emptied before the new adapter is built on it. handleResult later refills
		// this same list object and then calls notifyDataSetChanged.
		mPictures.clear();
		mAdapter = new ImageViewerPagerAdapter(getParentActivity(), mProviderId, projectId, mPictures, this, mShowPicType);
		mAdapter.setOnExtraPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mAdapter);
		ProjectDetailDataController.getInstance().refreshDataFromNet(getOperationListener().getListenerId(), projectId);
		// Sets a title at once while the list is still empty; handleResult sets it again once
		// pictures arrive.
		onExtraPageSelected(mViewPager.getCurrentItem());
	}

	@Override
	protected void handleResult(long resultCode, Bundle bundle, HandledResult result) {
		// A result arriving after cleanUp has nulled mAdapter is dropped.
		if (mAdapter == null) {
			return;
		}
		mPictures.clear();
		int selected = 0;
		// selected ends as the index of the picture whose pid equals mPictureId. With no match it
		// stays 0, and with several matches the last one wins.
		for (Object item : result.results) {
			PictureModel picture = (PictureModel) item;
			if (picture.pid == mPictureId) {
				selected = mPictures.size();
			}
			mPictures.add(picture);
		}
		mAdapter.notifyDataSetChanged();
		// 非大图模式第0页是封面
		int page = (mShowPicType == 1 || mPictureId == 0) ? selected : selected + 1;
		// Example: in normal mode, with mPictureId matching the third picture, selected is 2 and
		// the pager opens page 3. An mPictureId of 0 opens page 0, the cover.
		mViewPager.setCurrentItem(page, false);
		onExtraPageSelected(page);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
	}

	@Override
	public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * 标题显示当前图片的名字
	 */
	@Override
	public void onExtraPageSelected(int position) {
		// Outside big-picture mode page 0 is the cover, so pages are shifted back by one: page 3
		// takes the title of picture index 2, and the cover asks for index -1.
		setTitle(mAdapter.getPageTitle(mShowPicType == 1 ? position : position - 1).toString());
	}

	@Override
	public void onExtraPageScrollStateChanged(int state) {
	}

	@Override
	public void cleanUp() {
		ProjectDetailDataController.getInstance().removeOperationListener(getOperationListener());
		super.cleanUp();
		if (mAdapter != null) {
			mAdapter.removeAllAcivePageView();
			// Nulling the adapter here is what the check at the top of handleResult relies on.
			mAdapter = null;
		}
	}

	@Override
	public boolean finish() {
		return true;
	}
}
