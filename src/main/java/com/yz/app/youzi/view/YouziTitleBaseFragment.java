/*
 * Base fragment that wraps subclass content in a frame with a header bar. onCreateView creates an
 * image loader attached to this fragment, inflates the frame, sets up the header's back behaviour
 * and then adds the view returned by createView to the content container. Subclasses can override
 * getFrameLayoutId, getImageLoadHandler, enableDefaultBack and getTitleHeadEventListenser.
 * mTitleHeaderBar and mContentContainer are set before createView runs.
 */
package com.yz.app.youzi.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yz.app.youzi.R;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.iface.ImageLoadHandler;

public abstract class YouziTitleBaseFragment extends CubeFragment {
	protected LinearLayout mContentContainer;
	protected Handler mHandler;
	protected YouziTitleHeaderBar mTitleHeaderBar;
	protected ImageLoader mImageLoader = null;

	protected int getFrameLayoutId() {
		return R.layout.layout_youzi_base_content_frame_with_header;
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Returning null keeps the default listener, which finishes the top
	 * FrontStub.
	 * 
	 * @return
	 */
	public View.OnClickListener getTitleHeadEventListenser() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageLoadHandler imageLoadHandler = getImageLoadHandler();
		if (imageLoadHandler != null) {
			// A handler returned by getImageLoadHandler is used for image loading, and without one
			// the factory default is used.
			mImageLoader = ImageLoaderFactory.create(getContext(),
					imageLoadHandler).attachToCubeFragment(this);
		} else {
			mImageLoader = ImageLoaderFactory.create(getContext())
					.attachToCubeFragment(this);
		}

		ViewGroup view = (ViewGroup) inflater.inflate(getFrameLayoutId(),
				null);

		LinearLayout contentContainer = (LinearLayout) view
				.findViewById(R.id.cube_mints_content_frame_content);

		mTitleHeaderBar = (YouziTitleHeaderBar) view
				.findViewById(R.id.cube_mints_content_frame_title_header);
		// With the default back enabled and no custom listener, tapping the back image finishes
		// the top FrontStub.
		if (enableDefaultBack()) {
			View.OnClickListener el = getTitleHeadEventListenser();
			if (el == null) {
				mTitleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FrontController.getInstance().finishTopFrontStub();
					}
				});
			} else {
				// A custom listener is set on the whole header bar through setOnClickListener, not
				// on the back image.
				mTitleHeaderBar.setOnClickListener(el);
			}
		} else {
			// INVISIBLE hides the back image but still keeps its space, so the title does not
			// shift.
			mTitleHeaderBar.getGobackView().setVisibility(View.INVISIBLE);
		}

		mContentContainer = contentContainer;

		// The frame is passed as the container. The result must be non-null, since layout params
		// are set on it next.
		View contentView = createView(inflater, view, savedInstanceState);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		contentContainer.addView(contentView);

		return view;
	}

	public ImageLoadHandler getImageLoadHandler() {
		return null;
	}

	/**
	 * Calling this method will finish the top
	 * {@link FrontController.FrontStub}.
	 */
	protected void onBackPressed() {
		FrontController.getInstance().finishTopFrontStub();
	}

	protected boolean enableDefaultBack() {
		return true;
	}

	/**
	 * Both setters need onCreateView to have run first, because mTitleHeaderBar is null until
	 * then.
	 */
	protected void setHeaderTitle(int id) {
		mTitleHeaderBar.getTitleView().setText(id);
	}

	protected void setHeaderTitle(String title) {
		mTitleHeaderBar.getTitleView().setText(title);
	}

	public YouziTitleHeaderBar getTitleHeaderBar() {
		return mTitleHeaderBar;
	}
}
