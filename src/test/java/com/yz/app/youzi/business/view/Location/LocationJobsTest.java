/*
 * Works the delivery-address screens through the UI: adding, editing, deleting and choosing a
 * default from the list under Mine, the province, city and district wheels of the edit page,
 * refusing an empty mobile number, and choosing an address for an order on the confirm page. Most
 * checks are made twice, once on the page just changed and again after openAddresses starts the
 * app anew. That restart clears LocationManager's cached list and reloads it, so the second check
 * sees what the server stored. The helpers act on whatever fragment AppDriver.top() returns, so
 * each step waits for the expected fragment before page() or rows() read it.
 */
package com.yz.app.youzi.business.view.Location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.view.IndentConfirm.BusinessIndentConfirmFragment;
import com.yz.app.youzi.business.view.Location.edit.LocationEditFragment;
import com.yz.app.youzi.business.view.Location.manage.LocationManageFragment;
import com.yz.app.youzi.business.view.Location.select.LocationSelectFragment;
import com.yz.app.youzi.business.view.ShopCart.BusinessShopCartFragment;
import com.yz.app.youzi.view.singleproduct.SingleProductFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Delivery addresses against the stand-in server, from Mine → 收货地址 and from the order confirm page, as
 * user 13800000001, who has one address there (王小柚, the default). A second start of the app shows what
 * the server kept.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

	/**
	 * Consignee line of the seeded address row, used both to find that row and to tap it.
	 */
	private static final String SEEDED = "收货人：王小柚  13800000001";

	@Rule
	public final AppDriver server = new AppDriver();

	@Test
	public void addsTwoAddressesAndListsBoth() throws Exception {
		openAddresses();
		add("张三", "13900000001", "长安街1号");
		add("李四", "13900000002", "长安街2号");
		List<String> shown = AppDriver.texts(page());
		assertTrue(shown.toString(), shown.containsAll(List.of(SEEDED, "收货人：张三  13900000001",
				"收货地址：北京市北京市东城区长安街1号", "收货人：李四  13900000002", "收货地址：北京市北京市东城区长安街2号")));

		openAddresses();
		// Three rows after the restart: the seeded address plus both added ones, all kept by the
		// server.
		assertEquals(3, rows().getChildCount());
		assertTrue(AppDriver.texts(page()).containsAll(List.of(SEEDED, "收货人：张三  13900000001", "收货人：李四  13900000002")));
	}

	@Test
	public void editsOne() throws Exception {
		openAddresses();
		AppDriver.tap(page(), "编辑");
		AppDriver.waitForTop(LocationEditFragment.class);
		// The seeded address is the only row, so the first edit button belongs to it; the mobile
		// number is left as it was.
		type(R.id.business_locationedit_name, "王大柚");
		type(R.id.business_locationedit_detaillocation, "文三路100号");
		save();
		assertTrue(AppDriver.texts(page()).containsAll(List.of("收货人：王大柚  13800000001", "收货地址：浙江省杭州市西湖区文三路100号")));

		openAddresses();
		assertEquals(1, rows().getChildCount());
		assertTrue(AppDriver.texts(page()).containsAll(List.of("收货人：王大柚  13800000001", "收货地址：浙江省杭州市西湖区文三路100号")));
	}

	@Test
	public void makesTheSecondTheDefault() throws Exception {
		openAddresses();
		add("张三", "13900000001", "长安街1号");
		// Row 1 is the address just added, below the seeded one at row 0.
		rows().getChildAt(1).findViewById(R.id.ui_business_locationmanage_default_select).performClick();
		AppDriver.loop();
		assertFalse(isDefault(0));
		assertTrue(isDefault(1));

		openAddresses();
		assertFalse(isDefault(0));
		assertTrue(isDefault(1));
		// The default is read from LocationManager after the reload, so it reflects the server's
		// record.
		assertEquals("张三", LocationManager.getInstance().GetDefaultLocation().strName);
	}

	@Test
	public void deletesOneFromItsEditPage() throws Exception {
		openAddresses();
		add("张三", "13900000001", "长安街1号");
		AppDriver.tap(page(), "编辑");
		AppDriver.waitForTop(LocationEditFragment.class);
		AppDriver.tap(page(), "删除");
		AppDriver.waitForTop(LocationManageFragment.class);
		// The list refills after the delete; one row left, and the seeded text absent, shows the
		// first row's address went and the added one stayed.
		AppDriver.loopUntil(() -> rows().getChildCount() == 1);
		assertFalse(AppDriver.texts(page()).contains(SEEDED));

		openAddresses();
		assertEquals(1, rows().getChildCount());
		assertFalse(AppDriver.texts(page()).contains(SEEDED));
	}

	@Test
	public void theWheelsChangeCityAndDistrictWhenTheProvinceChanges() throws Exception {
		openAddresses();
		addButton().performClick();
		AppDriver.waitForTop(LocationEditFragment.class);
		page().findViewById(R.id.business_locationedit_location_province).performClick();
		AppDriver.loop();
		// Two items down the province wheel reaches 广东省, and city and district follow to that
		// province's first entries.
		drag(R.id.business_locationedit_province, 2);
		AppDriver.tap(page(), "确定");
		assertTrue(AppDriver.texts(page()).contains("广东省广州市越秀区"));

		page().findViewById(R.id.business_locationedit_location_province).performClick();
		AppDriver.loop();
		// One item on the city wheel keeps the province and moves the district to the new city's
		// first entry.
		drag(R.id.business_locationedit_city, 1);
		AppDriver.tap(page(), "确定");
		assertTrue(AppDriver.texts(page()).contains("广东省深圳市福田区"));
	}

	@Test
	public void anEmptyMobileIsRefused() throws Exception {
		openAddresses();
		add("张三", "", "长安街1号");
		// The address with an empty mobile is not added, neither on the page nor after the reload
		// below.
		assertEquals(1, rows().getChildCount());

		openAddresses();
		assertEquals(1, rows().getChildCount());
		assertTrue(AppDriver.texts(page()).contains(SEEDED));
	}

	@Test
	public void anAddressChosenForAnOrderShowsOnTheConfirmPage() throws Exception {
		JSONObject sofa = new JSONObject().put("id", 1).put("title", "北欧三人布艺沙发").put("count", "1")
				.put("merchDetail", new JSONObject().put("marketPrice", 3999).put("discountPrice", 2999).toString());
		// A one-item cart is written before the start so the cart has something to check out.
		try (FileOutputStream cart = RuntimeEnvironment.getApplication().openFileOutput("shopcart.txt", 0)) {
			cart.write(new JSONArray().put(new JSONObject().put("1", new JSONArray().put(sofa).toString())).toString()
					.getBytes(StandardCharsets.UTF_8));
		}
		Youzi youzi = start();
		youzi.getMainStub().switchToSubItem(2);
		AppDriver.loop();
		for (Fragment tab : youzi.getMainStub().getChildFragmentManager().getFragments()) {
			if (tab instanceof SingleProductFragment) {
				tab.getView().findViewById(R.id.title_layout_rightimage).performClick();
			}
		}
		AppDriver.waitForTop(BusinessShopCartFragment.class);
		AppDriver.tap(page(), "全选");
		AppDriver.tap(page(), "结算");
		AppDriver.waitForTop(BusinessIndentConfirmFragment.class);
		assertTrue(AppDriver.texts(page()).contains(SEEDED));

		// Tapping the address on the confirm page opens the selection list.
		AppDriver.tap(page(), SEEDED);
		AppDriver.waitForTop(LocationSelectFragment.class);
		add("张三", "13900000001", "长安街1号");
		// Marks the new address (row 1), then deletes row 0, the seeded one, leaving one row.
		rows().getChildAt(1).findViewById(R.id.ui_business_locationselect_default_select).performClick();
		AppDriver.tap(rows().getChildAt(0), "删除");
		assertEquals(1, rows().getChildCount());
		// The left title icon goes back to the confirm page, which must now show the chosen
		// address and not the deleted one.
		page().findViewById(R.id.title_layout_leftimage).performClick();
		AppDriver.waitForTop(BusinessIndentConfirmFragment.class);
		AppDriver.loop();
		assertTrue(AppDriver.texts(page()).containsAll(List.of("收货人：张三  13900000001", "收货地址：北京市北京市东城区长安街1号")));
		assertFalse(AppDriver.texts(page()).contains(SEEDED));
	}

	/** Starts the app as user 13800000001 (a new process: no addresses known yet) and opens Mine → 收货地址. */
	private static void openAddresses() throws InterruptedException {
		Youzi youzi = start();
		youzi.getMainStub().switchToSubItem(4);
		AppDriver.loop();
		AppDriver.tap(youzi.getWindow().getDecorView(), "收货地址");
		AppDriver.waitForTop(LocationManageFragment.class);
	}

	private static Youzi start() throws InterruptedException {
		// Clears the cache first so the wait below ends only on a list freshly loaded in this
		// start, not on one left from an earlier start.
		LocationManager.getInstance().getLocationData().clear();
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		AppDriver.loopUntil(() -> !LocationManager.getInstance().getLocationData().isEmpty());
		return youzi;
	}

	/** Adds an address in 北京市北京市东城区 (the wheels' first entries) from the list's add button. */
	private static void add(String name, String mobile, String detail) throws InterruptedException {
		// Remembers which list opened the edit page, manage or select, so the wait at the end
		// returns to that one.
		Class<?> list = AppDriver.top().getClass();
		addButton().performClick();
		AppDriver.waitForTop(LocationEditFragment.class);
		type(R.id.business_locationedit_name, name);
		type(R.id.business_locationedit_number, mobile);
		type(R.id.business_locationedit_detaillocation, detail);
		// Opening the wheels and confirming without turning them takes each wheel's first entry.
		page().findViewById(R.id.business_locationedit_location_province).performClick();
		AppDriver.loop();
		AppDriver.tap(page(), "确定");
		save();
		AppDriver.waitForTop(list);
	}

	private static View page() {
		return AppDriver.top().getView();
	}

	private static View addButton() {
		return page().findViewById(R.id.title_layout_rightimage);
	}

	private static LinearLayout rows() {
		return (LinearLayout) page().findViewById(R.id.stub_content);
	}

	private static void type(int id, String text) {
		((EditText) page().findViewById(id)).setText(text);
	}

	private static void save() throws InterruptedException {
		// The edit page's view is kept so the wait can end as soon as another fragment's view is
		// on top; one more pass lets that list refresh.
		View edit = page();
		AppDriver.tap(edit, "保存");
		AppDriver.loopUntil(() -> AppDriver.top().getView() != edit);
		AppDriver.loop();
	}

	private static boolean isDefault(int row) {
		// The default marker is a selectable view; its selected state tells which row is the
		// default.
		return rows().getChildAt(row).findViewById(R.id.ui_business_locationmanage_default_select).isSelected();
	}

	/** Turns the wheel down its list by items, as a finger drawing it upwards. */
	private static void drag(int wheelId, int items) throws InterruptedException {
		View wheel = page().findViewById(wheelId);
		// Starts at the wheel's middle and moves up by a seventh of its height per item; e.g. a
		// 700-pixel wheel and items = 2 end 200 pixels above the start.
		float y = wheel.getHeight() / 2f;
		float step = wheel.getHeight() / 7f;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= items; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - i * step, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - items * step, 0));
		AppDriver.loop();
	}
}
