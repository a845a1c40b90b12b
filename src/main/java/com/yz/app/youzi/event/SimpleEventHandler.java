/*
 * Registers and unregisters itself with the shared EventCenter; registering twice has no effect.
 */
package com.yz.app.youzi.event;

/**
 * 事件处理者：子类写若干 public void onEvent(某事件类型)，注册后由EventCenter按事件类型分发。
 */
public class SimpleEventHandler {

	public void tryToRegisterIfNot() {
		EventCenter.getInstance().register(this);
	}

	public void tryToUnregister() {
		EventCenter.getInstance().unregister(this);
	}
}
