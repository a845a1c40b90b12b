/*
 * Settings screen that lists the profile items for logged-in users and global items for everyone.
 * Profile items are avatar, name, gender, city and registration date; global items are the
 * official WeChat account, version, cache size and feedback. Each editable profile item opens a
 * sub-fragment that edits the shared UserModel `user`. On back, this screen re-reads the changed
 * field from `user`, redisplays it and pushes it to UserManager. Profile items only get click
 * handlers when the login type is not a platform login; anonymous users see no profile section or
 * logout. finish notifies `user` of changes, then fades the view out.
 */
package com.yz.app.youzi.view.mine.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.loveplusplus.update.UpdateDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.Constants;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.Global;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.controller.AbstractDataController;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.UserModel;
import com.yz.app.youzi.util.CommonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.TimeUtil;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.view.city.CitySelectorFragment;
import com.yz.app.youzi.view.login.LoginController;

import java.util.Date;
import java.util.Locale;

import org.miletro.lib.bitmap.core.BitmapCache;
import org.miletro.lib.bitmap.core.BitmapWorker;

public class SettingFragment extends FrontController.FrontStub implements AbstractDataController.CommandListener {
    private SettingItemView mClearCache;
    private SettingItemView mFeedback;
    private BitmapWorker mBitmapWorker;
    private SettingItemView mAvatar;
    private SettingItemView mName;
    private SettingItemView mGender;
    private SettingItemView mCity;
    private SettingItemView mRegTime;
    private SettingItemView mVersion;
    private SettingItemView mWechatOffical;
    private TextView mLogout;
    private View mUserStub;
    private UserModel user;

    /**
     * Runs on a fresh Thread for each avatar change, so the UserManager call stays off the UI
     * thread. It reads user.avatarUrl when it runs, not when it is started.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            UserManager.getInstance().setUserAvatar(user.avatarUrl);
        }
    };

    @Override
    public boolean finish() {

        // Listeners of the user model are notified before the fade starts, so other screens see
        // any edits made here.
        user.notifyUserModelChanged();

        // Fades the whole view from opaque to transparent over 200 ms and sets it to GONE when the
        // fade ends.
        PropertyValuesHolder pha = PropertyValuesHolder.ofFloat(
                "alpha", 1.0f, 0.0f);

        final View v = getView();
        if (v != null) {
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                    v, pha);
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
        // Returns true at once; the fade and hiding happen afterwards.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageCenterController.getInstance().addMessageHandler(this);
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBitmapWorker = BitmapWorkerController.initBitmapWorker();

        // The model returned here is shared with the sub-fragments. Their onBack callbacks read
        // the edited fields back from this same reference.
        user = UserManager.getInstance().getUserModel();
        UserManager.getInstance().setCommandListener(this);

        View view = inflater.inflate(R.layout.layout_setting, null);
        if (view != null) {
            mUserStub = view.findViewById(R.id.profile_user_stub);
            mLogout = (TextView) view.findViewById(R.id.profile_logout);
            mLogout.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(11));
            mLogout.getLayoutParams().height = LocalDisplay.designedDP2px(36);
            // For anonymous users the profile views are never looked up, so mAvatar, mName and the
            // others stay null. cleanUp checks mAvatar for null because of this.
            if (user.loginType == Constants.LOGIN_TYPE_ANONYMOUS) {
                mUserStub.setVisibility(View.GONE);
                mLogout.setVisibility(View.GONE);
            } else {
                mAvatar = (SettingItemView) view.findViewById(R.id.profile_user_avatar);
                setupAvatar();

                mName = (SettingItemView) view.findViewById(R.id.profile_user_name);
                setupName();

                mGender = (SettingItemView) view.findViewById(R.id.profile_user_gender);
                setupGender();

                mCity = (SettingItemView) view.findViewById(R.id.profile_user_city);
                setupCity();

                mRegTime = (SettingItemView) view.findViewById(R.id.profile_user_regtime);
                updateRegTime();

                CommonUtil.makeViewSelectable(mLogout);
                mLogout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login type is re-read from UserManager at click time. For a
                        // non-anonymous user, the shopping cart is saved to preferences and then
                        // cleared from memory before logging out.
                        if (UserManager.getInstance().getUserModel().loginType != Constants.LOGIN_TYPE_ANONYMOUS) {
                            BusinessManager.getInstance().setShopCartDataToPreference();
                            BusinessManager.getInstance().clearShopCartList();
                        }
                        UserManager.onLogout("");
                        // Only WeChat, Weibo and QQ logins have a third-party authorisation to
                        // delete; any other login type skips this step.
                        if (user.loginType == Constants.LOGIN_TYPE_WEIXIN) {
                            LoginController.getInstance(getParentActivity()).deleteWXOauth();
                        } else if (user.loginType == Constants.LOGIN_TYPE_WEIBO) {
                            LoginController.getInstance(getParentActivity()).deleteXLOauth();
                        } else if (user.loginType == Constants.LOGIN_TYPE_QQ) {
                            LoginController.getInstance(getParentActivity()).deleteQQOauth();
                        }
                    }
                });
            }

            mWechatOffical = (SettingItemView) view.findViewById(R.id.profile_global_wechat_official);
            // An empty global string leaves the item's default value from the layout.
            if (!Global.WechatOfficalAccount.isEmpty()) {
                mWechatOffical.setItemValue(Global.WechatOfficalAccount);
            }

            mVersion = (SettingItemView) view.findViewById(R.id.profile_global_version);
            if (!Global.CurVersionName.isEmpty()) {
                mVersion.setItemValue(Global.CurVersionName);
            }

            mVersion.setOnItemClickedListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // hasNewVersion decides between showing UpdateDialog with the download
                            // URL as its "url" argument and a short toast saying the app is up to
                            // date.
                            if (Global.hasNewVersion) {
                                UpdateDialog dialog = new UpdateDialog();
                                Bundle args = new Bundle();
                                args.putString("url", Global.apkDownloadUrl);
                                dialog.setArguments(args);
                                dialog.show(getFragmentManager(), null);
                            }else{
                                Toast.makeText(getParentActivity(), R.string.update_dialog_is_latest,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            mClearCache = (SettingItemView) view.findViewById(R.id.profile_global_clearcache);
            setupCache();

            mFeedback = (SettingItemView) view.findViewById(R.id.profile_global_feedback);
            setupFeedback();

            // All five dividers get the same height of 10 design units.
            int divider_height = LocalDisplay.designedDP2px(10);
            View divider1 = view.findViewById(R.id.setting_item_divider_1);
            divider1.getLayoutParams().height = divider_height;
            View divider2 = view.findViewById(R.id.setting_item_divider_2);
            divider2.getLayoutParams().height = divider_height;
            View divider3 = view.findViewById(R.id.setting_item_divider_3);
            divider3.getLayoutParams().height = divider_height;
            View divider4 = view.findViewById(R.id.setting_item_divider_4);
            divider4.getLayoutParams().height = divider_height;
            View divider5 = view.findViewById(R.id.setting_item_divider_5);
            divider5.getLayoutParams().height = divider_height;

        }

        return view;
    }

    private void setupAvatar() {
        mAvatar.getFrameLayout().getLayoutParams().height = LocalDisplay.designedDP2px(50);
        mAvatar.getRoundCornerImageView().getLayoutParams().width = LocalDisplay.designedDP2px(43);
        mAvatar.getRoundCornerImageView().getLayoutParams().height = LocalDisplay.designedDP2px(43);

        // Also called again when the avatar picker returns, so the round image is refreshed after
        // a change.
        UserManager.getInstance().invalidateMineView(mAvatar.getRoundCornerImageView());

        // Platform-login users only see their avatar, name, gender and city; no click handler is
        // installed, so these items cannot be edited here.
        if (!UserManager.getInstance().isPlatformLoginType()) {
            mAvatar.setOnItemClickedListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingAvatarFragment front = (SettingAvatarFragment) FrontController.getInstance().startFragment(SettingAvatarFragment.class, null, FrontController.LaunchMode.Normal);
                    if (front != null) {
                        front.setOnBackListener(new SettingSubFragment.OnBackListener() {
                            @Override
                            public void onBack() {
                                UserManager.getInstance().invalidateMineView(mAvatar.getRoundCornerImageView());
                                // The upload thread starts only when the avatar URL is non-empty.
                                if (!user.avatarUrl.isEmpty()) setUserAvatar();
                            }
                        });
                    }
                }
            });
        }
    }

    private void setUserAvatar() {
        new Thread(networkTask).start();
    }

    private void setupName() {

        updateNickName();

        if (!UserManager.getInstance().isPlatformLoginType()) {
            mName.setOnItemClickedListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SettingNameFragment front = (SettingNameFragment) FrontController.getInstance().startFragment(
                            SettingNameFragment.class, null,
                            R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                            FrontController.LaunchMode.Normal);
                    if (front != null) {
                        front.setOnBackListener(new SettingSubFragment.OnBackListener() {
                            @Override
                            public void onBack() {
                                updateNickName();
                                // An empty nickname is shown as before and not sent to
                                // UserManager.
                                if (!user.nickName.isEmpty()) {
                                    UserManager.getInstance().setUserNickName(user.nickName);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void updateNickName() {
        String name = user.nickName;
        // With an empty name the item keeps whatever value it already had.
        if (!name.isEmpty())
            mName.setItemValue(name);
    }

    private void setupGender() {

        updateGender();

        if (!UserManager.getInstance().isPlatformLoginType()) {
            mGender.setOnItemClickedListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FrontController.FrontStub front = FrontController.getInstance().startFragment(SettingGenderFragment.class, null, FrontController.LaunchMode.Normal);
                    if (front != null) {
                        ((SettingGenderFragment) front).setOnBackListener(new SettingSubFragment.OnBackListener() {
                            @Override
                            public void onBack() {
                                updateGender();
                                // Gender is always sent, because it is an int with no empty state
                                // to check.
                                UserManager.getInstance().setUserGender(user.gender);
                            }
                        });
                    }
                }
            });
        }

    }

    private void updateGender() {
        int gender = user.gender;
        // Only 0 maps to the first string; any other value, such as 1 or 2, maps to the second.
        int value = (gender == 0) ? R.string.profile_user_gener_m : R.string.profile_user_gener_f;
        mGender.setItemValue(value);
        mGender.invalidate();
    }

    private void setupCity() {
        updateCity();

        if (!UserManager.getInstance().isPlatformLoginType()) {
            mCity.setOnItemClickedListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrontController.FrontStub front = FrontController.getInstance().startFragment(CitySelectorFragment.class, null, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);

                    if (front != null) {
                        ((CitySelectorFragment) front).setOnBackListener(new CitySelectorFragment.OnBackListener() {
                            @Override
                            public void onBack() {
                                updateCity();
                                UserManager.getInstance().setUserCity(user.city);
                            }
                        });
                    }
                }
            });
        }
    }

    private void updateCity() {
        String city = user.city;
        // An empty city leaves the previously shown value in place.
        if (!city.isEmpty()) {
            mCity.setItemValue(city);
            mCity.invalidate();
        }
    }

    private void updateRegTime() {
        long regtime = user.regtime;

        // regtime is read as milliseconds since the epoch by new Date. Zero or negative values
        // leave the item unset.
        if (regtime > 0) {
            String time = TimeUtil.formatDate(new Date(regtime), "yyyy.MM.dd");
            mRegTime.setItemValue(time);
        }
    }

    private void updateCache() {
        long size = mBitmapWorker.getCacheSize();
        // Bytes are converted to megabytes. For example, 5242880 bytes / 1024 / 1024 gives 5.0,
        // shown as "5.00MB". The fixed Locale.CHINA keeps the decimal point a dot on every device
        // locale.
        float fsize = (float) size / 1024 / 1024;
        String strsize = String.format(Locale.CHINA, "%.2fMB", fsize);
        mClearCache.setItemValue(strsize);
    }

    private void setupCache() {
        updateCache();
        mClearCache.setOnItemClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresco's and the BitmapWorker's memory caches are cleared immediately. The
                // BitmapWorker's full clear is posted, and its callback recomputes the size shown
                // and confirms with a toast.
                Fresco.getImagePipeline().clearMemoryCaches();
                mBitmapWorker.clearMemoryCache();
                mBitmapWorker.postClearCache(new BitmapCache.Callback() {
                    @Override
                    public void onFinished(int operationId) {
                        updateCache();
                        ToastUtils.getCenterLargeToast(getParentActivity(),
                                R.string.profile_global_clearcache_done,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void setupFeedback() {
        mFeedback.setOnItemClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the feedback group URL to whatever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://qm.qq.com/cgi-bin/qm/qr?k=YOUR_GROUP_KEY"));
                getParentActivity().startActivity(intent);
            }
        });

    }

    @Override
    public void setupTitleLayout() {
        setTitle(R.string.mine_title_setting);
        showLeftImageView(true, R.drawable.back);
        // The back arrow closes through FrontController, like other sub-screens, rather than
        // calling finish directly.
        setOnLeftClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontController.getInstance().finishTopFrontStub();
            }
        });
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        if (mAvatar != null)
            mAvatar.getRoundCornerImageView();
    }

    /**
     * UserManager reports command results here, but neither success nor failure changes this
     * screen.
     */
    @Override
    public void onCommandSuccessful() {
    }

    @Override
    public void onCommandFailed(int error) {
    }
}
