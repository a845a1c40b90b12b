/*
 * Screen where the user picks a city, listed from a bundled asset JSON with sticky letter headers
 * and a letter bar. createView inflates the layout and wires the button, list and letter bar.
 * onActivityCreated then loads the data and builds the adapter, preselecting the user's current
 * city or a default id. Tapping a row moves the highlight, and the complete button writes the
 * highlighted city's name to UserManager and closes the top stub. When the screen is restored
 * after the system killed it, both steps skip their setup and the screen is closed instead.
 */
package com.yz.app.youzi.view.city;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.SystemUtils;
import com.yz.app.youzi.widget.stickylistheaders.StickyListHeadersListView;

import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectorFragment extends FrontController.FrontStub {

    private StickyListHeadersListView mListView;
    private LetterNavigationBar mLetterNaviBar;
    private TextView mLetterOverlay;
    private CityAdapter mCityAdapter;
    private CityListModel mData;
    private View mRoot;
    private View btnComplete;
    /**
     * Notified from finish before the closing animation starts.
     */
    private OnBackListener mListener;

    private View.OnClickListener mBtnCompleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The highlighted index is a flat position and is resolved to a city through the
            // model.
            int selectedIndex = mCityAdapter.getSelected();
            int cityId = mData.getItem(selectedIndex).getId();
            String cityName = mData.getItem(selectedIndex).getName();
            // The name is stored both on the user model field and through setUserCity.
            UserManager.getInstance().getUserModel().city = cityName;
            UserManager.getInstance().setUserCity(cityName);

            FrontController.getInstance().finishTopFrontStub();
        }
    };

    private AdapterView.OnItemClickListener mCityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // Refreshing clears the old highlight and draws the new one.
            mCityAdapter.setSelected(pos);
            mCityAdapter.notifyDataSetChanged();
        }
    };

    private void inflateView() {
        mCityAdapter = new CityAdapter(getActivity(), mData);
        mListView.setAdapter(mCityAdapter);
        mListView.setOnItemClickListener(mCityClickListener);

        String selectedCity = UserManager.getInstance().getUserModel().city;
        // Returns -1 when the stored name matches no city, which triggers the fallback below.
        int cityId = mData.getCityIdByName(selectedCity);

        // fall back to the default city id when the user's city is unknown
        cityId = cityId >= 0 ? cityId : 97;

        // Linear scan over flat positions. If no city has the id, the adapter keeps its default
        // selection, the first row.
        for (int i = 0; i < mData.getSize(); i++) {
            if (mData.getItem(i).getId() == cityId) {
                mCityAdapter.setSelected(i);
                break;
            }
        }
    }

    private void initData() {
        JSONObject jsonObject;
        try {
            // If parsing throws JSONException, the trace is printed and mData stays null.
            jsonObject = new JSONObject(SystemUtils.getTextFromAssetsFile(getActivity(), "citys/city-group.json"));
            mData = new CityListModel(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        //create的时候调用需要判断是否是从保存过的里面启动的
        if (recreateWhenKilledBySystem) {
            // createView returned null in this case, so getView is null and close has nothing to
            // animate.
            close();
        } else {
            // Data must load first because inflateView builds the adapter from mData.
            initData();
            inflateView();
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        //create的时候调用需要判断是否是从保存过的里面启动的
        if (!recreateWhenKilledBySystem) {
            mRoot = inflater.inflate(R.layout.layout_city_selector, null);
            btnComplete = mRoot.findViewById(R.id.btn_complete);
            btnComplete.setOnClickListener(mBtnCompleteClickListener);
            mListView = (StickyListHeadersListView) mRoot.findViewById(R.id.list_view);
            mLetterNaviBar = (LetterNavigationBar) mRoot.findViewById(R.id.letter_navi_bar);
            mLetterNaviBar.setOnLetterChangedListener(mLetterChangedListener);
            mLetterOverlay = (TextView) mRoot.findViewById(R.id.tv_letter_overlay);
            // The back button is hidden on this screen.
            mRoot.findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
            return mRoot;
        } else {
            return null;
        }
    }

    @Override
    public void setupTitleLayout() {
        // 隐藏titlebar
        showTitleLayout(false);
    }

    //返回
    @Override
    public boolean finish() {
        // The listener runs before the slide-out starts. Returning true tells the caller the back
        // action was handled.
        if (mListener != null) {
            mListener.onBack();
        }
        close();
        return true;
    }

    public void close() {
        final View contentView = getView();
        if (contentView != null) {
            // Slides out toward the bottom. At the end the view is only set to GONE, not removed.
            Animation out = AnimationUtils.loadAnimation(getParentActivity(), R.anim.abc_slide_out_bottom);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentView.setVisibility(View.GONE);
                }
            });
            contentView.startAnimation(out);
        }
    }

    /**
     * Hides the letter overlay. It is posted with a delay from the letter listener.
     */
    private Runnable mHideLetterOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            mLetterOverlay.setVisibility(View.INVISIBLE);
        }
    };

    private LetterNavigationBar.OnLetterChangedListener mLetterChangedListener = new LetterNavigationBar.OnLetterChangedListener() {
        public void onTouchingLetterChanged(String letter) {
            int position = mData.getIndexOfText(letter);
            // Letters with no group give -1 and are ignored, so the list and the overlay stay as
            // they are.
            if (position >= 0) {
                mListView.setSelection(position);

                mLetterOverlay.setText(letter);
                mLetterOverlay.setVisibility(View.VISIBLE);
                // 使用Handler延迟隐藏字母提示条
                mHandler.removeCallbacks(mHideLetterOverlayRunnable);
                mHandler.postDelayed(mHideLetterOverlayRunnable, 1000);
            }
        }
    };

    public interface OnBackListener {
        void onBack();
    }

    public void setOnBackListener(OnBackListener l) {
        if (mListener != l) {
            mListener = l;
        }
    }

}
