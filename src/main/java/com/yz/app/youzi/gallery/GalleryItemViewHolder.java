/*
 * Shows one project in the gallery grid as a square cover image and opens the project detail
 * screen when that image is tapped. The two-argument constructor sets a
 * ProjectDetailImageLoadHandler on the shared ImageLoader. createView builds and sizes the image
 * view once, and showData rebinds it by storing the current project and loading its cover URL. The
 * click listener reads mData at tap time, so it uses whichever project was last bound to this
 * reused view.
 */
package com.yz.app.youzi.gallery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.view.FrontController;
import com.yz.app.youzi.view.casedetail.ProjectDetailFragment;
import com.yz.app.youzi.view.casedetail.ProjectDetailImageLoadHandler;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ViewHolderBase;

public class GalleryItemViewHolder extends ViewHolderBase<ProjectEntity> {

    private ImageLoader mImageLoader;
    private CubeImageView mImageView;
    
    /**
     * Fits two cells per row: the screen width minus 2 dp, halved. For example, a 1080 px screen
     * at 3x density gives (1080 - 6) / 2 = 537 px per side.
     */
    public static final int sGirdImageSize = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(2)) / 2;
    
    private ProjectEntity mData = null;
    
    /**
     * Blocks the no-argument form, because the holder needs an ImageLoader and a context.
     */
    private GalleryItemViewHolder() {
        super();
        throw new RuntimeException("Call TopLevelViewHolder(ImageLoader imageLoader) instead.");
    }

    public GalleryItemViewHolder(ImageLoader imageLoader, Youzi context) {
        mImageLoader = imageLoader;
        
        /**
         * CubeImage在list中重新设置image-load-handler
         */
        
        ProjectDetailImageLoadHandler imageLoadHandler = new ProjectDetailImageLoadHandler(context); 
        // The handler is set on the shared loader, so it applies to every image that loader loads,
        // and each new holder replaces it with a new one.
        mImageLoader.setImageLoadHandler(imageLoadHandler);
        imageLoadHandler.setImageLoader(mImageLoader);
    	
    }

    @SuppressLint("InflateParams")
	@Override
    public View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.layout_gallery_grid_item, null);
        mImageView = (CubeImageView) v.findViewById(R.id.load_middle_image_list_image_view);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(sGirdImageSize, sGirdImageSize));
        
        mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//startFragment
				Bundle args = new Bundle();
				// mData is still null if a tap comes before showData, so the else branch sends
				// default arguments.
				if(mData!=null){
					args.putInt("projectid",Integer.valueOf(mData.pid));
					args.putString("projectdesc",mData.description);
					args.putInt("isfavorite",mData.isFavorite);
					
				}else{
					//无数据时使用默认参数
				    args.putInt("projectid",-1);
				    args.putInt("isfavorite", 0);
				    args.putString("projectdesc","");
				}
				
				// Opens ProjectDetailFragment with these arguments, using the album list enter and
				// exit animations.
				FrontController.getInstance()
					.startFragment(ProjectDetailFragment.class, args, 
							R.anim.album_list_in, R.anim.album_list_out, 
							FrontController.LaunchMode.Normal);
				
			}
		});
        return v;
    }

    @Override
    public void showData(int position, ProjectEntity itemData) {
    	mData = itemData;
        // itemData must not be null here, because its coverUrl is read directly.
        mImageView.loadImage(mImageLoader, itemData.coverUrl);
    }

}
