/*
 * Shows the current user's favourite products in a two-column grid. createView sets up the adapter
 * with FavoriteProductItemViewHolder, registers a handler for the favourite-product response
 * event, and then posts a request carrying the user's id. When the response arrives, refreshData
 * replaces the grid's data on mHandler's thread and then tells the optional listener.
 * getImageLoadHandler creates the rounded image handler whose loader createView sets.
 */
package com.yz.app.youzi.view.profile.favoriteproduct;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.bridge.UserManager;
import com.yz.app.youzi.bridge.entitiy.ProductSummaryEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.SimpleEventHandler;
import com.yz.app.youzi.event.specific.NativeEvent;
import com.yz.app.youzi.view.YouziTitleBaseFragment;
import com.yz.app.youzi.view.casedetail.ProjectDetailImageLoadHandler;

import in.srain.cube.image.iface.ImageLoadHandler;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ListViewDataAdapter;

import java.util.ArrayList;

public class FavoriteProductFragment extends YouziTitleBaseFragment {

    private View mThisView = null;
    private FavoriteProductAdapter mAdapter = null;
    private FavoriteProductDataUpdatedListener _dataUpdatedListener = null;

    private ProjectDetailImageLoadHandler mImageLoadHandler = null;

    public interface FavoriteProductDataUpdatedListener {
        public void onProductDataUpdated();
    }

    public void setFavoriteProductDataUpdatedListener(FavoriteProductDataUpdatedListener listener) {
        _dataUpdatedListener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader is set only if getImageLoadHandler has already run; otherwise
        // mImageLoadHandler is still null here.
        if (mImageLoadHandler != null) {
            mImageLoadHandler.setImageLoader(mImageLoader);
        }

        // The page sits inside the profile pager under that screen's title, so its own title bar
        // is hidden.
        this.getTitleHeaderBar().setVisibility(View.GONE);
        // This reuses the favourite-project layout and grid id; both favourite pages share the
        // same grid layout.
        mThisView = inflater.inflate(R.layout.layout_profile_favorite_project, null);
        if (mThisView != null) {
            GridView gridView = (GridView) mThisView.findViewById(R.id.profile_favorite_project_grid);
            mAdapter = new FavoriteProductAdapter();
            // The holder class is built with mImageLoader, which matches
            // FavoriteProductItemViewHolder's one-argument constructor.
            mAdapter.setViewHolderClass(this, FavoriteProductItemViewHolder.class, mImageLoader);
            gridView.setNumColumns(2);
            gridView.setAdapter(mAdapter);

            // The response handler is bound and registered before the request is posted, so a
            // reply delivered right away is not missed.
            EventCenter.bindContainerAndHandler(this, new SimpleEventHandler() {
                public void onEvent(NativeEvent.Event_GetFavoriteProduct_Response event) {
                    FavoriteProductFragment.this.refreshData(event.productList);
                }
            }).tryToRegisterIfNot();

            NativeEvent.Event_GetFavoriteProduct_Request request = new NativeEvent.Event_GetFavoriteProduct_Request();
            // This reads userId directly, so a user entity must already be available when the page
            // is built.
            request.userId = UserManager.getInstance().getUserEntity().userId;
            EventCenter.getInstance().post(request);

            // The list is still empty here, so the grid shows nothing until the response is
            // handled.
            mAdapter.notifyDataSetChanged();
        }

        return mThisView;
    }

    private void refreshData(final ArrayList<ProductSummaryEntity> data) {
        // With no handler, the response is dropped and the grid keeps its old contents.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing before adding replaces the list, so a repeated response never
                    // duplicates items.
                    mAdapter.getDataList().clear();
                    mAdapter.getDataList().addAll(data);
                    mAdapter.notifyDataSetChanged();
                    if (_dataUpdatedListener != null) {
                        _dataUpdatedListener.onProductDataUpdated();
                    }
                }
            });

        }
    }

    @Override
    public ImageLoadHandler getImageLoadHandler() {
        // Each call makes a new handler and replaces the field, with corners rounded to 15dp
        // converted to pixels for the screen density.
        mImageLoadHandler = new ProjectDetailImageLoadHandler(this.getContext());
        mImageLoadHandler.setImageRounded(true, LocalDisplay.dp2px(15f));
        return mImageLoadHandler;
    }

    private class FavoriteProductAdapter extends ListViewDataAdapter<ProductSummaryEntity> {
    }

}
