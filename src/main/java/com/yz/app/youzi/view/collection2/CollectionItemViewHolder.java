/*
 * Binds one collected-project row and handles its like button and cover taps. createView inflates
 * the row and wires listeners that read mData, which stays null until showData first runs. A like
 * tap flips the button's selected state and the entity's isFavorite, shows a toast and posts a
 * like or unlike request. A cover tap opens ProjectDetailFragment with the project id, description
 * and favorite flag. showData starts the cover image load at once and posts the text and
 * like-state updates to the activity's handler.
 */
package com.yz.app.youzi.view.collection2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.bridge.UserManager;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.specific.NativeEvent;
import com.yz.app.youzi.util.TimeUtil;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.view.FrontController;
import com.yz.app.youzi.view.casedetail.ProjectDetailFragment;
import com.yz.app.youzi.view.casedetail.ProjectDetailImageLoadHandler;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.views.list.ViewHolderBase;

import java.text.ParseException;
import java.util.Date;

public class CollectionItemViewHolder extends ViewHolderBase<ProjectEntity> {
	
	private CubeImageView mImageView;
	
	private ImageView mLikeBtn;
	
	private TextView mTitle;
	
	private TextView mPubTime;
	
	private ImageLoader mImageLoader;
	
	private Youzi mContext;
	
	private CollectionFragment2 mFragment;

	private ProjectDetailImageLoadHandler mImageLoadHandler = null; 
	
	private ProjectEntity mData = null;
	
	private CollectionItemViewHolder() {
        // Blocks creating a holder without its image loader, context and fragment.
        throw new RuntimeException("Call TopLevelViewHolder(ImageLoader imageLoader) instead.");
    }
	public CollectionItemViewHolder(ImageLoader imageLoader,Youzi context,CollectionFragment2 fragment) {
		mImageLoader = imageLoader;
		mContext = context;  
		mFragment = fragment;
		// Installs a new detail load handler on the loader passed in and links the handler back to
		// that loader.
		mImageLoadHandler = new ProjectDetailImageLoadHandler(context);
		mImageLoader.setImageLoadHandler(mImageLoadHandler);
		mImageLoadHandler.setImageLoader(mImageLoader);
	}
    
	@Override
	public View createView(LayoutInflater layoutInflater) {
		@SuppressLint("InflateParams")
		final View v = layoutInflater.inflate(R.layout.load_small_image_list_item,null);
		mLikeBtn = (ImageView) v.findViewById(R.id.collection_item_like);		
		mLikeBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Fires the click on press instead of release; returning true consumes every touch
				// event, so this is the only path that runs the click listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.performClick();
                }
				
				return true;
			}
		});
		mLikeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before showData has bound an item the tap does nothing.
				if(mData != null) {
					final NativeEvent.Event_User_Like_Project_Request request = new NativeEvent.Event_User_Like_Project_Request();
					request.userId = UserManager.getInstance().getUserEntity().userId;
					request.projectId = Integer.valueOf(mData.pid);
					
					// The selected state is the local liked flag. It flips and shows its toast
					// before the request is posted with LIKE or UNLIKE.
					if(mLikeBtn.isSelected()) {
						ToastUtils.getCenterLargeToast(mContext,
								R.string.hint_project_is_unliked, Toast.LENGTH_SHORT).show();
						mLikeBtn.setSelected(false);
						request.like = NativeEvent.Event_User_Like_Project_Request.UNLIKE;
						// Writing isFavorite back to the entity keeps later rebinds and the detail
						// screen in step with the button.
						mData.isFavorite = 0;
					} else {
						ToastUtils.getCenterLargeToast(mContext,
								R.string.hint_project_is_liked, Toast.LENGTH_SHORT).show();
						mLikeBtn.setSelected(true);
						request.like = NativeEvent.Event_User_Like_Project_Request.LIKE;
						mData.isFavorite = 1;
					}
					EventCenter.getInstance().post(request);
				}
				
			}
		});		
		mTitle = (TextView)v.findViewById(R.id.collection_item_title);
		mPubTime = (TextView)v.findViewById(R.id.collection_item_time);
		mImageView = (CubeImageView) v.findViewById(R.id.load_small_image_list_item_image_view);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				Bundle args = new Bundle();
				if(mData != null) {
				args.putInt("projectid", Integer.valueOf(mData.pid));
				args.putString("projectdesc", mData.description);
				args.putInt("isfavorite", mData.isFavorite);
				} else {
					// Without bound data the detail screen still opens, with id -1, not favorite
					// and an empty description.
					args.putInt("projectid", -1);
					args.putInt("isfavorite", 0);
					args.putString("projectdesc", "");
				}
				FrontController.getInstance().startFragment(ProjectDetailFragment.class, args, R.anim.album_list_in, R.anim.album_list_out,FrontController.LaunchMode.Normal);
			}
		});
		
		return v;
	}

	@Override
	public void showData(int position, ProjectEntity itemData) {
		mData = itemData;
		// The image load starts right away; the remaining updates run later on the handler.
		mImageView.loadImage(mImageLoader, mData.coverUrl);
		mContext.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The posted runnable reads mData when it runs, so if the holder is rebound first
				// it shows the newer item.
				if(mData.isFavorite == 1) {
					mLikeBtn.setSelected(true);
				} else {
					mLikeBtn.setSelected(false);
				}
				mTitle.setText(mData.name);
				try {
					// createTime is in seconds
					String dateStr = TimeUtil.friendlyFormat(new Date(Long.valueOf(mData.createTime) * 1000));
					mPubTime.setText(dateStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});	

	}

}
