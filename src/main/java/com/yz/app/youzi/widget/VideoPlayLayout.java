/*
 * Plays one video URL in a VideoView created on demand inside the inflated container.
 * beginPlayVideo builds and starts the view, and pauseVideo and playVideo act on it. stopVideo
 * releases the view and hides the whole layout, which also happens when playback completes or
 * fails.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;

public class VideoPlayLayout extends LinearLayout
{
	private LinearLayout mVideoViewLayout = null;
	private VideoView			 mVideoView = null;

	private String mPlayUrl = "";
	
	public VideoPlayLayout(Context context) 
	{
		super(context);
		initView(context);
	}
	
	public VideoPlayLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView(context);
	}
	
	public VideoPlayLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void initView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.ui_playvideo, this);
		
		mVideoViewLayout = (LinearLayout)findViewById(R.id.ui_videoview_layout);
	}
	
	public void beginPlayVideo(String url)
	{
		// A call while a video view exists is ignored until stopVideo clears it; url must be
		// non-null, since isEmpty is called on it.
		if(null == mVideoView && !url.isEmpty())
		{
			// The player is built with FrontController's context instead of this layout's.
			mVideoView = new VideoView(FrontController.getInstance().getContext());
			
			LinearLayout.LayoutParams lParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			mVideoView.setLayoutParams(lParam);
			
			mVideoView.setOnCompletionListener(mCompletionListener);
			mVideoView.setOnErrorListener(mErrorListener);
			
			setVisibility(VISIBLE);
			mVideoView.setVisibility(VISIBLE);
			mVideoView.setVideoURI(Uri.parse(url));
			mVideoView.requestFocus();
			
			// mPlayUrl is set before playVideo, which starts only with a non-empty url.
			mPlayUrl = url;
			mVideoViewLayout.addView(mVideoView);
			
			playVideo();
		}
	}
	
	public void pauseVideo()
	{
		if(mVideoView != null && mVideoView.isPlaying())
		{
			mVideoView.pause();
			mVideoView.clearFocus();
		}
	}
	
	public void playVideo()
	{
		if(!mPlayUrl.isEmpty() && mVideoView != null)
		{
			mVideoView.start();
		}		
	}
	
	public void stopVideo()
	{
		// Clearing the url makes playVideo do nothing until the next beginPlayVideo; the container
		// is emptied even when no player exists.
		mPlayUrl = "";
		if(mVideoView != null)
		{
			mVideoView.stopPlayback();
			mVideoView.setVisibility(GONE);
			mVideoView = null;
		}
		mVideoViewLayout.removeAllViews();
		setVisibility(GONE);
	}
	
	MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			stopVideo();
		}
	};
	
	MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stopVideo();
			// Errors get the same teardown as completion.
			return false;
		}
	};
}
