/*
 * Shows the current user's favourite projects in a two-column grid. createView builds the grid
 * adapter with FavoriteProjectItemViewHolder, registers a handler for the favourite-project
 * response event, and then posts a request with the user's id. refreshData swaps in the returned
 * list on mHandler's thread and notifies the optional listener. getImageLoadHandler supplies a
 * rounded image handler that createView later gives the image loader to.
 */
package com.yz.app.youzi.view.profile.favoriteproject;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.bridge.UserManager;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.SimpleEventHandler;
import com.yz.app.youzi.event.specific.NativeEvent;
import com.yz.app.youzi.view.YouziTitleBaseFragment;
import com.yz.app.youzi.view.casedetail.ProjectDetailImageLoadHandler;

import in.srain.cube.image.iface.ImageLoadHandler;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ListViewDataAdapter;

import java.util.ArrayList;

public class FavoriteProjectFragment extends YouziTitleBaseFragment {

    private View mThisView = null;
    private FavoriteProjectAdapter mAdapter = null;
    private FavoriteProjectDataUpdatedListener _dataUpdatedListener = null;

    private ProjectDetailImageLoadHandler mImageLoadHandler = null;

    public interface FavoriteProjectDataUpdatedListener {
        public void onProjectDataUpdated();
    }

    public void setFavoriteProjectDataUpdatedListener(FavoriteProjectDataUpdatedListener listener) {
        _dataUpdatedListener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a handler already made by getImageLoadHandler gets the loader; if none exists yet,
        // this step is skipped.
        if (mImageLoadHandler != null) {
            mImageLoadHandler.setImageLoader(mImageLoader);
        }

        // The title bar is hidden because this page is shown inside the profile pager beneath that
        // screen's title.
        this.getTitleHeaderBar().setVisibility(View.GONE);
        mThisView = inflater.inflate(R.layout.layout_profile_favorite_project, null);
        if (mThisView != null) {
            GridView gridView = (GridView) mThisView.findViewById(R.id.profile_favorite_project_grid);
            mAdapter = new FavoriteProjectAdapter();
            // mImageLoader is passed on to each FavoriteProjectItemViewHolder through its
            // constructor.
            mAdapter.setViewHolderClass(this, FavoriteProjectItemViewHolder.class, mImageLoader);
            gridView.setNumColumns(2);
            gridView.setAdapter(mAdapter);

            // The handler is registered before the request below is posted, so an immediate
            // response still reaches refreshData.
            EventCenter.bindContainerAndHandler(this, new SimpleEventHandler() {
                public void onEvent(NativeEvent.Event_GetFavoriteProject_Response event) {
                    FavoriteProjectFragment.this.refreshData(event.projectList);
                }
            }).tryToRegisterIfNot();

            NativeEvent.Event_GetFavoriteProject_Request request = new NativeEvent.Event_GetFavoriteProject_Request();
            // The user entity must exist here, since its userId is read without a check.
            request.userId = UserManager.getInstance().getUserEntity().userId;
            EventCenter.getInstance().post(request);

            // At this point the adapter holds no items, so the grid stays empty until the response
            // arrives.
            mAdapter.notifyDataSetChanged();
        }

        return mThisView;
    }

    @Override
    public ImageLoadHandler getImageLoadHandler() {
        // Each call replaces the stored handler with a new one whose images are rounded by 15dp,
        // converted to pixels.
        mImageLoadHandler = new ProjectDetailImageLoadHandler(this.getContext());
        mImageLoadHandler.setImageRounded(true, LocalDisplay.dp2px(15f));
        return mImageLoadHandler;
    }

    private void refreshData(final ArrayList<ProjectEntity> data) {
        // Without a handler the update is skipped, so the grid keeps whatever it showed before.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The list is cleared and then refilled, so each response fully replaces the
                    // previous contents instead of appending.
                    mAdapter.getDataList().clear();
                    mAdapter.getDataList().addAll(data);
                    mAdapter.notifyDataSetChanged();
                    if (_dataUpdatedListener != null) {
                        _dataUpdatedListener.onProjectDataUpdated();
                    }
                }
            });

        }
    }

    private class FavoriteProjectAdapter extends ListViewDataAdapter<ProjectEntity> {
    }

}
