/*
 * Exercises the order screens of a seeded account: the my-orders tabs filtered by status, a sent
 * order's logistics summary and full log, confirming receipt, and placing an order from a cart
 * saved in shopcart.txt, then paying it or having it refused. The helpers form one path.
 * placeOrderFromTheCart writes the cart file, logs in, opens the cart from the single-product tab
 * and submits the confirm page. openMyOrders and openSentOrder reach the order list through the
 * Mine tab. orders and page read one ViewPager page by the tag FragmentPagerAdapter gives it.
 * Reads wait with AppDriver.loopUntil, since lists fill only after the server answers.
 */
package com.yz.app.youzi.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.business.model.BusinessIndentModel;
import com.yz.app.youzi.business.view.IndentConfirm.BusinessIndentConfirmFragment;
import com.yz.app.youzi.business.view.IndentPay.BusinessIndentPayFragment;
import com.yz.app.youzi.business.view.IndentSendProduct.BusinessIndentSendProductFragment;
import com.yz.app.youzi.business.view.MineIndent.BaseMineIndentGridView;
import com.yz.app.youzi.business.view.ShopCart.BusinessShopCartFragment;
import com.yz.app.youzi.business.view.Transport.TransportDetailFragment;
import com.yz.app.youzi.view.mine.mineindent.MineIndentFragment;
import com.yz.app.youzi.view.singleproduct.SingleProductFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Orders of a seed user: placing one from the cart and paying, the tabs by status, logistics, confirming receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	@Rule
	public final AppDriver server = new AppDriver();

	@Test
	public void theTabsListTheOrdersOfTheirStatus() throws Exception {
		MineIndentFragment indent = openMyOrders();
		// Position 0 is the all-orders tab: it lists the four seeded orders, one per status, in id
		// order.
		assertEquals("[1001 UNPAID, 1002 PAID, 1003 SENT, 1004 FINISHED]", orders(indent, 0).toString());
		String[] tabs = { "待付款", "已付款", "已发货", "已完成" };
		String[] listed = { "[1001 UNPAID]", "[1002 PAID]", "[1003 SENT]", "[1004 FINISHED]" };
		// Pager position t holds the tab labelled tabs[t - 1] because position 0 is all orders;
		// e.g. t = 3 taps 已发货 and expects order 1003.
		for (int tab = 4; tab >= 1; tab--) {
			AppDriver.tap(indent.getView().findViewById(R.id.main_profile_tab), tabs[tab - 1]);
			assertEquals(listed[tab - 1], orders(indent, tab).toString());
			// an unpaid order is to be paid, the others show their details
			assertTrue(AppDriver.texts(page(indent, tab)).contains(tab == 1 ? "立即付款" : "订单详情"));
		}
	}

	@Test
	public void aSentOrderShowsItsLatestLogisticsAndTheWholeLog() throws Exception {
		BusinessIndentSendProductFragment sent = openSentOrder();
		List<String> shown = AppDriver.texts(sent.getView());
		// The summary joins carrier and waybill with a tab character; the latest log entry is
		// followed by CRLF and more text, so only its start is matched.
		assertTrue(shown.toString(), shown.contains("物流公司：顺丰速运\t运单号：SF1003100310"));
		assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("快件已到达杭州西湖区文三路营业点\r\n")));

		AppDriver.tap(sent.getView(), "物流详情");
		TransportDetailFragment log = AppDriver.waitForTop(TransportDetailFragment.class);
		// More than three texts means log entries have arrived beyond the title, the carrier line
		// and the tracking heading.
		AppDriver.loopUntil(() -> AppDriver.texts(log.getView()).size() > 3);
		List<String> lines = new ArrayList<String>();
		for (String text : AppDriver.texts(log.getView())) {
			// Keeps the part of each text before the first CRLF, so entries compare by their first
			// line only.
			lines.add(text.split("\r\n")[0]);
		}
		// The log lists entries newest first, the same entry the summary showed leading.
		assertEquals("[物流详情, 物流公司：顺丰速运\t运单号：SF1003100310, 物流跟踪, 快件已到达杭州西湖区文三路营业点, "
				+ "快件已从上海转运中心发出, 顺丰速运已收取快件]", lines.toString());
	}

	@Test
	public void confirmingReceiptFinishesTheOrder() throws Exception {
		BusinessIndentSendProductFragment sent = openSentOrder();
		AppDriver.tap(sent.getView(), "确认收货");

		// Confirming returns to the order list; on the finished tab at position 4, order 1003 now
		// stands beside 1004.
		AppDriver.loopUntil(() -> AppDriver.top() instanceof MineIndentFragment);
		MineIndentFragment indent = (MineIndentFragment) AppDriver.top();
		assertEquals("[1003 FINISHED, 1004 FINISHED]", orders(indent, 4).toString());
	}

	@Test
	public void placingAnOrderFromTheCartMakesItAtTheServersPricesAndPaymentLeavesItUnpaid() throws Exception {
		placeOrderFromTheCart(savedCart());

		MineIndentFragment indent = AppDriver.waitForTop(MineIndentFragment.class);
		// Without the paid shadow the payment is not paid, so the list opens at position 1, the
		// unpaid tab, with the new order 1006 ahead of the seeded 1001.
		assertEquals(1, ((ViewPager) indent.getView().findViewById(R.id.main_profile_tab_pages)).getCurrentItem());
		assertEquals("[1006 UNPAID, 1001 UNPAID]", orders(indent, 1).toString());
		// 3 x 99 + 1 x 359 at the stand-in's prices (the saved cart still knows the baskets at 89)
		List<String> card = AppDriver.texts(page(indent, 1));
		// The amount is read as the text right after the total label in the card's text list, so
		// the label and its value must stay next to each other in view order.
		assertEquals("¥656.0", card.get(card.indexOf("合计：") + 1));

		AppDriver.tap(page(indent, 1), "竹编吊灯");
		BusinessIndentPayFragment pay = AppDriver.waitForTop(BusinessIndentPayFragment.class);
		// The pay page loads the order again from the server; the buyer message typed on the
		// confirm page appearing shows that load has been answered.
		AppDriver.loopUntil(() -> AppDriver.texts(pay.getView()).contains("买家留言: 请下午送货"));
		assertTrue(AppDriver.texts(pay.getView()).containsAll(List.of("订单状态：等待买家付款 ", "¥656.0", "杭州某某设计有限公司")));
	}

	@Test
	@Config(shadows = PaidPaySdk.class)
	public void whenThePaymentIsPaidTheAppGoesToThePaidOrders() throws Exception {
		placeOrderFromTheCart(savedCart());

		MineIndentFragment indent = AppDriver.waitForTop(MineIndentFragment.class);
		ViewPager pages = (ViewPager) indent.getView().findViewById(R.id.main_profile_tab_pages);
		// A paid answer opens the list at position 2, the paid tab.
		assertEquals(2, pages.getCurrentItem());
		assertEquals("[1002 PAID]", orders(indent, 2).toString());
	}

	@Test
	public void anOrderTheServerRefusesIsNotPaidAndTheConfirmPageStays() throws Exception {
		// Item id 99 is one the server will not turn into an order, so placing it fails.
		JSONObject gone = new JSONObject().put("id", 99).put("title", "已下架的花瓶").put("count", "1")
				.put("merchDetail", new JSONObject().put("marketPrice", 59).put("discountPrice", 0).toString());
		placeOrderFromTheCart(new JSONArray().put(gone));

		AppDriver.loopUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下单失败，请稍后重试", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// After the refusal the confirm fragment is still on top; the app did not move on to the
		// order list.
		assertTrue(AppDriver.top() instanceof BusinessIndentConfirmFragment);
	}

	/** Test-only: the pay stand-in answering paid (0), as a real payment service would. */
	@Implements(PaySdkStandIn.class)
	public static class PaidPaySdk {
		/**
		 * Robolectric calls this in place of the static method with the same signature; 0 is the
		 * status the callers read as paid.
		 */
		@Implementation
		protected static int pay(boolean bZhiFuBao, String orderId, double amount) {
			return 0;
		}
	}

	/** The seed user's cart as a former session saved it: 3 baskets at an old price and a lamp. */
	private static JSONArray savedCart() throws Exception {
		// merchDetail is put as a JSON string, not as a nested object, in the form the cart file
		// keeps it.
		JSONObject baskets = new JSONObject().put("id", 14).put("title", "棉麻收纳筐三件套").put("count", "3")
				.put("merchDetail", new JSONObject().put("marketPrice", 129).put("discountPrice", 89).toString());
		JSONObject lamp = new JSONObject().put("id", 9).put("title", "竹编吊灯").put("count", "1")
				.put("merchDetail", new JSONObject().put("marketPrice", 359).put("discountPrice", 0).toString());
		return new JSONArray().put(baskets).put(lamp);
	}

	/**
	 * The saved cart checked out from the shop tab's cart, confirmed with a message, Alipay and an invoice
	 * title, and paid.
	 */
	private static void placeOrderFromTheCart(JSONArray saved) throws Exception {
		// Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file; the file is written
		// before the app starts.
		try (FileOutputStream cart = RuntimeEnvironment.getApplication().openFileOutput("shopcart.txt", 0)) {
			// The file holds an array of one object whose key "1" maps to the item array
			// serialized as a string, so the items are encoded twice.
			cart.write(new JSONArray().put(new JSONObject().put("1", saved.toString())).toString().getBytes(StandardCharsets.UTF_8));
		}
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		// Waits until the account's addresses have loaded before the checkout starts.
		AppDriver.loopUntil(() -> !LocationManager.getInstance().getLocationData().isEmpty());
		// Sub-item 2 is the single-product tab; its fragment's right title icon opens the cart.
		youzi.getMainStub().switchToSubItem(2);
		AppDriver.loop();
		// The tab is found among the main stub's child fragments by type rather than by position.
		for (Fragment tab : youzi.getMainStub().getChildFragmentManager().getFragments()) {
			if (tab instanceof SingleProductFragment) {
				tab.getView().findViewById(R.id.title_layout_rightimage).performClick();
			}
		}
		View cart = AppDriver.waitForTop(BusinessShopCartFragment.class).getView();
		AppDriver.tap(cart, "全选");
		AppDriver.tap(cart, "结算");
		View confirm = AppDriver.waitForTop(BusinessIndentConfirmFragment.class).getView();
		((EditText) confirm.findViewById(R.id.business_indent_message_editable)).setText("请下午送货");
		AppDriver.tap(confirm, "支付宝支付");
		confirm.findViewById(R.id.business_indent_write_receipt).performClick();
		((EditText) confirm.findViewById(R.id.business_indent_write_receipt_titleedit)).setText("杭州某某设计有限公司");
		AppDriver.tap(confirm, "立即付款");
	}

	/** My orders, the sent tab, and the details of its order once they have loaded. */
	private static BusinessIndentSendProductFragment openSentOrder() throws Exception {
		MineIndentFragment indent = openMyOrders();
		AppDriver.tap(indent.getView().findViewById(R.id.main_profile_tab), "已发货");
		assertEquals("[1003 SENT]", orders(indent, 3).toString());
		AppDriver.tap(page(indent, 3), "订单详情");
		BusinessIndentSendProductFragment sent = AppDriver.waitForTop(BusinessIndentSendProductFragment.class);
		// loaded: the order, then its logistics, asked for once per reading of the order (it reads it twice);
		// an answer that comes after the page has gone would find no activity
		AppDriver.loopUntil(() -> AppDriver.texts(sent.getView()).contains("物流公司：顺丰速运\t运单号：SF1003100310"));
		// Ten extra passes let both logistics answers arrive while the page is still there, before
		// the test reads or leaves it.
		for (int i = 0; i < 10; i++) {
			AppDriver.loop();
		}
		return sent;
	}

	/** From the app's start with the seed user's account, Mine, then its orders row. */
	private static MineIndentFragment openMyOrders() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		// Sub-item 4 is the Mine tab, whose orders row shows the R.string.mine_title_indent text
		// that is tapped next.
		youzi.getMainStub().switchToSubItem(4);
		AppDriver.loop();
		AppDriver.tap(youzi.getWindow().getDecorView(), youzi.getString(R.string.mine_title_indent));
		return AppDriver.waitForTop(MineIndentFragment.class);
	}

	/** The orders the tab at position lists, as "id status", once it has them. */
	private static List<String> orders(MineIndentFragment indent, int position) throws Exception {
		final List<String> shown = new ArrayList<String>();
		// The list is rebuilt on every poll and the wait ends at the first poll that finds any
		// order; a tab with no orders never satisfies it.
		AppDriver.loopUntil(() -> {
			shown.clear();
			View page = page(indent, position);
			if (page != null) {
				// Each adapter item is cast to BusinessIndentModel and shown as id and status,
				// e.g. "1001 UNPAID".
				GridView grid = ((BaseMineIndentGridView) page.findViewById(R.id.business_mineindent_grid)).getRefreshableView();
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					BusinessIndentModel order = (BusinessIndentModel) grid.getAdapter().getItem(i);
					shown.add(order.id + " " + order.status);
				}
			}
			return !shown.isEmpty();
		});
		return shown;
	}

	private static View page(MineIndentFragment indent, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the page without the adapter; it is null until the page has been created.
		android.support.v4.app.Fragment page = indent.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_profile_tab_pages + ":" + position);
		return page == null ? null : page.getView();
	}
}
