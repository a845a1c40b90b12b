/*
 * Keeps operation listeners under increasing integer ids, so a callback that carries only an id
 * can find its listener again. It also forwards command outcomes to one optional CommandListener.
 * Callers add a listener, pass its id along with a request, and remove it when done; a later
 * lookup of that id returns null. The three caching hooks do nothing here.
 */
package com.yz.app.youzi.controller;

import android.util.SparseArray;

import com.yz.app.youzi.operation.OperationListener;

public abstract class AbstractDataController {
	
	public interface CommandListener {
		void onCommandSuccessful();
		void onCommandFailed(int id);
	}
	
	// operation
	private int OperationListenerId=0;
	private SparseArray<OperationListener> mOperationListenerList = new SparseArray<OperationListener>();

	public void addOperationListener(OperationListener l) {
		// Pre-increment makes the first id 1. Ids are never reused, so each new key is larger than
		// the last and SparseArray.append can add it at the end; adding the same listener twice
		// gives it the newer id.
		OperationListenerId++;
		mOperationListenerList.append(OperationListenerId, l);
		l.setListenerId(OperationListenerId);
	}
	
	/**
	 * Called when the screen that added the listener goes away.
	 */
	public void removeOperationListener(OperationListener l) {
		mOperationListenerList.remove(l.getListenerId());
	}

	public OperationListener getOperationListener(int id){
		return mOperationListenerList.get(id);
	}

	/**
	 * Local caching hooks. The base keeps nothing; controllers with a local copy override them.
	 */
	public void setPosition(int currentCategoryId, int firstVisiblePosition, int top) {
	}

	public void save(int currentCategoryId) {
	}

	public void getDataFromLocal(int currentCategoryId) {
	}
	

	// command
	protected CommandListener _commandListener;

	public void onCommandSuccessful() {
		if (_commandListener != null) {
			_commandListener.onCommandSuccessful();
		}
	}
	
	public void onCommandFailed(int id) {
		if (_commandListener != null) {
			_commandListener.onCommandFailed(id);
		}
	}	

	public void setCommandListener(CommandListener l) {
		// Setting null clears the slot; with no listener set, both forwarding methods do nothing.
		if (_commandListener != l) {
			_commandListener = l;
		}

	}

	public CommandListener getCommandListener() {
		return _commandListener;
	}

}
