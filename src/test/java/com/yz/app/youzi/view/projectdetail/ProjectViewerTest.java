package com.yz.app.youzi.view.projectdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.controller.ProjectDetailDataController;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.base.ProjectProviderInterface;
import com.yz.app.youzi.view.projectviewpager.ProjectViewPagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The project picture viewers, started through FrontController as the app starts them, fed by the project detail callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProjectViewerTest {
	private static final String PICTURES = "[{\"pid\":11,\"name\":\"客厅\"},{\"pid\":12,\"name\":\"卧室\"},{\"pid\":13,\"name\":\"厨房\"}]";

	@Before
	public void setUp() {
		// Not made visible, so nothing is laid out and the pager builds no page views (no images load).
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		FrontController.getInstance().init(activity, new Handler(), activity.getSupportFragmentManager(), container, null);
	}

	private static ProjectDetailFragment open(Class<? extends ProjectDetailFragment> viewer, Bundle args) {
		ProjectDetailFragment fragment = (ProjectDetailFragment) FrontController.getInstance().startFragment(viewer, args,
				FrontController.LaunchMode.Normal);
		shadowOf(Looper.getMainLooper()).idle();
		ProjectDetailDataController.nativeOnrefreshDataFromNet(fragment.getOperationListener().getListenerId(), PICTURES);
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	private static ProjectModel project(int pid, String name) {
		ProjectModel project = new ProjectModel();
		project.pid = pid;
		project.name = name;
		return project;
	}

	/** A picture link (article, web page) opens the big-picture mode at that picture, titled with its name. */
	@Test
	public void pictureLinkOpensAtThatPicture() {
		Bundle args = new Bundle();
		args.putInt("projectid", 5);
		args.putInt("projecpictid", 12);
		args.putInt("showpicturetype", 1);
		ProjectDetailFragment viewer = open(ProjectDetailFragment.class, args);

		assertEquals(3, viewer.mAdapter.getCount());
		assertEquals(1, viewer.mViewPager.getCurrentItem());
		assertEquals("卧室", viewer.getTitleLayoutView().getTitle());
	}

	/** A viewer that is closed is no longer kept by the detail controller, which lives as long as the app. */
	@Test
	public void aClosedViewerIsLetGo() {
		Bundle args = new Bundle();
		args.putInt("projectid", 5);
		ProjectDetailFragment viewer = open(ProjectDetailFragment.class, args);
		int listenerId = viewer.getOperationListener().getListenerId();
		// What finishing does on the next layout, which this unshown activity has none of.
		FrontController.getInstance().removeFrontStub(viewer);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ProjectDetailDataController.getInstance().getOperationListener(listenerId));
	}

	/** A project set: cover, pictures, then a page that leads to the next project of the list it came from. */
	@Test
	public void lastPageLeadsToTheNextProjectOfTheList() {
		final List<ProjectModel> list = Arrays.asList(project(1, "北欧小屋"), project(2, "日式公寓"));
		ProjectProvider.getInstance().registerProjectProvider(ProjectProvider.PROVIDER_ID.FAVORITE, new ProjectProviderInterface() {
			public ProjectModel getPrevious(int pos) {
				return pos > 0 ? list.get(pos - 1) : null;
			}

			public ProjectModel getCurrent(int pos) {
				return list.get(pos);
			}

			public ProjectModel getNext(int pos) {
				return pos + 1 < list.size() ? list.get(pos + 1) : null;
			}

			public List<ProjectModel> getData() {
				return list;
			}

			public int getCurrentPos(int projectId) {
				return projectId - 1;
			}

			public void updateData(boolean hasEntered) {
			}
		});
		Bundle args = new Bundle();
		args.putInt("provideid", ProjectProvider.PROVIDER_ID.FAVORITE.ordinal());
		args.putInt("projectid", 1);
		ProjectDetailFragment viewer = open(ProjectViewPagerFragment.class, args);
		assertEquals("北欧小屋", viewer.getTitleLayoutView().getTitle());
		assertEquals(5, viewer.mAdapter.getCount());

		viewer.onViewTap(viewer.mViewPager, 0, 0);
		assertEquals(1, viewer.mProjectId);
		viewer.mViewPager.setCurrentItem(4, false);
		viewer.onViewTap(viewer.mViewPager, 0, 0);
		assertEquals(2, viewer.mProjectId);
		assertEquals("日式公寓", viewer.getTitleLayoutView().getTitle());
	}
}
