/*
 * Shared keys and codes for stored user settings, intent extras and login state, so that the code
 * writing a value and the code reading it use the same string or number. Most values matter only
 * as keys: changing a string means data saved under the old one is no longer found.
 */
package com.yz.app.youzi;

public class Constants {
    /**
     * 用户信息区
     */
    public final static String KEY_USER_MOBILE = "key_user_mobile";
    public final static String KEY_USER_PASSWORD = "key_user_pwd";
    public final static String KEY_USER_AVATORURL = "key_user_avatorurl";

    public final static String KEY_USER_NAME = "key_user_name";
    /**
     * KEY_LOGIN_TYPE stores one of the LOGIN_TYPE codes below, which run from 1 to 5 with no zero
     * value.
     */
    public final static String KEY_LOGIN_TYPE = "key_login_type";
    public final static int LOGIN_TYPE_ANONYMOUS = 1;
    public final static int LOGIN_TYPE_ACCOUNT = 2;
    public final static int LOGIN_TYPE_WEIXIN = 3;
    public final static int LOGIN_TYPE_WEIBO = 4;
    public final static int LOGIN_TYPE_QQ = 5;

    public final static String KEY_USER_UUID = "key_user_uuid";

    public final static String KEY_FIRST_LOGIN = "key_first_login";

    /**
     * 默认设计师的信息
     */
    public final static String DEFAULT_DESIGNER_NAME = "小柚";
    /**
     * Relative path with no scheme or host; it names an image relative to a server base rather
     * than giving a full address.
     */
    public final static String DEFAULT_DESIGNER_AVATAR_URL = "uploads/user/1.png";

    /**
     * 各种缓存目录
     */
    public static final String CUSTOM_FOLDER_DIR = ".youzi";

    /**
     * 引导是否已经显示，防止下次启动APP再次显示引导
     */
    public final static String KEY_GUIDE_SHOWN = "key_guide_shown";

    /**
     * 保存购物车数据
     */
    public final static String KEY_SHOP_CART_DATA = "shop_cart_data";

    /**
     * 在线升级地址
     */

    public final static String KEY_LATER_UPDATE_URL = "key_layer_update_url";
    /**
     * Use these fields rather than retyping the strings, which spell the word differently from the
     * field names.
     */
    public final static String KEY_LATER_UPDATE_IGNORE = "key_layer_update_ignore";

    /**
     * 配置文件版本
     */

    public final static String KEY_CONFIG_VERSION = "key_config_version";

    /**
     * 七牛云存储 图片缩放处理地址
     */
    public final static String KEY_IMAGE_SERVER_URL = "ImageServerUrl";
    /**
     * Query-string prefix ending in '=', so whatever is appended right after it becomes the subfix
     * parameter's value.
     */
    public final static String URL_IDENTIFY_SUBFIX = "?subfix=";

    /**
     * intent 传递参数用
     */
    public final static String EXTRA_INFORMATION_ID = "informationid";
    public final static String EXTRA_BROWSE_URL = "browseurl";
    public final static String EXTRA_AUTHOR_ID = "authorid";
    /**
     * These short strings are the actual extra names inside an Intent, so sender and receiver must
     * both refer to the same field.
     */
    public final static String EXTRA_BUSINESS_ID = "businessid";	//公司详细信息id
    public final static String EXTRA_SHOP_ID = "shopid";		//商店id
    public final static String EXTRA_PRODUCT_ID = "productid";	//商品id，公司下和商店下的商品id由上面两个提供
    public final static String EXTRA_BUSINESS_MINE_TYPE = "minetype";
    public final static String EXTRA_PROVIDE_ID = "provideid";
    public final static String EXTRA_INDENT_ID = "indentid";
    public final static String EXTRA_BRAND_ID = "brandid";
    public final static String EXTRA_LOCATION_ID = "locationid";	//调用城市列表用的id
    public final static String EXTRA_SEARCH_HISTORY = "searchlist";
    /**
     * The EXTRA_PINLUN_ group carries a subject type and id plus the target user's id, name and
     * image address.
     */
    public final static String EXTRA_PINLUN_SUBJECTTYPE = "plsbjtp";
    public final static String EXTRA_PINLUN_SUBJECTID = "plsbjid";
    public final static String EXTRA_PINLUN_TOUSERID = "pluserid";
    public final static String EXTRA_PINLUN_TOUSERNAME = "plusername";
    public final static String EXTRA_PINLUN_TOUSERIMGURL = "pluserurl";	//头像
    public final static String EXTRA_NEED_GET_VIEWCOUNT = "getviewcount";

    public final static String EXTRA_PROJECT_ID = "projectid";
    public final static String EXTRA_PROJECT_PICTURE_ID = "projecpictid";
    public final static String EXTRA_PROJECT_SEARCH_STRING = "projectsearch";
    public final static String EXTRA_PROJECT_SHOW_PICTURE_TYPE = "showpicturetype";

    public final static String EXTRA_SELECT_LOCATION_ID = "sellocationid";
    public final static String EXTRA_PRODUCT_TYPEEXT = "typeext";

    public final static String EXTRA_TOSHOP_PRODUCT_ID = "toshopproductid";
    public final static String EXTRA_TOSHOP_GETIN_PRODUCT_SOURCE = "toshopproducttype";


    /**
     * 用于标识用户是自己登录，还是因为未登录，跳转到登录页面
     */
    public final static int LOGIN_REASON_NONE = 0;
    /**
     * LOGIN_REASON values run from 0 to 3; NONE is 0, so an int extra read with a default of 0
     * maps to it when no reason was sent.
     */
    public final static int LOGIN_REASON_NEWLOGIN = 1;
    public final static int LOGIN_REASON_OLDLOGIN = 2;
    public final static int LOGIN_REASON_RESETPWD = 3;
}
