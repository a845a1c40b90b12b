/*
 * Runs a keyword search over projects and shows the results in a pull-up list, with a search bar
 * in the title area. A search starts on open with the query from the arguments, on the search
 * icon, on the keyboard send or Enter key, and on each pull-up. beginSearch posts the keywords
 * with a paging cursor, and the callback fills mData, which the adapter shares by reference. The
 * fragment also registers itself as the GALLERY project provider, so the pager opened by a tap can
 * step through the same mData by position.
 */
package com.yz.app.youzi.view.gallery.gallerysearch;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.model.SearchProjectModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.base.ProjectProviderInterface;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.projectviewpager.ProjectViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GallerySearchFragment extends FrontController.FrontStub implements ProjectProviderInterface, PulltoRefreshListener, OnItemViewClickListener {

	private EditText mSearchEditView = null;
	/**
	 * Paging cursor sent as projectid. A value of 0 asks for the first page and makes the response
	 * replace mData. Otherwise it holds the pid of the last item received, and the response is
	 * appended.
	 */
	private long mLastProjectID = 0;
	private String mSearchContent = "";
	private View mFloatView;
	private GallerySearchListView mListView = null;
	private GallerySearchAdapter mAdapter = null;
	/**
	 * The same list instance is given to the adapter and returned by getData, so it must be
	 * changed in place rather than replaced.
	 */
	private List<ProjectModel> mData = new ArrayList<ProjectModel>();

	private View.OnClickListener searchClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
				case R.id.project_titleview_searchimg:
					// Resetting the cursor before reading the text makes this a new search whose
					// results replace the old ones.
					mLastProjectID = 0;
					mSearchContent = String.valueOf(mSearchEditView.getText());
					beginSearch();
					break;
				case R.id.project_titleview_search_cancel:
					FrontController.getInstance().finishTopFrontStub();// 点击取消finish本身
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = this.getArguments();
		if (args != null) {
			// The "projectsearch" argument gives the initial query, which the beginSearch call at
			// the end of this method runs.
			mSearchContent = String.valueOf(args.get("projectsearch"));
		}
		View mThisView = inflater.inflate(R.layout.layout_galley_search, null);

		if (mThisView != null) {
			mListView = (GallerySearchListView) mThisView.findViewById(R.id.galleysearch_list_view);
			// Only pulling up from the end is enabled, which overrides the BOTH mode the list view
			// sets for itself; that pull calls onPullUp, which fetches the next page.
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mListView.setPullToRefresh(this);
		}

		mFloatView = inflater.inflate(R.layout.ui_project_search_titleview, null);
		if (mFloatView != null) {
			final LinearLayout searchLayout = (LinearLayout) mFloatView.findViewById(R.id.project_titleview_search_layout);
			searchLayout.getLayoutParams().height = LocalDisplay.designedDP2px(28f);
			final SimpleDraweeView searchView = (SimpleDraweeView) mFloatView.findViewById(R.id.project_titleview_searchimg);
			searchView.getLayoutParams().width = LocalDisplay.designedDP2px(20f);
			searchView.getLayoutParams().height = LocalDisplay.designedDP2px(20f);
			searchView.setOnClickListener(this.searchClickedListener);

			this.mSearchEditView = (EditText) mFloatView.findViewById(R.id.project_titleview_search_content);
			this.mSearchEditView.getLayoutParams().height = LocalDisplay.designedDP2px(22f);
			this.mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
					boolean handled = false;
					// Fires on the IME send action or on an Enter key event. When an event is
					// present it fires only on key down, so one Enter press (down then up) starts
					// one search, not two.
					if (((actionId == EditorInfo.IME_ACTION_SEND)
							|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
							&& ((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN))) {

						mLastProjectID = 0;
						mSearchContent = String.valueOf(mSearchEditView.getText());

						beginSearch();
						handled = true;
					}
					return handled;
				}
			});

			final TextView cancelView = (TextView) mFloatView.findViewById(R.id.project_titleview_search_cancel);
			cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14f));
			cancelView.getLayoutParams().width = LocalDisplay.designedDP2px(40f);
			cancelView.getLayoutParams().height = LocalDisplay.designedDP2px(22f);
			cancelView.setOnClickListener(this.searchClickedListener);
		}

		// initData needs mListView from above. It must run before beginSearch so the adapter
		// exists when the complete callback notifies it.
		this.initData();
		this.beginSearch();

		return mThisView;
	}

	public void initData() {

		// 初始化数据
		mAdapter = new GallerySearchAdapter(FrontController.getInstance().getContext(), mData, this);
		mListView.setAdapter(mAdapter);

		// Registering under GALLERY matches the provider id that onItemViewClick passes to the
		// pager.
		ProjectProvider.getInstance().registerProjectProvider(ProjectProvider.PROVIDER_ID.GALLERY, this);
	}

	@Override
	public void setupTitleLayout() {
		if (mFloatView != null) {
			this.addFloatContentView(mFloatView);
		}

		this.changeFloatViewStatus();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean finish() {

		// Fades the root view from opaque to transparent over 800 ms and then hides it. It returns
		// true at once, without waiting for the animation.
		final PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

		final View v = this.getView();
		if (v != null) {
			final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(800);
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(final Animator animation) {

				}

				@Override
				public void onAnimationRepeat(final Animator animation) {

				}

				@Override
				public void onAnimationEnd(final Animator animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(final Animator animation) {

				}
			});
			anim.start();
		}
		return true;
	}

	@Override
	public void cleanUp() {
		super.cleanUp();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void beginSearch() {
		// Empty text shows a toast and sends no request.
		if (this.mSearchContent.isEmpty()) {
			this.showToastMsg(R.string.project_search_toast);
		} else {
			// The raw query, including any part before '#', is what goes into the user's search
			// history.
			UserManager.getInstance().addHistoryListItem(this.mSearchContent);

			String searchContent = this.mSearchContent;
			// Only the text after the first '#' is sent as keywords, so "style#sofa" sends "sofa".
			// Text without '#' is sent whole.
			final int cutPos = this.mSearchContent.indexOf("#");
			if (cutPos >= 0) {
				searchContent = this.mSearchContent.substring(cutPos + 1);
			}
			String styleUrl = "http://api.example/appapi/v1/project/getLstByKeywds/";
			// The endpoint path carries the current user's id and then the session id.
			styleUrl += String.valueOf(UserManager.getInstance().getUserModel().userId);
			styleUrl += "/";
			styleUrl += String.valueOf(UserManager.getInstance().getUserModel().sessionId);

			JSONObject contentJson = null;
			try {
				contentJson = new JSONObject();
				contentJson.put("keywords", searchContent);
				contentJson.put("projectid", this.mLastProjectID);
			} catch (final JSONException e1) {
				e1.printStackTrace();
			}

			NetworkController.getInstance().post(styleUrl, "", contentJson, new NetworkCallback() {
				@Override
				public void success(final int type, final String tag, final String message) {
					try {
						final JSONObject jsonDataBase = new JSONObject(message);
						// This is checked when the response arrives, so a fresh search clears the
						// old results only once a successful reply comes back.
						if (GallerySearchFragment.this.mLastProjectID == 0) {
							GallerySearchFragment.this.mData.clear();
						}
						// A missing "projectlist" key throws JSONException, which is caught below.
						// mData is then left as it was at that point, which is empty for a fresh
						// search.
						final JSONArray projectArray = jsonDataBase.getJSONArray("projectlist");
						if (projectArray != null) {
							final int arrayLength = projectArray.length();
							for (int i = 0; i < arrayLength; i++) {
								final SearchProjectModel searchModel = new SearchProjectModel();
								searchModel.parseFromJson(projectArray.getJSONObject(i));
								GallerySearchFragment.this.mData.add(searchModel);
								// The last item's pid becomes the cursor for the next pull-up. An
								// empty array leaves the cursor unchanged.
								if (i == (arrayLength - 1)) {
									GallerySearchFragment.this.mLastProjectID = searchModel.pid;
								}
							}
						}
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void error(final int type, final String tag, final String message) {

				}

				@Override
				public void complete(final int type, final String tag) {
					// Stops the pull-up indicator and redraws the list from the updated mData.
					if (GallerySearchFragment.this.mListView != null) {
						GallerySearchFragment.this.mListView.onRefreshComplete();
					}
					if (GallerySearchFragment.this.mAdapter != null) {
						GallerySearchFragment.this.mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void onPullDown() {

	}

	@Override
	public void onPullUp() {
		this.beginSearch();
	}

	@Override
	public void onItemViewClick(final long mClickTypeParam) {
		// Only a positive project id opens the pager. The id is cast to int to fit the "projectid"
		// argument.
		if (mClickTypeParam > 0) {
			final Bundle initArgs = new Bundle();
			initArgs.putInt("provideid", ProjectProvider.PROVIDER_ID.GALLERY.ordinal());
			initArgs.putInt("projectid", (int) mClickTypeParam);
			FrontController.getInstance().startFragment(ProjectViewPagerFragment.class, initArgs,
					R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
		}

	}

	@Override
	public int getCurrentPos(final int projectId) {
		int pos = 0;
		for (int i = 0; i < this.mData.size(); i++) {
			final ProjectModel p = this.mData.get(i);
			if (projectId == p.pid) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	@Override
	public ProjectModel getPrevious(final int pos) {
		ProjectModel p = null;
		final int i = pos - 1;
		if ((i >= 0) && (i < this.mData.size())) {
			p = this.mData.get(i);
		}
		return p;
	}

	@Override
	public ProjectModel getCurrent(final int pos) {
		ProjectModel p = null;
		if ((pos >= 0) && (pos < this.mData.size())) {
			p = this.mData.get(pos);
		}
		return p;
	}

	@Override
	public ProjectModel getNext(final int pos) {
		ProjectModel p = null;
		final int i = pos + 1;
		if ((i >= 0) && (i < this.mData.size())) {
			p = this.mData.get(i);
		}
		return p;
	}

	@Override
	public List<ProjectModel> getData() {
		return this.mData;
	}

	@Override
	public void updateData(final boolean hasEntered) {
		// do nothing
	}

}
