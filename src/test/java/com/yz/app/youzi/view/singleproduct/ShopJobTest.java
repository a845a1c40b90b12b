/*
 * Walks through the shop tab: category tabs and their paged product grids, the banner, product
 * detail with its spec tab and customer service, the cart's totals and quantities, and checkout,
 * both logged in and anonymous. openShop opens the tab and waits for the first grid to fill. grid
 * finds a category page through the pager's fragment tag. openProduct and row climb from a visible
 * text to its card or cart row. The cart is kept across a simulated restart either by calling
 * BusinessManager's save and clear, or by writing shopcart.txt beforehand through saveCart.
 */
package com.yz.app.youzi.view.singleproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.view.IndentConfirm.BusinessIndentConfirmFragment;
import com.yz.app.youzi.business.view.ProductDetail.BusinessChatActivity;
import com.yz.app.youzi.business.view.ProductDetail.BusinessProductDetailFragment;
import com.yz.app.youzi.business.view.ShopCart.BusinessShopCartFragment;
import com.yz.app.youzi.business.view.ShopCart.BusinessShopCartItemView;
import com.yz.app.youzi.view.login.LoginFragment;
import com.yz.app.youzi.view.webbrowser.BrowserFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The online shop tab against the stand-in server: categories and products, product detail, the cart, checkout. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

	/**
	 * Each test starts from the seeded catalogue and accounts, so the row counts and prices below
	 * are fixed.
	 */
	@Rule
	public final AppDriver server = new AppDriver();

	@Test
	public void categoriesAndTheProductGridWithItsSecondPageAndACategoryNarrowsIt() throws Exception {
		SingleProductFragment shop = openShop(AppDriver.start());
		List<String> tabs = AppDriver.texts(shop.getView().findViewById(R.id.layout_singleproduct_tab));
		// The tab order sets the pager index: 全部 is 0, 沙发 is 1, 灯具 is 2, 收纳 is 3.
		assertEquals(Arrays.asList("全部", "沙发", "灯具", "收纳"), tabs);

		PullToRefreshBase<?> all = grid(shop, 0);
		// The first page of 全部 holds 7 products, and pulling up loads one more, giving 8.
		assertEquals(7, rows(all));
		pullUp(all);
		AppDriver.loopUntil(() -> rows(all) == 8);
		assertEquals(8, rows(all));

		AppDriver.tap(shop.getView().findViewById(R.id.layout_singleproduct_tab), "灯具");
		// Tapping a tab moves the pager to that tab's index, here 2 for 灯具.
		assertEquals(2, ((ViewPager) shop.getView().findViewById(R.id.layout_singleproduct_pages)).getCurrentItem());
		PullToRefreshBase<?> lamps = grid(shop, 2);
		AppDriver.loopUntil(() -> rows(lamps) == 3);
		assertEquals(3, rows(lamps));
		// Each card gives two texts, a title and then a price, so the first four texts cover the
		// first two lamps.
		assertEquals(Arrays.asList("黄铜玻璃吊灯", "¥699.0", "竹编吊灯", "¥359.0"), AppDriver.texts(lamps).subList(0, 4));

		ViewPager banner = (ViewPager) shop.getView().findViewById(R.id.layout_singleproduct_banner);
		assertEquals(2, banner.getAdapter().getCount());
		// The first banner page opens the browser with its target URL passed in the "browseurl"
		// argument.
		banner.getChildAt(0).findViewById(R.id.toshop_banner_introduceitem_img).performClick();
		assertEquals("http://www.home-shop.example/sale/sofa",
				AppDriver.waitForTop(BrowserFragment.class).getArguments().getString("browseurl"));
	}

	@Test
	public void productDetailShowsTheStandInsProductAndAnonymousCustomerServiceAsksForALogin() throws Exception {
		BusinessProductDetailFragment detail = openProduct(openShop(AppDriver.start()).getView(), "北欧三人布艺沙发");
		assertEquals(Arrays.asList("商品详情", "¥2999.0", "¥3999.0", "北欧三人布艺沙发", "木言", "商品描述", "可拆洗棉麻面料",
				"图文详情", "规格参数", "面料", "棉麻混纺，可拆洗", "客服", "加入购物车", "立即购买"), AppDriver.texts(detail.getView()));
		AppDriver.tap(detail.getView(), "规格参数");
		assertTrue(AppDriver.texts(detail.getView()).containsAll(Arrays.asList("沙发节直降1000元", "品牌", "木言", "尺寸", "210×90×85cm")));
		// The spec tab replaces the description tab's content, so the fabric value from the
		// description is no longer shown.
		assertFalse(AppDriver.texts(detail.getView()).contains("棉麻混纺，可拆洗"));

		AppDriver.tap(detail.getView(), "客服");
		// Without a login, customer service leads to the login page instead of a chat.
		AppDriver.waitForTop(LoginFragment.class);
	}

	@Test
	public void anonymousCheckoutGoesToTheLoginPageAndAfterTheLoginToTheOrderOfItsProduct() throws Exception {
		BusinessProductDetailFragment detail = openProduct(openShop(AppDriver.start()).getView(), "北欧三人布艺沙发");
		AppDriver.tap(detail.getView(), "立即购买");
		View login = AppDriver.waitForTop(LoginFragment.class).getView();
		((EditText) login.findViewById(R.id.profile_login_edit_mobile)).setText("13800000001");
		((EditText) login.findViewById(R.id.profile_login_edit_pwd)).setText("123456");
		login.findViewById(R.id.profile_login_btn_finish).performClick();
		// After the login, the checkout that was started anonymously goes on to the order page of
		// the same product.
		View order = AppDriver.waitForTop(BusinessIndentConfirmFragment.class).getView();
		AppDriver.loopUntil(() -> AppDriver.texts(order).contains("北欧三人布艺沙发"));
		assertTrue(AppDriver.texts(order).contains("北欧三人布艺沙发"));
	}

	@Test
	public void theCartAddsTwoProductsChangesAQuantityDeletesOneAndKeepsThemForTheNextStart() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		SingleProductFragment shop = openShop(youzi);
		BusinessProductDetailFragment detail = openProduct(shop.getView(), "北欧三人布艺沙发");
		AppDriver.tap(detail.getView(), "加入购物车");
		AppDriver.tap(detail.getView(), "客服");
		// When logged in, customer service starts BusinessChatActivity with the userId
		// "youzi-service".
		Intent chat = shadowOf(youzi).getNextStartedActivity();
		assertEquals(BusinessChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("youzi-service", chat.getStringExtra("userId"));
		FrontController.getInstance().finishTopFrontStub();

		AppDriver.tap(shop.getView().findViewById(R.id.layout_singleproduct_tab), "灯具");
		AppDriver.loopUntil(() -> AppDriver.texts(grid(shop, 2)).contains("黄铜玻璃吊灯"));
		detail = openProduct(grid(shop, 2), "黄铜玻璃吊灯");
		AppDriver.tap(detail.getView(), "加入购物车");
		detail.getView().findViewById(R.id.title_layout_rightimage).performClick();
		BusinessShopCartFragment cart = AppDriver.waitForTop(BusinessShopCartFragment.class);
		// Nothing is selected at first, so the total is ¥0.0 until 全选.
		assertEquals("¥0.0", total(cart));
		AppDriver.tap(cart.getView(), "全选");
		// Sofa 2999 plus lamp 699 is 3698; one more sofa gives 6697; deleting the lamp leaves 2 ×
		// 2999 = 5998.
		assertEquals("¥3698.0", total(cart));
		row(cart, "北欧三人布艺沙发").findViewById(R.id.add_count).performClick();
		assertEquals("¥6697.0", total(cart));
		row(cart, "黄铜玻璃吊灯").findViewById(R.id.business_shopcart_item_delete).performClick();
		AppDriver.loop();
		assertEquals("¥5998.0", total(cart));
		assertNull(AppDriver.withText(cart.getView(), "黄铜玻璃吊灯"));
		AppDriver.tap(cart.getView(), "结算");
		AppDriver.waitForTop(BusinessIndentConfirmFragment.class);

		// Youzi.onDestroy keeps the cart this way before System.exit ends the process, which takes the memory with it.
		BusinessManager.getInstance().setShopCartDataToPreference();
		BusinessManager.getInstance().clearShopCartList();
		SingleProductFragment restarted = openShop(AppDriver.startAs("13800000001", "123456"));
		// The saved cart loads after the start, so the test waits until it is there before opening
		// the cart page.
		AppDriver.loopUntil(() -> BusinessManager.getInstance().getShopCartData().size() > 0);
		restarted.getView().findViewById(R.id.title_layout_rightimage).performClick();
		cart = AppDriver.waitForTop(BusinessShopCartFragment.class);
		AppDriver.loop();
		assertEquals("2", ((TextView) row(cart, "北欧三人布艺沙发").findViewById(R.id.view_count_show)).getText().toString());
		AppDriver.tap(cart.getView(), "全选");
		assertEquals("¥5998.0", total(cart));
		// Tapping a cart row's image opens that product's detail.
		row(cart, "北欧三人布艺沙发").findViewById(R.id.business_shopcart_item_image).performClick();
		AppDriver.waitForTop(BusinessProductDetailFragment.class);
	}

	@Test
	public void aCartWhoseLastProductIsDeletedIsEmptyAtTheNextStart() throws Exception {
		// Only one product is saved, so deleting it leaves the cart empty.
		saveCart(new JSONObject().put("id", 1).put("title", "北欧三人布艺沙发").put("count", "1")
				.put("merchDetail", new JSONObject().put("marketPrice", 3999).put("discountPrice", 2999).toString()));
		BusinessShopCartFragment cart = openCart(openShop(AppDriver.startAs("13800000001", "123456")));
		row(cart, "北欧三人布艺沙发").findViewById(R.id.business_shopcart_item_delete).performClick();
		AppDriver.loop();

		// As Youzi.onDestroy keeps it
		BusinessManager.getInstance().setShopCartDataToPreference();
		cart = openCart(openShop(AppDriver.startAs("13800000001", "123456")));
		assertNull(AppDriver.withText(cart.getView(), "北欧三人布艺沙发"));
		assertTrue(AppDriver.texts(cart.getView()).contains("购物车还是空的"));
	}

	@Test
	public void theCartAndTheOrderShowADecimalTotalToTheCent() throws Exception {
		// Three items at the discount price 10.1 give a total of 30.3, which shows that the total
		// keeps the decimal and is not cut to a whole number.
		saveCart(new JSONObject().put("id", 14).put("title", "棉麻收纳筐三件套").put("count", "3")
				.put("merchDetail", new JSONObject().put("marketPrice", 12.9).put("discountPrice", 10.1).toString()));
		BusinessShopCartFragment cart = openCart(openShop(AppDriver.startAs("13800000001", "123456")));
		AppDriver.tap(cart.getView(), "全选");
		assertEquals("¥30.3", total(cart));
		AppDriver.tap(cart.getView(), "结算");
		View order = AppDriver.waitForTop(BusinessIndentConfirmFragment.class).getView();
		// The order page shows the same decimal total, both as a line amount and after 合计.
		assertTrue(AppDriver.texts(order).toString(), AppDriver.texts(order).containsAll(Arrays.asList("¥30.3", "合计：¥30.3")));
	}

	/** The cart of user 1 as a former session saved it. */
	private static void saveCart(JSONObject item) throws Exception {
		// Mode 0 is the private mode of Context.openFileOutput, and the file replaces any earlier
		// cart.
		try (FileOutputStream file = RuntimeEnvironment.getApplication().openFileOutput("shopcart.txt", 0)) {
			// The item list is stored as JSON text inside a string under the key "1" (user 1), and
			// merchDetail is also a string, which matches how the app reads the file.
			file.write(new JSONArray().put(new JSONObject().put("1", new JSONArray().put(item).toString())).toString()
					.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Opens the cart from the shop's title-bar image and runs the loop once so that its rows are
	 * drawn before the caller looks them up.
	 */
	private static BusinessShopCartFragment openCart(SingleProductFragment shop) throws InterruptedException {
		shop.getView().findViewById(R.id.title_layout_rightimage).performClick();
		BusinessShopCartFragment cart = AppDriver.waitForTop(BusinessShopCartFragment.class);
		AppDriver.loop();
		return cart;
	}

	private static SingleProductFragment openShop(Youzi youzi) throws InterruptedException {
		// Index 2 of the main stub is the shop tab; the cast holds because switchToSubItem returns
		// that tab's fragment.
		SingleProductFragment shop = (SingleProductFragment) youzi.getMainStub().switchToSubItem(2);
		// Waits for the view, the first page's grid and at least one product, since each of them
		// arrives at a different time.
		AppDriver.loopUntil(() -> shop.getView() != null && grid(shop, 0) != null && rows(grid(shop, 0)) > 0);
		return shop;
	}

	/** The product grid of the category page at position, once the pager has made it. */
	private static PullToRefreshBase<?> grid(SingleProductFragment shop, int position) {
		// The tag follows the pattern FragmentPagerAdapter uses for its pages:
		// "android:switcher:", the pager id, and the position.
		SingleProductItemFragment page = (SingleProductItemFragment) shop.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.layout_singleproduct_pages + ":" + position);
		// Returns null until the page and its view exist, so callers can poll inside loopUntil
		// without a crash.
		return page == null || page.getView() == null ? null : (PullToRefreshBase<?>) page.getView().findViewById(R.id.pull_refresh_grid);
	}

	private static int rows(PullToRefreshBase<?> grid) {
		// Counts adapter items, not visible child views, so products that are off screen still
		// count.
		return ((AbsListView) grid.getRefreshableView()).getAdapter().getCount();
	}

	/** Taps the picture of the product card showing title, and waits for the product's detail. */
	private static BusinessProductDetailFragment openProduct(View root, String title) throws InterruptedException {
		View card = AppDriver.withText(root, title);
		// Climbs from the title's text view up to its SingleProductItemView card, so the title has
		// to be shown inside such a card.
		while (!(card instanceof SingleProductItemView)) {
			card = (View) card.getParent();
		}
		// The tap goes to the card's album image, because that image is what opens the detail.
		card.findViewById(R.id.business_item_album).performClick();
		BusinessProductDetailFragment detail = AppDriver.waitForTop(BusinessProductDetailFragment.class);
		// Waits until the detail shows the product's title, so the caller reads filled data and
		// not an empty page.
		AppDriver.loopUntil(() -> AppDriver.texts(detail.getView()).contains(title));
		return detail;
	}

	/** Scrolls the list to its end and drags it up past the end, as a finger does. */
	private static void pullUp(PullToRefreshBase<?> view) throws InterruptedException {
		AbsListView list = (AbsListView) view.getRefreshableView();
		// Jumps to the last item so that the list can be scrolled to its very end.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppDriver.loop();
		// Scrolls by the gap between the last child's bottom and the list's height, so the last
		// row ends exactly at the bottom edge.
		list.scrollListBy(list.getChildAt(list.getChildCount() - 1).getBottom() - list.getHeight());
		AppDriver.loop();
		// The drag starts 2 pixels inside the view's height and ends at 0, which is an upward drag
		// from the end that triggers loading the next page.
		AppDriver.drag(view, view.getHeight() - 2, 0);
	}

	private static View row(BusinessShopCartFragment cart, String title) {
		View row = AppDriver.withText(cart.getView(), title);
		// Climbs to the cart row that holds the title, so the row's own add, delete and image
		// buttons can be reached.
		while (!(row instanceof BusinessShopCartItemView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	private static String total(BusinessShopCartFragment cart) {
		// Reads the displayed total, formatted with ¥ and one decimal place, for example ¥30.3.
		return ((TextView) cart.getView().findViewById(R.id.business_shopcart_total_fee)).getText().toString();
	}
}
