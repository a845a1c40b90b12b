/*
 * Signs a user in through WeChat, Sina Weibo or QQ using the Umeng social SDK. A lazily created
 * singleton registers one SSO handler per platform, then each doXXOauthVerify call runs OAuth,
 * copies the returned tokens into the shared static mPlatformInfo and chains to the matching
 * getXXPlatformInfo to fill in profile fields. On success the filled record goes to
 * UserManager.platformsLogin and that platform's status becomes GOT; on cancel, error or a bad
 * response it calls UserManager.LoginFailed(-1) and the status becomes FAILED. The host activity
 * must forward onActivityResult here so the SDK can finish SSO authorization, and deleteXXOauth
 * revokes a grant and toasts the outcome.
 */
package com.yz.app.youzi.view.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.yz.app.youzi.Constants;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.controller.UserManager;

import java.util.Map;

public class LoginController {

    /**
     * 使用的Controller类
     */
    public static final String DESCRIPTOR = "com.umeng.login";

    /* 单例引用  */
    private static LoginController _instance = null;

    /* 登录平台对象 */
    private static com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = null;
    /**
     * The handlers are static and null-checked in the addXXPlatform methods, so each platform is
     * registered with the SDK at most once while the class stays loaded.
     */
    private static com.umeng.socialize.sso.SinaSsoHandler xlHandler = null;
    private static com.umeng.socialize.sso.UMQQSsoHandler qqHandler = null;

    /* 记录用户组件登录信息 */
    public static class platform_login_info {
        /**
         * The default is WeChat, but every successful profile fetch sets type explicitly, so this
         * default only shows through if the record is read mid-flow.
         */
        public int type = Constants.LOGIN_TYPE_WEIXIN;//默认微信登录
        public String strOpenId = "";
        public String strToken = "";
        public String strRefreshToken = "";
        public String nickName = "";
        public int iGender = 0;
        public String strCity = "";
        public String headImgUrl = "";

        /**
         * Restores every field to its initial value; each doXXOauthVerify calls it first so tokens
         * or profile data from an earlier login, possibly on another platform, cannot leak into
         * the new one.
         */
        public void resetInfo(){
            type = Constants.LOGIN_TYPE_WEIXIN;
            strOpenId = "";
            strToken = "";
            strRefreshToken = "";
            nickName = "";
            iGender = 0;
            strCity = "";
            headImgUrl = "";
        }
    };
    /**
     * One record shared by all three flows, so only one login should be in flight at a time; a
     * second flow would reset and overwrite the fields of the first.
     */
    public static platform_login_info mPlatformInfo = new platform_login_info();

    /* 第三方SDK组件 */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService(LoginController.DESCRIPTOR);
    private Context mContext;

    /**
     * Building the instance registers all three platforms at once, so the context must already be
     * an Activity because addQQQZonePlatform casts it.
     */
    private LoginController(Context context) {
        mContext = context;
        configPlatforms();
    }

    /**
     * Only the context of the first call is kept; later calls ignore their argument and return the
     * same instance.
     */
    public static LoginController getInstance(Context context){
        if(_instance == null){
            _instance = new LoginController(context);
        }
        return _instance;
    }

    // 配置需要分享的相关平台
    private void configPlatforms() {
        /**
         * @功能描述 : 添加微信平台分享
         */
        addWXPlatform();
        /**
         * @功能描述 : 添加新浪微博分享
         */
        addXLPlatform();
        /**
         * @功能描述 : 添加QQ分享
         */
        addQQQZonePlatform();

    }

    /**
     * @功能描述 : 添加微信平台分享
     */
    private void addWXPlatform() {
        String appWXId = "WX_APP_ID_PLACEHOLDER";
        String appWXSecret = "WX_APP_SECRET_PLACEHOLDER";
        // The null check keeps a second registration from replacing the handler the SDK already
        // holds.
        if(wxHandler == null){
            wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(mContext, appWXId, appWXSecret);
            wxHandler.addToSocialSDK();
            wxHandler.setRefreshTokenAvailable(true);

            // Registering the handler with the config is what lets onActivityResult find it again
            // by request code.
            mController.getConfig().setSsoHandler(wxHandler);
        }
    }

    /**
     * @功能描述 : 添加新浪微博平台支持
     */
    private void addXLPlatform(){
        if(xlHandler == null){
            xlHandler = new SinaSsoHandler();
            xlHandler.addToSocialSDK();
            // Share-after-authorize is turned on here and turned off again in deleteXLOauth.
            xlHandler.setShareAfterAuthorize(true);
            mController.getConfig().setSsoHandler(xlHandler);
        }
    }

    /**
     * @功能描述 : 添加QQ平台支持
     */
    private void addQQQZonePlatform() {
        String appId = "QQ_APP_ID_PLACEHOLDER";
        String appKey = "QQ_APP_KEY_PLACEHOLDER";
        if(qqHandler==null) {
            // The cast throws ClassCastException unless mContext is an Activity, which is why the
            // singleton must first be created from an Activity.
            qqHandler = new com.umeng.socialize.sso.UMQQSsoHandler((Activity) mContext,appId, appKey);
            qqHandler.addToSocialSDK();
            qqHandler.setShareAfterAuthorize(true);
            mController.getConfig().setSsoHandler(qqHandler);
        }
    }

    //微信
    public void doWXOauthVerify() {
        /* 先前缓存清楚 */
        mPlatformInfo.resetInfo();
        // Status is set to GETTING before the asynchronous call; every later callback path except
        // onStart ends in GOT or FAILED.
        UserManager.getInstance().setWeixinInfoStatus(UserManager.GET_WEIXIN_INFO_STATUS_GETTING);

        mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA shareMedia) {
                UserManager.LoginFailed(-1); //用户发生登录错误
                UserManager.getInstance().setWeixinInfoStatus(UserManager.GET_WEIXIN_INFO_STATUS_GET_FAILED);//更新微信用户信息展示
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA shareMedia) {
                // A null bundle leaves the token fields at the empty strings set by resetInfo, and
                // the profile fetch still runs.
                if (bundle != null) {
                    mPlatformInfo.strToken = bundle.getString("access_token");
                    mPlatformInfo.strRefreshToken = bundle.getString("refresh_token");
                    mPlatformInfo.strOpenId = bundle.getString("uid");
                }
                // Profile data is requested only after authorization completes, since the SDK call
                // needs the grant just obtained.
                getWXPlatformInfo();
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                UserManager.LoginFailed(-1); //用户发生登录错误
                UserManager.getInstance().setWeixinInfoStatus(UserManager.GET_WEIXIN_INFO_STATUS_GET_FAILED);//更新微信用户信息展示
            }
        });
    }

    public void getWXPlatformInfo() {
        mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int iCode, Map<String, Object> map) {
                // Either a non-200 code or a null map counts as failure; this WeChat path alone
                // also toasts the code, e.g. a 500 shows the error text followed by 500.
                if(iCode != 200 ||  map == null)
                {
                    Toast.makeText(mContext, "获取用户信息发生错误："+iCode, Toast.LENGTH_SHORT).show();
                    UserManager.LoginFailed(-1); //用户发生登录错误
                    UserManager.getInstance().setWeixinInfoStatus(UserManager.GET_WEIXIN_INFO_STATUS_GET_FAILED);//更新微信用户信息展示
                }
                else
                {
                    mPlatformInfo.nickName = map.get("nickname").toString();

                    mPlatformInfo.headImgUrl = map.get("headimgurl").toString();

                    //获取性别
                    int gender = Integer.valueOf(map.get("sex").toString());
                    // Platform value 1 becomes local 0 and any other number becomes 1, so a 2 or a
                    // 0 from the platform both end up as 1.
                    if(gender == 1){
                        mPlatformInfo.iGender = 0;
                    }
                    else{
                        mPlatformInfo.iGender = 1;
                    }

                    //获取地理信息
                    mPlatformInfo.strCity = map.get("city").toString();
                    // An empty platform city falls back to the city already held in UserManager's
                    // user model, so the login request keeps a city when the profile has none.
                    if(mPlatformInfo.strCity.isEmpty()){
                        mPlatformInfo.strCity = UserManager.getInstance().getUserModel().city;
                    }

                    mPlatformInfo.type = Constants.LOGIN_TYPE_WEIXIN;

                    //获取+创建用户
                    UserManager.getInstance().platformsLogin(mPlatformInfo);
                    UserManager.getInstance().setWeixinInfoStatus(UserManager.GET_WEIXIN_INFO_STATUS_GOT);
                }
            }
        });
    }

    /**
     * @功能描述 : 删除微信平台的授权
     */
    public void deleteWXOauth(){
        // The result only drives a toast; wxHandler is non-null here because the constructor
        // always runs configPlatforms.
        mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                if (status == 200) {
                    Toast.makeText(mContext, "取消授权成功.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "取消授权失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        //在下次登录微信的时候直接跳出授权界面
        wxHandler.setRefreshTokenAvailable(false);
        // These handler changes run right after the revoke request is sent, not after its
        // callback, so they apply whether or not the revoke succeeds.
        wxHandler.setSecret("");
    }

    /* 新浪 */
    public void doXLOauthVerify() {
        /* 先前缓存清楚 */
        mPlatformInfo.resetInfo();
        UserManager.getInstance().setXinlangInfoStatus(UserManager.GET_XINLANG_INFO_STATUS_GETTING);

        // Authorization uses FrontController's current context instead of mContext, while the
        // later profile fetch still uses mContext.
        mController.doOauthVerify(FrontController.getInstance().getContext(), SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                UserManager.LoginFailed(-1); //用户发生登录错误
                UserManager.getInstance().setXinlangInfoStatus(UserManager.GET_XINLANG_INFO_STATUS_GET_FAILED);//更新新浪用户信息展示
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA shareMedia) {
                // As in the WeChat flow, a null bundle leaves the tokens empty and the profile
                // request goes ahead anyway.
                if(bundle != null) {
                    mPlatformInfo.strToken = bundle.getString("access_token");
                    mPlatformInfo.strRefreshToken = bundle.getString("refresh_token");
                    mPlatformInfo.strOpenId = bundle.getString("uid");
                }
                getXLPlatformInfo();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA shareMedia) {
                UserManager.LoginFailed(-1); //用户发生登录错误
                UserManager.getInstance().setXinlangInfoStatus(UserManager.GET_XINLANG_INFO_STATUS_GET_FAILED);//更新新浪用户信息展示
            }

            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
            }
        });
    }

    public void getXLPlatformInfo() {
        mController.getPlatformInfo(mContext, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> map) {
                if (status != 200 || map == null) {
                    UserManager.LoginFailed(-1); //用户发生登录错误
                    UserManager.getInstance().setXinlangInfoStatus(UserManager.GET_XINLANG_INFO_STATUS_GET_FAILED);//更新新浪用户信息展示
                } else {
                    mPlatformInfo.nickName = map.get("screen_name").toString();
                    mPlatformInfo.headImgUrl = map.get("profile_image_url").toString();

                    //获取性别
                    int gender = Integer.valueOf(map.get("gender").toString());
                    if (gender == 1) {
                        mPlatformInfo.iGender = 0;
                    } else {
                        mPlatformInfo.iGender = 1;
                    }

                    // Sina's location field fills strCity, with the same fallback to the stored
                    // user city when it is empty.
                    mPlatformInfo.strCity = map.get("location").toString();
                    if (mPlatformInfo.strCity.isEmpty()) {
                        mPlatformInfo.strCity = UserManager.getInstance().getUserModel().city;
                    }

                    // Tags the record as Weibo so platformsLogin can tell which platform the open
                    // id and token belong to.
                    mPlatformInfo.type = Constants.LOGIN_TYPE_WEIBO;//新浪

                    //获取+创建用户
                    UserManager.getInstance().platformsLogin(mPlatformInfo);
                    UserManager.getInstance().setXinlangInfoStatus(UserManager.GET_XINLANG_INFO_STATUS_GOT);
                }
            }
        });
    }

    /* 删除新浪授权 */
    public void deleteXLOauth(){
        mController.deleteOauth(mContext, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                if (status == 200) {
                    Toast.makeText(mContext, "取消授权成功.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "取消授权失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Switches off the share-after-authorize flag that addXLPlatform turned on; like the
        // WeChat case it runs immediately, not after the revoke callback.
        xlHandler.setShareAfterAuthorize(false);
    }

    /* QQ 授权 */
    public void doQQOauthVerify() {

        /* 先前缓存清楚 */
        mPlatformInfo.resetInfo();
        // QQ status moves to GETTING before authorization, mirroring the other two flows.
        UserManager.getInstance().setQQInfoStatus(UserManager.GET_QQ_INFO_STATUS_GETTING);

        mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA shareMedia) {
                UserManager.LoginFailed(-1); //用户发生登录错误
                UserManager.getInstance().setQQInfoStatus(UserManager.GET_QQ_INFO_STATUS_GET_FAILED);//更新QQ用户信息展示
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA shareMedia) {
                // QQ stores only the access token and uid, so strRefreshToken keeps the empty
                // value from resetInfo.
                if (bundle != null) {
                    mPlatformInfo.strToken = bundle.getString("access_token");
                    mPlatformInfo.strOpenId = bundle.getString("uid");
                }
                getQQPlatformInfo();
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                UserManager.LoginFailed(-1); //用户发生登录错误
                UserManager.getInstance().setQQInfoStatus(UserManager.GET_QQ_INFO_STATUS_GET_FAILED);//更新QQ用户信息展示
            }
        });
    }


    public void getQQPlatformInfo() {
        mController.getPlatformInfo(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> map) {
                if (status != 200 || map == null) {
                    UserManager.LoginFailed(-1); //用户发生登录错误
                    UserManager.getInstance().setQQInfoStatus(UserManager.GET_QQ_INFO_STATUS_GET_FAILED);//更新QQ用户信息展示
                } else {
                    mPlatformInfo.nickName = map.get("screen_name").toString();
                    mPlatformInfo.headImgUrl = map.get("profile_image_url").toString();

                    //获取性别
                    String strGender = map.get("gender").toString();
                    // QQ reports gender as text: "男" yields 0 and any other string, for example
                    // "女", yields 1.
                    if (strGender.compareToIgnoreCase("男") == 0) {
                        mPlatformInfo.iGender = 0;
                    } else {
                        mPlatformInfo.iGender = 1;
                    }

                    mPlatformInfo.strCity = map.get("city").toString();
                    if (mPlatformInfo.strCity.isEmpty()) {
                        mPlatformInfo.strCity = UserManager.getInstance().getUserModel().city;
                    }

                    // Tags the record as QQ before it is handed to platformsLogin.
                    mPlatformInfo.type = Constants.LOGIN_TYPE_QQ;//QQ

                    //获取+创建用户
                    UserManager.getInstance().platformsLogin(mPlatformInfo);
                    UserManager.getInstance().setQQInfoStatus(UserManager.GET_QQ_INFO_STATUS_GOT);

                }
            }
        });
    }

    //删除QQ授权
    public void deleteQQOauth() {
        mController.deleteOauth(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int i, SocializeEntity socializeEntity) {
                // Status 200 is the only success code; any other value shows the failure toast.
                if (i == 200) {
                    Toast.makeText(mContext, "QQ取消授权成功.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "QQ取消授权失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Switches off share-after-authorize for QQ as soon as the revoke request is issued.
        qqHandler.setShareAfterAuthorize(false);
    }


    // 提供的由于登录、分享等操作结束时回调方法
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK looks up the handler registered for this request code; a null result means the
        // activity result did not come from an SSO login, and it is ignored.
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = mController.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
