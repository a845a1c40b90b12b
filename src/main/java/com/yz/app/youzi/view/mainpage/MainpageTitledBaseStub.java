package com.yz.app.youzi.view.mainpage;

import com.yz.app.youzi.view.base.TitledBaseStub;

/**
 * 主页各tab页面的基类
 */
public abstract class MainpageTitledBaseStub extends TitledBaseStub {

	/**
	 * 本页被选为当前tab时由MainpageFragment调用
	 */
	public void onPageSelected() {
	}

	/**
	 * 显示"我的"之前, 子页面收起自己展开的内容
	 */
	public void onChildCleanViewBeforeShowMine() {
	}
}
