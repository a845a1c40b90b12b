/*
 * Stand-in for Umeng social (com.umeng.socialize): the activity WeChat calls back into. WeChat is
 * not rebuilt, so it is a plain activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
