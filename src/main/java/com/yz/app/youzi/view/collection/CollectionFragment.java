/*
 * Shows the signed-in user's collection in a pull-to-refresh list, fetching pages of GET_COUNT
 * items under the TAG_COLLECTION_LIST request tag. Pull-down resets the offset and replaces the
 * data, while pull-up asks from the current size and appends. Each response fills mDataCollection,
 * which backs the adapter, and mData, which holds only gallery items converted to ProjectModel and
 * is served to ProjectProvider for previous, current and next stepping. The complete callback then
 * refreshes the cards, notifies the adapter and stops the spinner. A float search bar and a
 * CategorySelector offer hot labels from the network and a search history kept in preferences.
 * createView must run before initData, because initData and the title setup use the views it
 * finds.
 */
package com.yz.app.youzi.view.collection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.CollectionModel;
import com.yz.app.youzi.model.GalleryCollectionModel;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.util.JsonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.PreferencesHelper;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.base.ProjectProviderInterface;
import com.yz.app.youzi.view.base.PullStatusChangedListener;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.category.CategorySelector;
import com.yz.app.youzi.view.gallery.gallerysearch.GallerySearchFragment;
import com.yz.app.youzi.view.mainpage.MainpageTitledBaseStub;
import com.yz.app.youzi.view.toshop.CitySelectCallback;
import com.yz.app.youzi.widget.PageProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFragment extends MainpageTitledBaseStub
        implements View.OnClickListener, CitySelectCallback, PulltoRefreshListener, PullStatusChangedListener,
        ProjectProviderInterface, NetworkCallback, OnItemViewClickListener, OnFragmentBackListener {

    /**
     * Serves as the request path and as the tag that success and complete match against, ignoring
     * case.
     */
    public static final String TAG_COLLECTION_LIST = "Collection/List";
    /**
     * Page size sent as the count parameter on every list request.
     */
    public static final int GET_COUNT = 10;

    /**
     * With GETALL the response clears both lists before adding. With ADDMORE it appends to them.
     */
    private static int REFRESHSTYLE_GETALL = 1;
    private static int REFRESHSTYLE_ADDMORE = 2;


    /**
     * Holds only subjectType 1 items, so its indices can differ from mDataCollection's when other
     * types are mixed in. Read by the ProjectProvider methods below.
     */
    private List<ProjectModel> mData = null;
    /**
     * Shared with the adapter by reference, so it is cleared and filled in place, never replaced.
     */
    private List<CollectionModel> mDataCollection = null;
    private CollectionAdapter mAdapter = null;
    private CollectionListView mListView = null;
    private View mRootView = null;
    /**
     * Stays true until the first StopLoadingView. While it is true, updateData(false) shows the
     * spinner and refresh leaves it running.
     */
    private boolean mFirstGetFromNet = true;
    private PageProgressView mProgress = null;
    /**
     * Offset sent as the start parameter. Reset by pull-down and set to the loaded count by
     * pull-up and by each parsed response.
     */
    private int mStartGet = 0;
    private FrameLayout mImgBackTop = null;
    private TextView mTipText = null;
    private TextView mTipTotalCountText = null;
    /**
     * Mirrors the back-to-top button's visibility, so statusChanged only calls showBackImgView
     * when the state actually flips.
     */
    private boolean mBackViewShow = false;
    private View mFloatView = null;
    private EditText mSearchEditView = null;
    private CategorySelector mStyleSelectLayout;
    private List<String> mHotLabelList = null;
    /**
     * Set by onPullDown or onPullUp before the request and read later, when the response is
     * parsed.
     */
    private int mRefreshStyle = REFRESHSTYLE_GETALL;

    public String getUmengPageName() {
        return "列表页";
    }

    /**
     * Builds fresh lists and a fresh adapter each time it runs. The hot label list has just been
     * created empty, so the size check passes and hot labels are requested here every time.
     */
    public void initData(boolean hasEntered) {
        mData = new ArrayList<ProjectModel>();
        mDataCollection = new ArrayList<CollectionModel>();
        mAdapter = new CollectionAdapter(getActivity(), mDataCollection, this, this);
        mListView.setAdapter(mAdapter);

        mHotLabelList = new ArrayList<String>();
        if(mHotLabelList.size() < 1){
            getHotLabelFromNetwork();
        }

        // Reads the history saved by onDestroy as a JSON array string. An empty value skips
        // parsing, and malformed JSON is logged and adds nothing further.
        String historyStr = PreferencesHelper.getStringForKey("searchlist","");
        if(!historyStr.isEmpty()){
            try {
                JSONArray jsArray = new JSONArray(historyStr);
                int iCount = jsArray.length();
                for(int i = 0;i < iCount;i++){
                    UserManager.getInstance().addHistoryListItem(jsArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Registers this fragment under the COLLECTION id so other screens can step through mData
        // with getPrevious, getCurrent and getNext.
        ProjectProvider.getInstance().registerProjectProvider(ProjectProvider.PROVIDER_ID.COLLECTION, this);
    }

    @Override
    public void updateData(boolean hasEntered) {
        if (hasEntered) {
            refresh();
        } else {
            updateData();
            if (mFirstGetFromNet) {
                ShowLoadingView();
            }
        }
    }

    public void updateData() {
        // The request runs asynchronously. Results come back through success and complete on this
        // fragment.
        NetworkController.getInstance().get(TAG_COLLECTION_LIST, makeGetProductListParam(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Placed here rather than in onCreate because initData needs mListView, which createView
        // sets.
        initData(false);
    }

    @Override
    public void onCreate(Bundle bunddle) {
        super.onCreate(bunddle);
        MessageCenterController.getInstance().addMessageHandler(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_card_list, null);

        mListView = (CollectionListView) mRootView.findViewById(R.id.list_view);
        // This fragment is both the refresh listener (onPullDown and onPullUp) and the status
        // listener (statusChanged).
        mListView.setPullToRefresh(this, this);

        mImgBackTop = (FrameLayout)mRootView.findViewById(R.id.collection_framelayout_back_to_top);
        mImgBackTop.getLayoutParams().width = LocalDisplay.designedDP2px(40.0f);
        mImgBackTop.getLayoutParams().height = LocalDisplay.designedDP2px(40.0f);
        mImgBackTop.setOnClickListener(this);

        // 初始化右上角信息显示
        mTipText = (TextView)mRootView.findViewById(R.id.layout_card_tip_count);
        mTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
        mTipTotalCountText = (TextView)mRootView.findViewById(R.id.layout_card_tip_totalcount);
        mTipTotalCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));

        mStyleSelectLayout = (CategorySelector)mRootView.findViewById(R.id.layout_card_list_style_select);
        // A label picked in the selector comes back through citySelect, which runs it as a search.
        mStyleSelectLayout.setCitySelectCallback(this);
        mStyleSelectLayout.setParentView(mRootView.findViewById(R.id.layout_card_list_click_frame));

        // Added to the title bar later, in setupTitleLayout. The null checks there and here keep
        // the two steps consistent.
        mFloatView = inflater.inflate(R.layout.ui_project_search_titleview, null);
        if (mFloatView != null) {
            LinearLayout searchLayout = (LinearLayout) mFloatView.findViewById(R.id.project_titleview_search_layout);
            searchLayout.getLayoutParams().height = LocalDisplay.designedDP2px(28);

            SimpleDraweeView searchView = (SimpleDraweeView) mFloatView.findViewById(R.id.project_titleview_searchimg);
            searchView.getLayoutParams().width = LocalDisplay.designedDP2px(20);
            searchView.getLayoutParams().height = LocalDisplay.designedDP2px(20);
            // The search icon and the cancel text share one listener, which tells them apart by
            // view id.
            searchView.setOnClickListener(searchClickedListener);

            mSearchEditView = (EditText) mFloatView.findViewById(R.id.project_titleview_search_content);
            mSearchEditView.getLayoutParams().height = LocalDisplay.designedDP2px(22);
            // Search runs on the IME send action or Enter, once per key press: a hardware Enter
            // reports the send action on key-up too. event is null for plain IME actions.
            mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if ((actionId == EditorInfo.IME_ACTION_SEND ||
                            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) &&
                            (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {

                        beginSearch(String.valueOf(mSearchEditView.getText()));
                        handled = true;
                    }
                    return handled;
                }
            });

            TextView cancelView = (TextView) mFloatView.findViewById(R.id.project_titleview_search_cancel);
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            cancelView.getLayoutParams().width = LocalDisplay.designedDP2px(40);
            cancelView.getLayoutParams().height = LocalDisplay.designedDP2px(22);
            cancelView.setOnClickListener(searchClickedListener);
        }

        mProgress = (PageProgressView) mRootView.findViewById(R.id.common_page_progress_stub);

        return mRootView;
    }

    @Override
    public void setupTitleLayout() {
        // The right title image toggles the selector through settingClickedListener. The float
        // view must already exist from createView to be added.
        super.setupTitleLayout();
        this.setTitle(R.string.mainpage_tab_collection_title);
        this.showRightImageView(true, R.drawable.search_title);

        this.setOnRightImageView1ClickedListener(settingClickedListener);
        if (mFloatView != null) {
            this.addFloatContentView(mFloatView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListView != null) {
            // Pairs with onResume, whose refresh calls refresh on each visible card again.
            mListView.recycleAllVisibleCardView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only the visible cards; no network request is sent.
        this.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Saves at most the newest 8 history entries for initData to read back. For example, 11
        // entries give iStart 3, so indices 3 to 10 are written.
        super.onDestroy();

        JSONArray jsArray = new JSONArray();
        List<String> historyList = UserManager.getInstance().getHistoryList();
        int iStart = 0;
        int iCount = historyList.size();
        if(iCount > 8){
            iStart = iCount - 8;
        }

        for(int i = iStart;i < iCount;i++){
            jsArray.put(historyList.get(i));
        }
        PreferencesHelper.setStringForKey("searchlist", jsArray.toString());
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        // Calls the same card recycling as onPause.
        mListView.recycleAllVisibleCardView();
    }

    @Override
    public void refresh() {
        // Goes through the rows currently attached to the inner list, not the whole data set, and
        // refreshes each card found by id. The spinner is stopped here only after the first fetch
        // has completed.
        if (mListView != null) {
            for (int i = 0; i < mListView.getRefreshableView().getChildCount(); i++) {
                View listItem = mListView.getRefreshableView().getChildAt(i);

                if (listItem != null) {
                    CollectionView cardView = (CollectionView) (listItem.findViewById(R.id.card));
                    if (cardView != null) {
                        cardView.refresh();
                    }
                }
            }
        }
        if (!mFirstGetFromNet) {
            StopLoadingView();
        }
    }

    @Override
    public void onPullDown() {
        // Offset 0 with GETALL makes the next response replace everything loaded so far.
        mStartGet = 0;
        mRefreshStyle = REFRESHSTYLE_GETALL;
        updateData(false);
    }

    @Override
    public void onPullUp() {
        // The offset is set to the number of loaded items, so the request asks for the items after
        // them, and the result is appended.
        mStartGet = mDataCollection.size();
        mRefreshStyle = REFRESHSTYLE_ADDMORE;
        updateData(false);
    }

    @Override
    public int getCurrentPos(int projectId) {
        int pos = 0;

        for (int i = 0; i < mData.size(); ++i) {
            ProjectModel p = mData.get(i);
            if (projectId == p.pid) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    @Override
    public ProjectModel getPrevious(int pos) {
        int i = pos - 1;
        if ((i >= 0) && (i < mData.size()))
            return mData.get(i);
        else
            return null;
    }

    @Override
    public ProjectModel getCurrent(int pos) {
        if ((pos >= 0) && (pos < mData.size())) {
            return mData.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public ProjectModel getNext(int pos) {
        int i = pos + 1;
        if ((i >= 0) && (i < mData.size())) {
            return mData.get(i);
        } else {
            return null;
        }
    }

    @Override
    public List<ProjectModel> getData() {
        // Returns the live list, so callers see later pages as they are appended.
        return this.mData;
    }

    @Override
    public void showProgress() {
        ShowLoadingView();
    }

    @Override
    public void hideProgress() {
    }

    /**
     * Also clears mFirstGetFromNet, so later updateData(false) calls no longer start the spinner.
     */
    public void StopLoadingView() {
        if (mProgress != null) {
            mProgress.StopLoading();
        }
        mFirstGetFromNet = false;
    }

    public void ShowLoadingView() {
        if (mProgress != null) {
            mProgress.StartLoading();
        }
    }

    @Override
    public void showErrorPage(int icon, String message) {
        if (mDataCollection.size() <= 0) {
            super.showErrorPage(icon, message);
        }
        mListView.onRefreshComplete();
        StopLoadingView();
    }

    @Override
    public void onPageSelected() {
        // hasEntered is true here, so only the visible cards are refreshed. Hot labels are asked
        // for again if none have arrived yet.
        this.updateData(true);
        if(mHotLabelList.size() < 1){
            getHotLabelFromNetwork();
        }
    }

    @Override
    public void success(int type, String tag, String message) {
        // Only list responses are handled here. Hot labels use their own callback object.
        if (tag.compareToIgnoreCase(TAG_COLLECTION_LIST) == 0) {
            DealCollectionListResult(message);
        }
    }

    @Override
    public void error(int type, String tag, String message) {
    }

    @Override
    public void complete(int type, String tag) {
        if (tag.compareToIgnoreCase(TAG_COLLECTION_LIST) == 0) {
            DealCollectionListComplete();
        }
    }

    /**
     * Accepts a response only when errorCode is 0 and status is OK, ignoring case. The lists are
     * cleared for GETALL only after that check, so a rejected response leaves the old rows. Any
     * JSONException, including a missing errorCode, status or list, is logged, and items added
     * before the failing one stay. For example, with ADDMORE, 10 loaded items and 4 new ones, both
     * adds run and the offset becomes 14.
     */
    private void DealCollectionListResult(String result) {

        try {
            JSONObject jsonDataBase = new JSONObject(result);
            int errorcode = jsonDataBase.getInt("errorCode");
            String status = jsonDataBase.getString("status");

            if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0) {

                if (jsonDataBase.has("result") && mDataCollection != null && mData != null) {

                    if (mRefreshStyle == REFRESHSTYLE_GETALL) {
                        mDataCollection.clear();
                        mData.clear();
                    }

                    JSONObject jsResult = JsonUtil.getJsonObject(jsonDataBase, "result");
                    if (jsResult != null) {
                        JSONArray dtList = jsResult.getJSONArray("list");
                        if (dtList != null) {
                            for (int i = 0; i < dtList.length(); ++i) {
                                JSONObject itemdata = (JSONObject) dtList.get(i);
                                CollectionModel imItem;
                                // subjectType 1 becomes a GalleryCollectionModel plus a
                                // ProjectModel copy in mData. Every other type goes only into
                                // mDataCollection.
                                if (JsonUtil.getInt(itemdata, "subjectType") == 1) {
                                    // 是收藏的套图
                                    imItem = new GalleryCollectionModel();
                                    imItem.parseFromJson(itemdata);
                                    ProjectModel ptModel = new ProjectModel();
                                    ptModel.pid = ((GalleryCollectionModel)imItem).extra_id;
                                    ptModel.name = ((GalleryCollectionModel)imItem).extra_title;
                                    ptModel.description = ((GalleryCollectionModel)imItem).extra_descript;
                                    ptModel.author_id = String.valueOf(((GalleryCollectionModel)imItem).authorid);
                                    ptModel.coverUrl = ((GalleryCollectionModel)imItem).extra_coverurl;
                                    ptModel.createTime = String.valueOf(((GalleryCollectionModel)imItem).extra_createTime);
                                    // The boolean liked is stored as 1 or 0 in isFavorite.
                                    if(((GalleryCollectionModel)imItem).liked){
                                        ptModel.isFavorite = 1;
                                    }else{
                                        ptModel.isFavorite = 0;
                                    }
                                    ptModel.designerGender = ((GalleryCollectionModel)imItem).authorGenderid;
                                    ptModel.designerCity = ((GalleryCollectionModel)imItem).authorcity;
                                    ptModel.designerName = ((GalleryCollectionModel)imItem).authoridname;
                                    ptModel.designerAvatarUrl = ((GalleryCollectionModel)imItem).authorAvatarUrl;
                                    mData.add(ptModel);
                                } else {
                                    imItem = new CollectionModel();
                                    imItem.parseFromJson(itemdata);
                                }

                                mDataCollection.add(imItem);
                            }
                            // Keeps the offset equal to the total loaded, matching what onPullUp
                            // would set.
                            mStartGet = mDataCollection.size();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void DealCollectionListComplete() {
        // Refreshes cards already on screen, then notifies the adapter so new or removed rows are
        // bound, then ends the pull and the spinner.
        this.refresh();
        mAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
        StopLoadingView();
    }

    /**
     * Builds the query string for the list request. For example, mStartGet 20 gives
     * start=20&count=10 followed by the current user's uid and sid.
     */
    public String makeGetProductListParam() {
        String strParam = "start=";
        strParam += String.valueOf(mStartGet);
        strParam += "&count=";
        strParam += String.valueOf(GET_COUNT);
        strParam += "&uid=";
        strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
        strParam += "&sid=";
        strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
        return strParam;
    }

    @Override
    public void onBack(long mBackTypeParam) {
        // Reached when a card reports a return, since this fragment is the adapter's back
        // listener. Runs the whole onResume, including the superclass call and refresh.
        this.onResume();
    }

    @Override
    public void onItemViewClick(long mClickTypeParam) {
        // Reached when a card is clicked. Runs onPause, which recycles the visible cards; onBack
        // later restores them.
        this.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.collection_framelayout_back_to_top:
                // Jumps the inner list to the first row and hides the button at once, without
                // waiting for a scroll status.
                this.mListView.getRefreshableView().setSelection(0);
                showBackImgView(false);
                break;
            default:
                break;
        }
    }

    public void showBackImgView(boolean bShow) {
        if (bShow) {
            mImgBackTop.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its layout space.
            mImgBackTop.setVisibility(View.INVISIBLE);
        }

        mBackViewShow = bShow;
    }

    @Override
    public void statusChanged(int status, int beginPos, int viewCounts) {
        // Only the idle scroll state is handled. The button shows once the first visible position is
        // past one screenful of rows, e.g. 5 visible rows and beginPos 6. viewCounts of 0 never
        // shows it.
        if(status == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){

            boolean bShow = false;
            if (beginPos > viewCounts && viewCounts > 0) {
                bShow = true;
            }
            if(mBackViewShow != bShow){
                this.showBackImgView(bShow);
            }
            // Shows the first visible position and the total number of collection items loaded.
            mTipText.setText(String.valueOf(beginPos));
            if(mData != null){
                mTipTotalCountText.setText(String.valueOf(mDataCollection.size()));
            }else{
                mTipTotalCountText.setText("0");
            }
        }
    }

    private View.OnClickListener settingClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the float view opens, the history labels are rebuilt from UserManager. The
            // view is then toggled and the selector slides in or out.
            if (!getFloatViewStatus()){
                mStyleSelectLayout.initHistoryLabelView((ArrayList<String>) UserManager.getInstance().getHistoryList());
            }
            changeFloatViewStatus();
            if(mStyleSelectLayout != null){
                mStyleSelectLayout.translateInOut();
            }
        }
    };

    private View.OnClickListener searchClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.project_titleview_searchimg:
                {
                    beginSearch(String.valueOf(mSearchEditView.getText()));
                    break;
                }
                // Cancel closes the float view and slides the selector back, without searching.
                case R.id.project_titleview_search_cancel: {
                    changeFloatViewStatus();
                    if(mStyleSelectLayout != null){
                        mStyleSelectLayout.translateInOut();
                    }
                    break;
                }
            }
        }
    };

    public void beginSearch(String searchContent){
        // Empty text only shows a toast. Otherwise the text opens GallerySearchFragment under the
        // projectsearch argument. When that screen returns, the history labels are rebuilt from
        // UserManager.
        if (searchContent.isEmpty()) {
            showToastMsg(R.string.project_search_toast);
        } else {
            Bundle initArgs = new Bundle();
            initArgs.putString("projectsearch", searchContent);

            FrontController.getInstance().startFragment(GallerySearchFragment.class, initArgs,
                    R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                    FrontController.LaunchMode.Normal).
                    setOnBackListener(new OnFragmentBackListener() {

                        @Override
                        public void onBack(long mBackTypeParam) {
                            mStyleSelectLayout.initHistoryLabelView((ArrayList<String>)UserManager.getInstance().getHistoryList());
                        }

                    });
        }
    }

    @Override
    public void citySelect(String cityname) {
        // The label picked in the selector is used directly as the search text.
        this.beginSearch(cityname);
    }

    /**
     * Asks for the hot labels again when none came, as when they were asked for before the login
     * gave a session.
     */
    public void getHotLabelIfNone() {
        if(mHotLabelList != null && mHotLabelList.size() < 1){
            getHotLabelFromNetwork();
        }
    }

    public void getHotLabelFromNetwork(){
        String styleUrl = "https://d.shop.example/api/v1/keywords/getHotKeywords/";

        // The user id and session id are appended as path segments, so the request depends on the
        // current login.
        styleUrl += String.valueOf(UserManager.getInstance().getUserModel().userId);
        styleUrl += "/";
        styleUrl += String.valueOf(UserManager.getInstance().getUserModel().sessionId);

        NetworkController.getInstance().get(styleUrl, "", new NetworkCallback() {
            @Override
            public void success(int type, String tag, String message) {
                try {
                    JSONObject js = new JSONObject(message);
                    JSONArray hotArray = js.getJSONArray("hotkeywords");
                    if(hotArray != null){
                        for(int i = 0;i < hotArray.length();i++){
                            // Appends to the existing list without clearing it, and stops at the
                            // first JSONException.
                            mHotLabelList.add(hotArray.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int type, String tag, String message) {

            }

            @Override
            public void complete(int type, String tag) {
                // Runs after every request, successful or not, so the selector shows whatever
                // labels the list holds.
                mStyleSelectLayout.initHotLabelView((ArrayList<String>)mHotLabelList);
            }
        });
    }
}
