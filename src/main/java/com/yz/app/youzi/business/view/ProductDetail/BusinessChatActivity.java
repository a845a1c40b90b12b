/*
 * Builds its whole screen in code as one centered 18sp text view; no layout resource is used.
 */
package com.yz.app.youzi.business.view.ProductDetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 客服聊天界面。聊天 SDK 不可用，这里只显示客服电话。
 * 启动参数："userId" 客服的聊天账号，"serverPhone" 客服电话。
 */
public class BusinessChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra leaves the number blank instead of printing "null".
		String phone = getIntent().getStringExtra("serverPhone");
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText("在线客服暂不可用，请拨打客服电话：\n" + (phone == null ? "" : phone));
		setContentView(text);
	}
}
