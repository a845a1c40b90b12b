/*
 * Shows one article and its comments, fetched with the id given in the fragment arguments.
 * createView sends the article request; the network callbacks route each response by tag, so
 * success parses the JSON into fields and complete updates the views from those fields. A bottom
 * bar shows like, comment and share counts and starts the like toggle, the comment page and the
 * share flow. Comments arrive in pages and from the comment page's back callback, and two lists
 * plus an index keep the paging offset right. Scrolling recycles and restores paragraph images so
 * only a window around the visible ones stays loaded.
 */
package com.yz.app.youzi.view.information.detail;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.view.ProductDetail.BusinessProductDetailTabLayout;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.InformationDetailModel;
import com.yz.app.youzi.model.PinlunModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.share.ShareController;
import com.yz.app.youzi.util.JsonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.TimeUtil;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.login.LoginFragment;
import com.yz.app.youzi.widget.BottomLayout;
import com.yz.app.youzi.widget.BottomLayoutCallback;
import com.yz.app.youzi.widget.PageProgressView;
import com.yz.app.youzi.widget.PosListenScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the bottom bar, the more-comments click, network responses and
 * scroll position, so every flow below comes back to this one instance.
 */
public class InformationDetailFragment extends FrontController.FrontStub implements BottomLayoutCallback,
        View.OnClickListener, NetworkCallback, PosListenScrollView.OnScrollListener {

	/**
	 * Each tag is passed to NetworkController with the request and compared case-insensitively in
	 * success and complete to pick the handler for the response.
	 */
	public final static String TAG_INFORMATION_DETAIL = "Article";
	public final static String TAG_INFORMATION_GET_PINLUN = "Comment/List";
	public final static String TAG_INFORMATION_LIKE = "Article/Like";
	public final static String TAG_INFORMATION_SHARE = "Article/Share";

	/**
	 * Bottom items are added in the order like, comment, share, so setItemText and setItemIcon use
	 * index 0, 1 and 2 for them.
	 */
	public final static String TAG_BOTTOM_LIKE = "like";
	public final static String TAG_BOTTOM_PINLUN = "pinlun";
	public final static String TAG_BOTTOM_SHARE = "share";

	private PosListenScrollView mScrollView = null;
	private TextView mTextTitle = null;
	private SimpleDraweeView mDesignerAvatar = null;
	private TextView mTextName = null;
	private TextView mTextTime = null;

	/**
	 * Stays null until an OK article response is parsed; the like, share, more-comments and
	 * comment-button paths do nothing while it is null.
	 */
	private InformationDetailModel mData = null;
	private List<PinlunModel> mPinLunListData = new ArrayList<PinlunModel>();// 获取数据列表
	// 提交的数据列表
	private List<PinlunModel> mPinLunSubmitListData = new ArrayList<PinlunModel>();
	private int mPinLunStartIndex = 0;// 获取数据的起始坐标

	private LinearLayout mContent = null;

	private View mThisView = null;

	private BottomLayout mBottomLayout = null;
	/**
	 * Counts shown in the bottom bar; refreshData sets them from the model and like responses
	 * change mLikeCount by one.
	 */
	private int mLikeCount = 0;
	private int mPinlunCount = 0;
	private int mShareCount = 0;

	private PageProgressView mProgress;

	private TextView mTextPinLunTitle = null;
	private LinearLayout mPinLunContent = null;
	private BusinessProductDetailTabLayout mGetMoreComments = null;

	/**
	 * Cleared before each share request, so a non-empty value in DealArticleShareComplete always
	 * comes from the latest response.
	 */
	private String mShareUrl = "";
	/**
	 * Decides whether the next like request sends like=true or like=false; it flips only after an
	 * OK like response.
	 */
	private boolean mLiked = false;

	/**
	 * Receives comments submitted on the comment page. Each "addcomments" item is parsed and
	 * inserted at the top, kept in the submitted list so it does not shift mPinLunStartIndex; the
	 * paging offset adds them separately.
	 */
	OnFragmentBackListener mGetCommentsCallback = new OnFragmentBackListener() {

		@Override
		public void onBack(long mBackTypeParam) {

			// Reads the data that the comment page left with FrontController when it closed.
			List<FrontController.DataExchangeItem> mcallbackdata = FrontController.getInstance()
					.getFragmentCallbackData();
			if (mcallbackdata != null && mcallbackdata.size() > 0) {
				int iCount = mcallbackdata.size();
				if (iCount > 0) {
					boolean bNeedShow = false;
					for (int i = 0; i < iCount; i++) {
						FrontController.DataExchangeItem item = mcallbackdata.get(i);
						if (!item.type.isEmpty()
								&& item.type.compareToIgnoreCase("addcomments") == 0) {
							InformationPinlunItemView itemView = new InformationPinlunItemView(
									FrontController.getInstance().getContext(),
									null);
							PinlunModel pt = new PinlunModel();
							try {
								// If the value does not parse, the exception is only logged and an
								// item built from a default PinlunModel is still added.
								JSONObject js = new JSONObject(item.value);
								pt.parseFromJson(js);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							itemView.setData(pt, mGetCommentsCallback);
							mPinLunSubmitListData.add(pt);
							// Index 0 puts the newly posted comment above the comments already
							// loaded from the server.
							mPinLunContent.addView(itemView,0);
							bNeedShow = true;
						}
					}
					// Adds the number of callback items to the comment count and writes it to
					// bottom item 1, the comment slot.
					mPinlunCount += iCount;
					mBottomLayout.setItemText(1, String.valueOf(mPinlunCount));

					// Unhides the comment section, which refreshPinLunData may have hidden when
					// the article had no comments.
					if (bNeedShow) {
						mTextPinLunTitle.setVisibility(View.VISIBLE);
						mPinLunContent.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers with the message center so handleResult and handleError can be delivered here.
		MessageCenterController.getInstance().addMessageHandler(this);
	}

	@Override
	protected void handleResult(long resultCode, Bundle bundle,
			HandledResult handler) {
		super.handleResult(resultCode, bundle, handler);

		// Stops the page spinner after any handled result, since hideProgress is empty.
		StopLoadingView();
	}

	@Override
	protected void handleError(long resultCode, Bundle savedInstanceState,
			Exception e) {
		super.handleError(resultCode, savedInstanceState, e);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, which is why InflateParams is suppressed; sizes are then set in
		// code.
		mThisView = inflater.inflate(R.layout.layout_information_detail, null);
		if (mThisView != null) {
			mTextTitle = (TextView) mThisView
					.findViewById(R.id.information_detail_title);
			// designedDP2px returns pixels, so text sizes are set in COMPLEX_UNIT_PX.
			mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					LocalDisplay.designedDP2px(22));

			mScrollView = (PosListenScrollView) mThisView
					.findViewById(R.id.scroll_view);
			// Scroll events drive invalidateScrollImageViews, which loads and recycles paragraph
			// images.
			mScrollView.setOnScrollListener(this);

			mDesignerAvatar = (SimpleDraweeView) mThisView
					.findViewById(R.id.information_detail_designer_avatar);
			mDesignerAvatar.getLayoutParams().width = LocalDisplay
					.designedDP2px(36);
			mDesignerAvatar.getLayoutParams().height = LocalDisplay
					.designedDP2px(36);

			mTextName = (TextView) mThisView
					.findViewById(R.id.information_detail_designer_name);
			mTextName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					LocalDisplay.designedDP2px(12));

			mTextTime = (TextView) mThisView
					.findViewById(R.id.information_detail_designer_time);
			mTextTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					LocalDisplay.designedDP2px(12));

			mBottomLayout = (BottomLayout) mThisView
					.findViewById(R.id.information_detail_bottom_layout);
			// The order of this list fixes the item indices used in refreshBottomData and
			// setLikeBtnSelect.
			ArrayList<BottomLayout.ItemContent> list = new ArrayList<BottomLayout.ItemContent>();
			list.add(new BottomLayout.ItemContent("",
					R.drawable.information_detail_like, TAG_BOTTOM_LIKE));
			list.add(new BottomLayout.ItemContent("",
					R.drawable.information_detail_pinlun, TAG_BOTTOM_PINLUN));
			list.add(new BottomLayout.ItemContent("",
					R.drawable.information_detail_share, TAG_BOTTOM_SHARE));
			mBottomLayout.initView(list, this);

			mContent = (LinearLayout) mThisView
					.findViewById(R.id.information_detail_stub_content);

			// Without arguments, or with an id that is missing or not positive, no request is sent
			// and the page stays empty.
			Bundle args = this.getArguments();
			if (args != null) {
				int mInfoID = args.getInt("informationid",
						-1);
				if (mInfoID > 0) {
					// Builds a query such as "id=42&uid=7&sid=abc" from the article id and the
					// current user's id and session.
					String strParam = "id=";
					strParam += String.valueOf(mInfoID);
					strParam += "&uid=";
					strParam += String.valueOf(UserManager.getInstance()
							.getUserModel().userId);
					strParam += "&sid=";
					strParam += String.valueOf(UserManager.getInstance()
							.getUserModel().sessionId);
					NetworkController.getInstance().get(TAG_INFORMATION_DETAIL,
							strParam, this);
				}
			}

			mTextPinLunTitle = (TextView) mThisView
					.findViewById(R.id.information_text_pinlun);
			mTextPinLunTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					LocalDisplay.designedDP2px(14));
			mPinLunContent = (LinearLayout) mThisView
					.findViewById(R.id.information_pinlun_content);
			mGetMoreComments = (BusinessProductDetailTabLayout) mThisView
					.findViewById(R.id.information_pinlun_get_morecontent);
			// The more-comments bar is a click target handled in onClick.
			mGetMoreComments.setOnClickListener(this);
			mGetMoreComments.showTopLine(false);
			mGetMoreComments.onTabState(true);
			
			mProgress = (PageProgressView) mThisView
					.findViewById(R.id.common_page_progress_stub);
		}
		return mThisView;
	}

	public void initImageTitleView(View view) {

	}

	@Override
	public void setupTitleLayout() {
		// The back arrow closes the top fragment stub through FrontController.
		setTitle(R.string.information_title_hot);
		showLeftImageView(true, R.drawable.back);
		View.OnClickListener leftClickedListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
		};
		setOnLeftClickedListener(leftClickedListener);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops the spinner on each resume so it does not stay visible after coming back from
		// another page.
		StopLoadingView();
	}
	
	@Override
	public void cleanUp() {
		// Releases the images held by paragraph and comment views when the fragment is cleaned up.
		super.cleanUp();
		recycleAllImageView();
	}

	@Override
	public void showProgress() {
		// Base-class progress requests map to the page spinner; hiding is done by StopLoadingView
		// instead of hideProgress.
		ShowLoadingView();
	}

	@Override
	public void hideProgress() {

	}

	public void StopLoadingView() {
		mProgress.StopLoading();
	}

	public void ShowLoadingView() {
		mProgress.StartLoading();
	}

	/**
	 * Fades the root view from alpha 1 to 0 over 200 ms and sets it GONE at the end; it returns
	 * true whether or not a view existed to animate.
	 */
	@Override
	public boolean finish() {
		final View v = this.getView();
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f,
				0f);

		if (v != null) {
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(200);
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			anim.start();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the more-comments bar is handled; any other view id is ignored.
		switch (v.getId()) {
		case R.id.information_pinlun_get_morecontent: {
			getMorePinlunFromNetwork();
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void success(int type, String tag, String message) {
		// The tag checks are separate ifs, so a tag matching more than one constant would run each
		// matching parser.
		if (tag.compareToIgnoreCase(TAG_INFORMATION_DETAIL) == 0) {
			DealArticleDetailResult(message);
		}

		if (tag.compareToIgnoreCase(TAG_INFORMATION_GET_PINLUN) == 0) {
			DealCommentListResult(message);
		}

		if (tag.compareToIgnoreCase(TAG_INFORMATION_LIKE) == 0) {
			DealArticleLikeResult(message);
		}

		if (tag.compareToIgnoreCase(TAG_INFORMATION_SHARE) == 0) {
			DealArticleShareResult(message);
		}
	}

	@Override
	public void error(int type, String tag, String message) {
		
	}

	@Override
	public void complete(int type, String tag) {
		// Refreshes the views from whatever the matching success handler stored; a response that
		// was not OK leaves the fields as they were.
		if (tag.compareToIgnoreCase(TAG_INFORMATION_DETAIL) == 0) {
			DealArticleDetailComplete();
		}

		if (tag.compareToIgnoreCase(TAG_INFORMATION_GET_PINLUN) == 0) {
			DealCommentListComplete();
		}

		if (tag.compareToIgnoreCase(TAG_INFORMATION_LIKE) == 0) {
			DealArticleLikeComplete();
		}

		if (tag.compareToIgnoreCase(TAG_INFORMATION_SHARE) == 0) {
			DealArticleShareComplete();
		}
	}

	/**
	 * Fills every part of the page from mData; it runs once per article response, from
	 * DealArticleDetailComplete.
	 */
	private void refreshData() {
		if (mData != null && mContent != null) {
			// The category name replaces the default title only when it is not empty.
			if (!mData.cateName.isEmpty()) {
				setTitle(mData.cateName);
			}
			// 文章内容较多时先添加前三个,防止加载时间过长,再延迟添加之后的数据
			mTextTitle.setText(mData.title);
			mTextName.setText(mData.authorName);
			
			// createTime is passed to Date(long), so it is read as milliseconds since the epoch.
			String timeStr = TimeUtil.formatDate(new Date(mData.createTime),
					"yyyy-MM-dd");
			mTextTime.setText(timeStr);


			// For example, 15 paragraphs add 0 to 2 at once with true, and 3 to 14 after 600 ms
			// with false; 10 or fewer are all added at once with true.
			final int iContentListSize = mData.paraList.size();
			if (iContentListSize > 10) {// 先添加前三个item,其余延迟添加
				for (int i = 0; i < 3; i++) {
					InformationContentItemView itemView = new InformationContentItemView(
							FrontController.getInstance().getContext(), null);
					itemView.setData(mData.paraList.get(i), true);
					mContent.addView(itemView);
				}
				// The Handler belongs to the calling thread's Looper, so the deferred views are
				// added on that same thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						for (int i = 3; i < iContentListSize; i++) {
							InformationContentItemView itemView = new InformationContentItemView(
									FrontController.getInstance().getContext(), null);
							itemView.setData(mData.paraList.get(i), false);
							mContent.addView(itemView);
						}
					}
				}, 600);
			}else {
				for (int i = 0; i < iContentListSize; i++) {
					InformationContentItemView itemView = new InformationContentItemView(
							FrontController.getInstance().getContext(), null);
					itemView.setData(mData.paraList.get(i), true);
					mContent.addView(itemView);
				}
			}
			if (mData.paraList.size() == 0) {
				mContent.setVisibility(View.GONE);
			}

			// The avatar is decoded at 36 by 36 designed dp, the size given to the view in
			// createView.
			if (!mData.authorImgUrl.isEmpty()) {
				BitmapWorkerController.loadImage(mDesignerAvatar,
						mData.authorImgUrl, null,
						LocalDisplay.designedDP2px(36),
						LocalDisplay.designedDP2px(36));
			}

			mLiked = mData.liked;
			// Each count is the model's extra value times 3; for example extra_comments of 5 gives
			// 15.
			mLikeCount = mData.extra_likes*3;
			mPinlunCount = mData.extra_comments*3;
			mShareCount = mData.extra_shares*3;
			refreshBottomData();

			// Copies the comments that came with the article into the list that refreshPinLunData
			// turns into views.
			int iPinLunCount = mData.pinlunlist.size();
			if (iPinLunCount > 0) {
				for (int i = 0; i < iPinLunCount; i++) {
					mPinLunListData.add(mData.pinlunlist.get(i));
				}
			}
			// Hides the more-comments bar when the comments already loaded reach the comment
			// count.
			if (mPinLunListData.size() >= mPinlunCount) {
				mGetMoreComments.setVisibility(View.GONE);
			}

			refreshPinLunData();
		} else {
			// No parsed article, so the content and comment sections are hidden.
			mContent.setVisibility(View.GONE);
			mTextPinLunTitle.setVisibility(View.GONE);
			mPinLunContent.setVisibility(View.GONE);
			mGetMoreComments.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the three counts to the bar; a count of zero or less shows "0", except a like count
	 * of zero or less while liked, which shows "1".
	 */
	public void refreshBottomData() {
		setLikeBtnSelect(mLiked);
		if (mLikeCount > 0) {
			mBottomLayout.setItemText(0, String.valueOf(mLikeCount));
		} else {
			if (mLiked) {
				mBottomLayout.setItemText(0, "1");
			} else {
				mBottomLayout.setItemText(0, "0");
			}
		}

		if (mPinlunCount > 0) {
			mBottomLayout.setItemText(1, String.valueOf(mPinlunCount));
		} else {
			mBottomLayout.setItemText(1, "0");
		}

		if (mShareCount > 0) {
			mBottomLayout.setItemText(2, String.valueOf(mShareCount));
		} else {
			mBottomLayout.setItemText(2, "0");
		}
	}

	/**
	 * Adds views only for list items from mPinLunStartIndex on, so calling it after each page
	 * never adds a comment twice.
	 */
	private void refreshPinLunData() {
		if (mPinLunListData != null && mPinLunContent != null) {
			while (mPinLunStartIndex < mPinLunListData.size()) {
				InformationPinlunItemView itemView = new InformationPinlunItemView(
						FrontController.getInstance().getContext(), null);
				itemView.setData(mPinLunListData.get(mPinLunStartIndex),
						mGetCommentsCallback);
				mPinLunContent.addView(itemView);
				mPinLunStartIndex++;
			}
			// The comment section is hidden only when there are no loaded comments, no posted
			// comments and a comment count of zero.
			if (mPinLunListData.size() == 0 && mPinLunSubmitListData.size() == 0
					&& mPinlunCount == 0) {
				mTextPinLunTitle.setVisibility(View.GONE);
				mPinLunContent.setVisibility(View.GONE);
				mGetMoreComments.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Asks every paragraph and comment view to recycle its images; each child is cast to its item
	 * view class.
	 */
	private void recycleAllImageView(){
		if (mContent != null && mContent.getChildCount() > 0) {
			for (int i = 0; i < mContent.getChildCount(); i++) {
				InformationContentItemView imgView = (InformationContentItemView) mContent.getChildAt(i);
				if (imgView != null) {
					imgView.recycleItemView();
				}
			}
		}
		if (mPinLunContent != null && mPinLunContent.getChildCount() > 0) {
			for (int i = 0; i < mPinLunContent.getChildCount(); i++) {
				InformationPinlunItemView imgView = (InformationPinlunItemView) mPinLunContent.getChildAt(i);
				if (imgView != null) {
					imgView.recycleItemView();
				}
			}
		}
	}

	/**
	 * Requests the next page of up to 20 comments starting after those already shown. Example: 5
	 * comments from the article response and 1 posted here give start=6.
	 */
	private void getMorePinlunFromNetwork() {
		if (mData != null) {
			String strParam = "subjectType=0";
			strParam += "&subjectId=";
			strParam += String.valueOf(mData.id);
			strParam += "&start=";
			strParam += String.valueOf(mPinLunStartIndex + mPinLunSubmitListData.size());
			strParam += "&count=20";
			strParam += "&uid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
			strParam += "&sid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
			NetworkController.getInstance().get(TAG_INFORMATION_GET_PINLUN,
					strParam, this);
		}
	}

	/**
	 * Asks for the opposite of the current state; mLiked and mLikeCount change only in
	 * DealArticleLikeResult, so taps before a reply send the same request again.
	 */
	private void btn_like() {
		if (mData != null) {
			String strParam = "id=";
			strParam += String.valueOf(mData.id);
			if (!mLiked) {
				strParam += "&like=true";
			} else {
				strParam += "&like=false";
			}

			strParam += "&uid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
			strParam += "&sid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
			NetworkController.getInstance().post(TAG_INFORMATION_LIKE,
					strParam, "", this);
		}
	}

	/**
	 * Asks the server for a share link for this article; the share sheet opens in
	 * DealArticleShareComplete once a link is stored.
	 */
	private void btn_share() {
		if (mData != null) {
			mShareUrl = "";

			String strParam = "id=";
			strParam += String.valueOf(mData.id);
			strParam += "&uid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
			strParam += "&sid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
			NetworkController.getInstance().post(TAG_INFORMATION_SHARE,
					strParam, "", this);
		}
	}

	/**
	 * Swaps the like icon to match the state and stores the state, so the icon and mLiked always
	 * change together.
	 */
	private void setLikeBtnSelect(boolean bLiked) {
		if (bLiked) {
			mBottomLayout.setItemIcon(0, R.drawable.information_detail_liked);
		} else {
			mBottomLayout.setItemIcon(0, R.drawable.information_detail_like);
		}
		mLiked = bLiked;
	}

	/**
	 * Time in milliseconds of the last image pass started from onScroll.
	 */
	private long MEMORY_GC_LAST_TIME = 0;

	@Override
	public void onScroll(int scrollY) {
		// Limits passes during scrolling to one per second; onScrolleD runs a pass every time it
		// is called.
		long timeNow = System.currentTimeMillis();
		if (timeNow - MEMORY_GC_LAST_TIME > 1000) {
			invalidateScrollImageViews();// 滑动时能看到的图片进行取消回收
			MEMORY_GC_LAST_TIME = timeNow;
		}
	}

	@Override
	public void onScrolleD(int scrollY) {
		invalidateScrollImageViews();
	}

	/**
	 * The child index range with images loaded after the previous pass; it starts as 0 to 0.
	 */
	private int mLastFirst = 0;
	private int mLastLast = 0;

	/**
	 * Finds the first and last paragraphs whose album image is partly visible, widens that range
	 * by one child on each side and clamps it, then loads images entering the range and recycles
	 * those leaving it. For example, visible images at 4 to 6 give 3 to 7.
	 */
	public void invalidateScrollImageViews() {
		Rect scrollBounds = new Rect();
		mScrollView.getHitRect(scrollBounds);

		int iFirst = 0;
		int iLast = 0;

		int iCount = mContent.getChildCount();
		for (int i = 0; i < iCount; i++) {
			InformationContentItemView itemView = (InformationContentItemView) mContent
					.getChildAt(i);
			SimpleDraweeView imgview = itemView.getAlbum();

			// getLocalVisibleRect returns true when any part of the image is on screen, and writes
			// that part into scrollBounds.
			if (imgview.getLocalVisibleRect(scrollBounds)) {
				iFirst = i - 1;
				break;
			}
		}

		for (int i = iCount - 1; i >= 0; i--) {
			InformationContentItemView itemView = (InformationContentItemView) mContent
					.getChildAt(i);
			SimpleDraweeView imgview = itemView.getAlbum();

			if (imgview.getLocalVisibleRect(scrollBounds)) {
				iLast = i + 1;
				break;
			}
		}

		// Clamping keeps the widened range inside the children; with 8 children, a last visible
		// child of 7 gives 8, which is clamped back to 7.
		if (iFirst < 0) {
			iFirst = 0;
		}
		if (iLast > iCount - 1) {
			iLast = iCount - 1;
		}

		// An unchanged range needs no work.
		if (iFirst == mLastFirst && iLast == mLastLast) {
			return;
		}

		// Scrolled up with overlap: for example, 3 to 7 becoming 1 to 5 loads 1 to 3 and recycles
		// 6 and 7.
		if (iFirst < mLastFirst && iLast >= mLastFirst) {
			for (int i = iFirst; i < mLastFirst + 1; i++) {
				InformationContentItemView itemView = (InformationContentItemView) mContent
						.getChildAt(i);
				if (itemView != null) {
					itemView.viewImageView();
				}
			}

			for (int i = iLast + 1; i < mLastLast + 1; i++) {
				InformationContentItemView itemView = (InformationContentItemView) mContent
						.getChildAt(i);
				if (itemView != null) {
					itemView.recycleItemView();
				}
			}
		}

		// Scrolled down with overlap: for example, 3 to 7 becoming 5 to 9 loads 7 to 9 and
		// recycles 3 and 4.
		if (iLast > mLastLast && iFirst <= mLastLast) {
			for (int i = mLastLast; i < iLast + 1; i++) {
				InformationContentItemView itemView = (InformationContentItemView) mContent
						.getChildAt(i);
				if (itemView != null) {
					itemView.viewImageView();
				}
			}

			for (int i = mLastFirst; i < iFirst; i++) {
				InformationContentItemView itemView = (InformationContentItemView) mContent
						.getChildAt(i);
				if (itemView != null) {
					itemView.recycleItemView();
				}
			}
		}

		// No overlap: loads the whole new range and recycles the whole old one.
		if (iLast < mLastFirst || iFirst > mLastLast) {
			for (int i = iFirst; i < iLast + 1; i++) {
				InformationContentItemView itemView = (InformationContentItemView) mContent
						.getChildAt(i);
				if (itemView != null) {
					itemView.viewImageView();
				}
			}

			for (int i = mLastFirst; i < mLastLast + 1; i++) {
				InformationContentItemView itemView = (InformationContentItemView) mContent
						.getChildAt(i);
				if (itemView != null) {
					itemView.recycleItemView();
				}
			}
		}

		mLastFirst = iFirst;
		mLastLast = iLast;
	}

	/**
	 * Replaces mData only when errorCode is 0, status is OK in any case, and a result exists; any
	 * JSONException, including a missing key, is logged and mData is left as it was.
	 */
	private void DealArticleDetailResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");

			if (errorcode == 0
					&& status.compareToIgnoreCase("OK") == 0) {
				if (jsonDataBase.has("result")) {
					mData = new InformationDetailModel();

					JSONObject jsDetail = jsonDataBase
							.getJSONObject("result");
					mData.parseFromJson(jsDetail);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void DealArticleDetailComplete() {
		refreshData();
	}

	/**
	 * Writes totalCount directly to the comment slot without changing mPinlunCount, then appends
	 * the page to mPinLunListData; the views are added later in DealCommentListComplete.
	 */
	private void DealCommentListResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");

			if (errorcode == 0
					&& status.compareToIgnoreCase("OK") == 0) {
				if (jsonDataBase.has("result")) {
					JSONObject jsResult = JsonUtil.getJsonObject(
							jsonDataBase, "result");
					if (jsResult != null) {
						int iCommentsCount = JsonUtil.getInt(jsResult,
								"totalCount");
						mBottomLayout.setItemText(1,
								String.valueOf(iCommentsCount));
						JSONArray plList = jsResult.getJSONArray("list");
						JSONObject itemdata;
						if (plList != null) {
							for (int i = 0; i < plList.length(); i++) {
								itemdata = (JSONObject) plList.get(i);
								PinlunModel imItem = new PinlunModel();
								imItem.parseFromJson(itemdata);
								mPinLunListData.add(imItem);
							}
						}

						// Posted comments count toward the total; for example, 20 loaded plus 1
						// posted against a total of 21 hides the bar.
						if (mPinLunListData.size() + mPinLunSubmitListData.size() >= iCommentsCount) {
							mGetMoreComments.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void DealCommentListComplete() {
		refreshPinLunData();
	}

	/**
	 * Only an OK reply flips mLiked and moves mLikeCount by one in the matching direction; the bar
	 * is redrawn in DealArticleLikeComplete.
	 */
	private void DealArticleLikeResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);

			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");

			if (errorcode == 0
					&& status.compareToIgnoreCase("OK") == 0) {
				if (mLiked) {
					mLikeCount--;
				} else {
					mLikeCount++;
				}

				mLiked = !mLiked;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void DealArticleLikeComplete() {
		refreshBottomData();
	}

	/**
	 * The share link is stored only from an OK reply that has a result; otherwise mShareUrl stays
	 * empty and no share sheet opens.
	 */
	private void DealArticleShareResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);

			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");

			if (errorcode == 0
					&& status.compareToIgnoreCase("OK") == 0) {
				if (jsonDataBase.has("result")) {
					mShareUrl = jsonDataBase.getString("result");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void DealArticleShareComplete() {
		if (!mShareUrl.isEmpty()) {
			// Opens the share sheet with the cover image, title and share text from mData and the
			// link from the server.
			ShareController.getInstance(getParentActivity()).openShare(
					mData.coverUrl, mData.title, mData.getShareContent(),
					mShareUrl);
		}
	}

	@Override
	public void bottomItemCallback(String identifyID) {
		// Like and share run whether or not the article has loaded, since their own methods check
		// mData.
		if (identifyID.compareToIgnoreCase(TAG_BOTTOM_LIKE) == 0) {
			btn_like();
		}

		// The comment button works only after the article has loaded, because its id is passed to
		// the comment page.
		if (identifyID.compareToIgnoreCase(TAG_BOTTOM_PINLUN) == 0 && mData != null) {

			if (!UserManager.getInstance().isAnonymousLoginType()) {
				// Subject type 0 matches subjectType=0 in the comment list query; posted comments
				// come back through mGetCommentsCallback.
				Bundle args = new Bundle();
				args.putInt("plsbjid", mData.id);
				args.putInt("plsbjtp", 0);
				FrontController
						.getInstance()
						.startFragment(
								InformationSubmitPinlunFragment.class,
								args,
								FrontController.LaunchMode.Normal)
						.setOnBackListener(mGetCommentsCallback);
			}else {
				// Anonymous users are sent to login with a listener that does nothing, so the
				// comment page needs another tap after logging in.
				FrontController.getInstance()
				.startFragment(LoginFragment.class, null,
						FrontController.LaunchMode.Normal)
				.setOnBackListener(new OnFragmentBackListener() {
					
					@Override
					public void onBack(long mBackTypeParam) {
						
					}
				});
			}
		}

		if (identifyID.compareToIgnoreCase(TAG_BOTTOM_SHARE) == 0) {
			btn_share();
		}
	}
}
