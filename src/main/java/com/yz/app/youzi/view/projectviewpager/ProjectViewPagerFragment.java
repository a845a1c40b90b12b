/*
 * Reuses ProjectDetailFragment's pager but titles every page with the adapter's current project. A
 * tap on the last page looks up the next project from ProjectProvider and calls showProject, which
 * loads it into a fresh adapter.
 */
package com.yz.app.youzi.view.projectviewpager;

import android.view.View;

import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.projectdetail.ProjectDetailFragment;

/**
 * 逐个浏览项目: 每个项目是封面, 图片, 最后一页预告下一个项目, 点击最后一页进入下一个项目.
 * 项目顺序来自参数provideid对应的ProjectProvider, 参数projectid为开始的项目
 */
public class ProjectViewPagerFragment extends ProjectDetailFragment {

	/**
	 * 标题显示项目名
	 */
	@Override
	public void onExtraPageSelected(int position) {
		ProjectModel project = mAdapter.getCurrentProject();
		setTitle(project != null ? project.name : "");
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// The tap counts only with more than two pages and only on the last one. With 5 pages, a
		// tap on page 4 advances; with 2 pages, taps never do.
		if (mAdapter.getCount() > 2 && mViewPager.getCurrentItem() == mAdapter.getCount() - 1) {
			ProjectProvider provider = ProjectProvider.getInstance();
			int pos = provider.getCurrentProjectPos(mProviderId, mProjectId);
			ProjectModel next = provider.getNextProject(mProviderId, pos);
			if (next != null) {
				showProject(next.pid);
			}
		}
	}
}
