/*
 * Process-wide registry that maps each PROVIDER_ID to one ProjectProviderInterface. It forwards
 * position and neighbour lookups, the data list and refresh requests to that provider. Callers
 * name a list by its id rather than holding the provider itself. Lookups for an id that was never
 * registered quietly return 0 or null, and refreshes for it do nothing.
 */
package com.yz.app.youzi.view.base;

import android.util.SparseArray;

import com.yz.app.youzi.model.ProjectModel;

import java.util.List;

public class ProjectProvider {

	public enum PROVIDER_ID {
		COLLECTION, GALLERY, FAVORITE, DESIGNER;
		/**
		 * Out-of-range ordinals fall back to GALLERY: valueOf(2) gives FAVORITE, while valueOf(7)
		 * or valueOf(-1) give GALLERY.
		 */
		public static PROVIDER_ID valueOf(int ordinal) {
			PROVIDER_ID ret = GALLERY;
			if (ordinal >= 0 && ordinal < PROVIDER_ID.values().length) {
				ret = PROVIDER_ID.values()[ordinal];
			}
			return ret;
		}
	}

	private static ProjectProvider _instance = null;
	private SparseArray<ProjectProviderInterface> _projectProviderList = new SparseArray<ProjectProviderInterface>();

	/**
	 * Created lazily on the first call and shared from then on.
	 */
	public static ProjectProvider getInstance() {
		if (_instance == null)
			_instance = new ProjectProvider();
		return _instance;
	}

	public void registerProjectProvider(PROVIDER_ID id,
			ProjectProviderInterface projectProvider) {
		// Providers are stored by the enum ordinal, so each id holds one slot.
		_projectProviderList.append(id.ordinal(), projectProvider);
	}

	public int getCurrentProjectPos(PROVIDER_ID id, int projectId) {
		int ret = 0;
		ProjectProviderInterface p = _projectProviderList.get(id.ordinal());
		if (p != null) {
			ret = p.getCurrentPos(projectId);
		}
		return ret;
	}

	public ProjectModel getPreviousProject(PROVIDER_ID id, int pos) {
		ProjectModel ret = null;
		ProjectProviderInterface p = _projectProviderList.get(id.ordinal());
		if (p != null) {
			ret = p.getPrevious(pos);
		}
		return ret;
	}

	public ProjectModel getCurrentProject(PROVIDER_ID id, int pos) {
		ProjectModel ret = null;
		ProjectProviderInterface p = _projectProviderList.get(id.ordinal());
		if (p != null) {
			ret = p.getCurrent(pos);
		}
		return ret;
	}

	public ProjectModel getCurrentProjectById(PROVIDER_ID id, int projectId) {
		// An unregistered id gives position 0 and then a null project.
		int pos = getCurrentProjectPos(id, projectId);
		return getCurrentProject(id, pos);
	}

	public ProjectModel getNextProject(PROVIDER_ID id, int pos) {
		ProjectModel ret = null;
		ProjectProviderInterface p = _projectProviderList.get(id.ordinal());
		if (p != null) {
			ret = p.getNext(pos);
		}
		return ret;
	}

	public List<ProjectModel> getData(PROVIDER_ID id) {
		ProjectProviderInterface p = _projectProviderList.get(id.ordinal());
		return p != null ? p.getData() : null;
	}

	public void updateData(PROVIDER_ID id, boolean hasEntered) {
		ProjectProviderInterface p = _projectProviderList.get(id.ordinal());
		if (p != null) {
			p.updateData(hasEntered);
		}
	}

	/**
	 * Refreshes every registered provider in turn, in ascending ordinal order.
	 */
	public void updateData(boolean hasEntered) {
		for (int i = 0; i < _projectProviderList.size(); i++) {
			ProjectProviderInterface p = _projectProviderList.valueAt(i);
			p.updateData(hasEntered);
		}
	}
}
