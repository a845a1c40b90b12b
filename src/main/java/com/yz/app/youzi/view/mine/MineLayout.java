/*
 * Renders the same "mine" page as a custom LinearLayout. It inflates layout_mine into itself,
 * fills the profile header and creates a MineAdapter whose row positions onItemClick maps to
 * indent, favorites, location and settings or login. Only the attribute constructor does this
 * setup; the plain constructor leaves the view fields null, and the attach and detach hooks then
 * skip all listener work. While attached, the layout is registered as a UserModel listener and
 * redraws the header on every model change or OnExternMethod call.
 */
package com.yz.app.youzi.view.mine;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.view.Location.manage.LocationManageFragment;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.UserModel;
import com.yz.app.youzi.util.AnimatorCallbackListener;
import com.yz.app.youzi.util.ExternListener;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.login.LoginFragment;
import com.yz.app.youzi.view.mine.mineindent.MineIndentFragment;
import com.yz.app.youzi.view.mine.myfavorite.FavoriteFragment;
import com.yz.app.youzi.view.mine.setting.SettingFragment;

public class MineLayout extends LinearLayout
		implements View.OnClickListener, AdapterView.OnItemClickListener,
        ExternListener, AnimatorCallbackListener, UserModel.UserModelListener{
	private Activity mActivity;
	private View mContentView;
	private SimpleDraweeView mUserAvatar;
	private TextView mUserName;
	private TextView mUserCity;
	/**
	 * Created in the constructor. Its row order matches the positions handled in onItemClick.
	 */
	private MineAdapter mPopupAdapter;
    private UserModel user;

	/**
	 * Profile taps use this separate listener because the layout's own onClick has an empty body.
	 */
	View.OnClickListener profileClickedListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			setSettingInformation();
		}
	};

	public MineLayout(Context context) {
		// Inflates nothing and sets no fields, so mUserAvatar stays null and onAttachedToWindow
		// and onDetachedFromWindow do nothing.
		super(context);
	}

	public MineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root adds the layout's views as children, so the findViewById
		// calls in setupUserProfile can reach them.
		LayoutInflater.from(context).inflate(R.layout.layout_mine,
				this);
		// The cast throws ClassCastException if the view is inflated with a context that is not an
		// Activity.
		mActivity = (Activity) context;
        // Must come before setupUserProfile, because updateUserProfile reads user.nickName and
        // user.city.
        user = UserManager.getInstance().getUserModel();
		/* 主页面：我的列表页面（mine） */
        setupUserProfile();
		if (mPopupAdapter == null) {
			mPopupAdapter = new MineAdapter(mActivity);
		}
	}

    private void setupUserProfile() {
        mUserAvatar = (SimpleDraweeView)findViewById(R.id.layout_mine_user_avatar);
        mUserAvatar.getLayoutParams().width = LocalDisplay.designedDP2px(60);
        mUserAvatar.getLayoutParams().height = LocalDisplay.designedDP2px(60);
        LinearLayout.LayoutParams AvatarLayoutParams =
                (LinearLayout.LayoutParams)mUserAvatar.getLayoutParams();
        if (AvatarLayoutParams != null){
            AvatarLayoutParams.topMargin = LocalDisplay.designedDP2px(32);
            AvatarLayoutParams.bottomMargin = LocalDisplay.designedDP2px(5);
        }

        mUserName = (TextView)findViewById(R.id.layout_mine_user_name);
        mUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                LocalDisplay.designedDP2px(14));

        mUserCity = (TextView)findViewById(R.id.layout_mine_user_city);
        mUserCity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                LocalDisplay.designedDP2px(12));
        LinearLayout.LayoutParams userCityLayoutParams =
                (LinearLayout.LayoutParams)mUserCity.getLayoutParams();
        if (userCityLayoutParams != null){
            userCityLayoutParams.topMargin = LocalDisplay.designedDP2px(5);
        }

        mUserAvatar.setOnClickListener(profileClickedListener);
        mUserName.setOnClickListener(profileClickedListener);
        mUserCity.setOnClickListener(profileClickedListener);

        // The header is filled during construction, but listener registration waits for
        // onAttachedToWindow.
        updateUserProfile();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null mUserAvatar shows that setup ran. The profile is re-read on each attach
        // because changes made while detached were not delivered.
        if (mUserAvatar != null) {
            UserManager.getInstance().getUserModel().addUserModelListener(this);
            updateUserProfile();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before super, so the model stops referring to this view once it
        // is detached; paired with the attach hook, this keeps registration balanced.
        if (mUserAvatar != null) {
            UserManager.getInstance().getUserModel().removeUserModelListener(this);
        }
        super.onDetachedFromWindow();
    }

    private void updateUserProfile()
    {
        if (!UserManager.getInstance().isAnonymousLoginType())
        {
            String avatarLocalPath = UserManager.getInstance().
                    getUserModel().avatarUrl;
            // A non-empty avatarUrl is loaded directly. With an empty avatarUrl both checks fail
            // and the default placeholder is shown.
            if (!avatarLocalPath.isEmpty()) {
                BitmapWorkerController.loadImage(mUserAvatar, avatarLocalPath, null);
            }
            else {
                String avatarUrl = UserManager.getInstance().getUserModel().avatarUrl;
                if (!avatarUrl.isEmpty()){
                    BitmapWorkerController.loadImage(mUserAvatar, avatarUrl, null);
                }else{
                    mUserAvatar.getHierarchy().setPlaceholderImage(R.drawable.pic_designer_avatar_default);
                    BitmapWorkerController.loadImage(mUserAvatar, "", null);
                }
            }
            // An empty nickName or city leaves the text already in the view.
            if (!user.nickName.isEmpty()){
                mUserName.setText(user.nickName);
            }
            if (!user.city.isEmpty()){
                mUserCity.setText(user.city);
            }
        }
        else
        {
            // For an anonymous user, the avatar, name and city are reset to defaults, overwriting
            // values from an earlier user.
            mUserAvatar.getHierarchy().setPlaceholderImage(R.drawable.pic_designer_avatar_default);
            BitmapWorkerController.loadImage(mUserAvatar, "", null);
            mUserName.setText(R.string.profile_user_name_value);
            mUserCity.setText(R.string.profile_user_region);
        }
    }

	public void setParentView(View vParent) {
		mContentView = vParent;
		// Taps on the parent view land in onClick below, whose body is empty, so they are consumed
		// without any action.
		mContentView.setOnClickListener(this);
	}

    public void setSettingInformation() {
        if (!UserManager.getInstance().isAnonymousLoginType())
        {
            FrontController.getInstance().startFragment(SettingFragment.class,
                    null,
                    FrontController.LaunchMode.Normal);
        }
        else
        {
            FrontController.getInstance().
                    startFragment(LoginFragment.class, null, FrontController.LaunchMode.Normal)
                    .setOnBackListener(new OnFragmentBackListener() {
                @Override
                public void onBack(long mBackTypeParam) {
                }
            });
        }
    }

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow MineAdapter's row order: 0 indent, 1 favorites, 2 location, 3 settings.
		switch (position) {
		case 0:
			FrontController.getInstance().startFragment(MineIndentFragment.class,
                null, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                FrontController.LaunchMode.Normal);
			break;
		// 我的收藏
		case 1:
			FrontController.getInstance().startFragment(FavoriteFragment.class,
                null, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                FrontController.LaunchMode.Normal);
			break;
		//我的收货地址
		case 2:
			FrontController.getInstance().startFragment(LocationManageFragment.class, 
					null, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, 
					FrontController.LaunchMode.Normal);
			break;
		// 设置
		case 3:
            // The settings row goes through the same logged-in check as the profile taps.
            setSettingInformation();
			break;
		default:
			break;
		}
	}

	public void translateInOut() {
	}

	public void translateOut() {
	}

	@Override
	public void OnExternMethod(int iType) {
        // iType is ignored; every call just redraws the header.
        updateUserProfile();
	}

	@Override
	public void onAnimatorEnd() {
	}

    @Override
    public void onUserModelChanged() {
        updateUserProfile();
    }
}
