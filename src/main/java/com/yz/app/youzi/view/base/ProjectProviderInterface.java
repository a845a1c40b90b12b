package com.yz.app.youzi.view.base;

import com.yz.app.youzi.model.ProjectModel;

import java.util.List;

/**
 * Positions given to getPrevious/getCurrent/getNext are the ones getCurrentPos returns for a
 * project id.
 */
public interface ProjectProviderInterface {
	
	/**
	 * 获取指定项目前一个项目
	 * @param pos
	 * @return
	 */
	public ProjectModel getPrevious(int pos);
	/**
	 * 获取指定项目
	 * @param pos
	 * @return
	 */
	public ProjectModel getCurrent(int pos);
	/**
	 * 获取指定项目后一个项目
	 * @param pos
	 * @return
	 */
	public ProjectModel getNext(int pos);
	/**
	 * 获取当前项目所有数据
	 * @return
	 */
	public List<ProjectModel> getData();
	/**
	 * 获取当前项目位置
	 * @param projectId
	 * @return
	 */
	public int getCurrentPos(int projectId);
	/**
	 * 更新当前项目数据
	 * @param hasEntered
	 */
	public void updateData(boolean hasEntered);

}
