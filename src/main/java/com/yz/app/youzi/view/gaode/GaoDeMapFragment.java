/*
 * Shows a text-only map page. It reads the stored "my position" from the GaoDeMapLocation
 * singleton and prints either that position or a not-located message. When the fragment was opened
 * with arguments, it also appends a shop's name and coordinates. The title bar's back button pops
 * this stub from FrontController.
 */
package com.yz.app.youzi.view.gaode;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;

/**
 * 地图页。地图 SDK 不可用，这里只用文字显示我的位置和（从店铺打开时）店铺的位置。
 */
public class GaoDeMapFragment extends FrontController.FrontStub {

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		// The first call creates the instance and posts its position update to the main thread, so
		// a read made right then still sees (0,0). Either coordinate under 0.1 counts as not
		// located: latitude 30.5 with longitude 0.05 shows the not-located text.
		LatLonPoint pt = GaoDeMapLocation.getInstance().getMyLocationLatLonPt();
		// 纬度、经度都接近 0 时视为还没有定位到
		if (Math.abs(pt.getLatitude()) < 0.1 || Math.abs(pt.getLongitude()) < 0.1) {
			text.setText("地图不可用\n还没有定位到我的位置");
		} else {
			text.setText("地图不可用\n我的位置：纬度 " + pt.getLatitude() + "，经度 " + pt.getLongitude());
		}
		// 从店铺打开时带着店铺的名字和位置
		Bundle args = getArguments();
		if (args != null) {
			// Missing keys print as null and 0.0, the Bundle defaults for getString and getDouble.
			text.append("\n" + args.getString("name") + "：纬度 " + args.getDouble("lat") + "，经度 " + args.getDouble("lon"));
		}
		return text;
	}

	@Override
	public void setupTitleLayout() {
		setTitle("地图");
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
		});
	}

	@Override
	public boolean finish() {
		// Only hides the root view; nothing is released here.
		View v = getView();
		if (v != null) {
			v.setVisibility(View.GONE);
		}
		return true;
	}
}
