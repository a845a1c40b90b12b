/*
 * Shows a main-page tab with the user's profile header and four menu items, and hides the title
 * bar. createView inflates the layout, sizes the header and items, and sends item clicks to this
 * fragment. setupUserProfile then fills the profile and registers the fragment as a UserModel
 * listener, and cleanUp removes that listener. onClick sends profile and settings taps to
 * setSettingInformation, which opens settings for a logged-in user and login for an anonymous one.
 * The other items open their fragments with slide animations. The profile is redrawn on model
 * changes and on any OnExternMethod call.
 */
package com.yz.app.youzi.view.mine;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.view.Location.manage.LocationManageFragment;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.UserModel;
import com.yz.app.youzi.util.ExternListener;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.login.LoginFragment;
import com.yz.app.youzi.view.mainpage.MainpageTitledBaseStub;
import com.yz.app.youzi.view.mine.mineindent.MineIndentFragment;
import com.yz.app.youzi.view.mine.myfavorite.FavoriteFragment;
import com.yz.app.youzi.view.mine.setting.SettingFragment;
import com.yz.app.youzi.view.mine.setting.SettingItemView;

public class MineFragment extends MainpageTitledBaseStub
        implements View.OnClickListener,
        ExternListener, UserModel.UserModelListener{
	private SettingItemView mMineIndent = null;
	private SettingItemView mMineFav = null;
	private SettingItemView mMineLocation = null;
	private SettingItemView mMineSetting = null;
    private SimpleDraweeView mUserAvatar = null;
    private TextView mUserName = null;
    private TextView mUserCity = null;
    private View mRootView = null;
    /**
     * Taken from UserManager in createView. updateUserProfile reads its nickName and city, so it
     * must be set before setupUserProfile runs.
     */
    private UserModel user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			getArguments().getBoolean("from_push", false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
	public void cleanUp() {
		super.cleanUp();
		// Undoes the registration made in setupUserProfile, so the shared model stops calling
		// updateUserProfile on this fragment's views after teardown.
		UserManager.getInstance().getUserModel().removeUserModelListener(this);
	}
	
	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}
	
	@Override
	public void setupTitleLayout(){
		super.setupTitleLayout();
		setTitle("");
		// The title is cleared and the title bar hidden, so the profile header is what the page
		// shows at its top.
		showTitleLayout(false);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_mine, null);
		if(mRootView != null){
			LinearLayout avatarLayout = (LinearLayout)mRootView.findViewById(R.id.layout_mine_avatar_layout);
            // The header height comes from an integer resource in design units, converted by
            // designedDP2px so it scales like the other sizes here.
            avatarLayout.getLayoutParams().height = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_large_xxxxl));
			/* 主页面：我的列表页面（mine） */
			mMineIndent = (SettingItemView) mRootView.findViewById(R.id.layout_mine_indent);
			// setTxtSize receives the raw integer resource value, and any unit conversion is left
			// to SettingItemView.
			mMineIndent.setTxtSize(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_normal));
			// Each item reports to onClick in this class, which picks the action by view id.
			mMineIndent.setOnItemClickedListener(this);
			
			mMineFav = (SettingItemView) mRootView.findViewById(R.id.layout_mine_fav);
			mMineFav.setTxtSize(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_normal));
			mMineFav.setOnItemClickedListener(this);
			
			mMineLocation = (SettingItemView) mRootView.findViewById(R.id.layout_mine_location);
			mMineLocation.setTxtSize(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_normal));
			mMineLocation.setOnItemClickedListener(this);
			
			mMineSetting = (SettingItemView) mRootView.findViewById(R.id.layout_mine_setting);
			mMineSetting.setTxtSize(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_normal));
			mMineSetting.setOnItemClickedListener(this);
		}
        // Must come before setupUserProfile, because updateUserProfile dereferences user.
        user = UserManager.getInstance().getUserModel();
        setupUserProfile();
		return mRootView;
	}

    @Override
    public void onClick(View v) {
        // The avatar, name, city and settings item share one branch, so tapping any part of the
        // profile behaves exactly like tapping Settings.
        switch (v.getId())
        {
            case R.id.layout_mine_user_avatar:
            case R.id.layout_mine_user_name:
            case R.id.layout_mine_user_city:
            case R.id.layout_mine_setting:
                setSettingInformation();
                break;
            case R.id.layout_mine_indent:
                // Opens with no argument bundle and a slide-in-from-right enter and exit
                // animation. The favorites and location branches below do the same for their
                // fragments.
                FrontController.getInstance().startFragment(MineIndentFragment.class,
                        null,
                        R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                        FrontController.LaunchMode.Normal);
                break;
            case R.id.layout_mine_fav:
                FrontController.getInstance().startFragment(FavoriteFragment.class,
                        null,
                        R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                        FrontController.LaunchMode.Normal);
                break;
            case R.id.layout_mine_location:
                FrontController.getInstance().startFragment(LocationManageFragment.class,
                        null,
                        R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                        FrontController.LaunchMode.Normal);
                break;
            default:
                break;
        }
    }

    public void setSettingInformation() {
        // An anonymous user is sent to login instead of settings.
        if (!UserManager.getInstance().isAnonymousLoginType())
        {
            FrontController.getInstance().startFragment(SettingFragment.class,
                    null, FrontController.LaunchMode.Normal);
        }
        else
        {
            FrontController.getInstance().startFragment(LoginFragment.class,
                    null, FrontController.LaunchMode.Normal)
                    .setOnBackListener(new OnFragmentBackListener() {
                @Override
                public void onBack(long mBackTypeParam) {
                }
            });
        }
    }

	@Override
	public void onPageSelected() {
	}

    private void setupUserProfile()
    {
        mUserAvatar = (SimpleDraweeView)mRootView.findViewById(R.id.layout_mine_user_avatar);
        // Fixed design sizes converted per screen: a 60-unit square avatar, 32 and 5 unit margins
        // above and below it, and 14 and 12 unit text.
        mUserAvatar.getLayoutParams().width = LocalDisplay.designedDP2px(60);
        mUserAvatar.getLayoutParams().height = LocalDisplay.designedDP2px(60);
        // The cast assumes a LinearLayout parent. The null check guards only the margins, since
        // width and height were already written through the same params.
        LinearLayout.LayoutParams AvatarLayoutParams =
                (LinearLayout.LayoutParams)mUserAvatar.getLayoutParams();
        if (AvatarLayoutParams != null){
            AvatarLayoutParams.topMargin = LocalDisplay.designedDP2px(32);
            AvatarLayoutParams.bottomMargin = LocalDisplay.designedDP2px(5);
        }

        mUserName = (TextView)mRootView.findViewById(R.id.layout_mine_user_name);
        mUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                LocalDisplay.designedDP2px(14));

        mUserCity = (TextView)mRootView.findViewById(R.id.layout_mine_user_city);
        mUserCity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                LocalDisplay.designedDP2px(12));
        LinearLayout.LayoutParams userCityLayoutParams =
                (LinearLayout.LayoutParams)mUserCity.getLayoutParams();
        if (userCityLayoutParams != null){
            userCityLayoutParams.topMargin = LocalDisplay.designedDP2px(5);
        }

        // Profile taps go to onClick, where they share the settings branch.
        mUserAvatar.setOnClickListener(this);
        mUserName.setOnClickListener(this);
        mUserCity.setOnClickListener(this);

        // The header is filled once before registering, so it shows current data even if no change
        // event ever follows.
        updateUserProfile();

        // This registration is undone only in cleanUp.
        UserManager.getInstance().getUserModel().addUserModelListener(this);
    }

    private void updateUserProfile()
    {
        // For a logged-in user, drawing the avatar is delegated to UserManager.invalidateMineView.
        // Name and city are replaced only when non-empty, so an empty value leaves the text the
        // view already had.
        if (!UserManager.getInstance().isAnonymousLoginType())
        {
            UserManager.getInstance().invalidateMineView(mUserAvatar);
            if (!user.nickName.isEmpty()) {
                mUserName.setText(user.nickName);
            }
            if (!user.city.isEmpty()) {
                mUserCity.setText(user.city);
            }
        }
        else
        {
            // For an anonymous user, the header is reset to the default avatar and the stock name
            // and region strings, overwriting any values from an earlier user.
            mUserAvatar.getHierarchy().setPlaceholderImage(R.drawable.pic_designer_avatar_default);
            BitmapWorkerController.loadImage(mUserAvatar, "", null);
            mUserName.setText(R.string.profile_user_name_value);
            mUserCity.setText(R.string.profile_user_region);
        }
    }

    @Override
    public void onUserModelChanged() {
        updateUserProfile();
    }

    @Override
    public void OnExternMethod(int iType) {
        // iType is ignored; every call just redraws the profile.
        updateUserProfile();
    }
}
