/*
 * Drives the running app from the offline shops tab into the first shop's page and a product's
 * page, then checks what they show and where their taps lead: a call intent, the map, a like
 * count, a posted comment, the video player, and the pictures after a pause. Each test starts the
 * app, uses tapFirstShops to click the cover or a product of the first shop, and then waits with
 * shopPage or waitForTop before it reads any texts. The like and comment tests then close the page
 * with finishTopFrontStub and open it again, to see what the server gives back.
 */
package com.yz.app.youzi.view.toshopdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.view.gaode.GaoDeMapFragment;
import com.yz.app.youzi.view.information.detail.InformationSubmitPinlunFragment;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** A shop and its products, opened from the offline shops tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineShopDetailTest {

	@Rule
	public final AppDriver server = new AppDriver();

	/** The position the app's location gives (read once, when the app first asks for it). */
	@BeforeClass
	public static void position() {
		System.setProperty("youzi.location", "30.30,120.15");
	}

	/** Opens the shops tab and taps a part (the cover, a product) of the first shop in the list. */
	private static void tapFirstShops(Youzi youzi, int part) throws InterruptedException {
		View shops = youzi.getMainStub().switchToSubItem(3).getView();
		// Waits for both the tapped part and the first shop's name with its city suffix, so the
		// click lands on a row that already holds that shop's data.
		AppDriver.loopUntil(() -> shops.findViewById(part) != null && AppDriver.texts(shops).contains("木言家居体验馆(杭州市)"));
		shops.findViewById(part).performClick();
	}

	/** Waits for the shop's page to show its name, and gives its texts. */
	private static List<String> shopPage() throws InterruptedException {
		View page = AppDriver.waitForTop(BrandDetailFragment.class).getView();
		// The shop page shows the name without the "(杭州市)" suffix that the list row adds.
		AppDriver.loopUntil(() -> AppDriver.texts(page).contains("木言家居体验馆"));
		return AppDriver.texts(page);
	}

	@Test
	public void theShopShowsItsAddressDistanceAndProductsCallsAndMapsIt() throws Exception {
		Youzi youzi = AppDriver.start();
		tapFirstShops(youzi, R.id.brand_item_introduce_shop);
		List<String> texts = shopPage();
		// The text list is the failure message, so a miss shows everything the page held. "2.9km"
		// fits the 30.30,120.15 set in position() and the shop's 30.28,120.13 on the map: about
		// 2.2 km north–south and 1.9 km east–west, about 2.9 km in all.
		assertTrue(texts.toString(), texts.containsAll(List.of("(文三路商圈)", "浙江省杭州市西湖区文三路1号", "2.9km", "满1000减100",
				"橡木餐桌", "¥1299.0", "原木边几", "¥399.0")));

		AppDriver.tap(AppDriver.top().getView(), "联系店铺");
		Intent call = shadowOf(youzi).getNextStartedActivity();
		// Action and data are joined into one string, so one assertion checks both, and a failure
		// prints both.
		assertEquals(Intent.ACTION_CALL + " tel:0571-80000001", call.getAction() + " " + call.getData());
		AppDriver.tap(AppDriver.top().getView(), "浙江省杭州市西湖区文三路1号");
		View map = AppDriver.waitForTop(GaoDeMapFragment.class).getView();
		// The leading "\n" makes the shop's line start after a line break in the map's joined
		// texts, not in the middle of another text.
		assertTrue(AppDriver.texts(map).toString().contains("\n木言家居体验馆：纬度 30.28，经度 120.13"));
	}

	@Test
	public void aLikeIsKeptAndTheCountFollows() throws Exception {
		Youzi youzi = AppDriver.start();
		tapFirstShops(youzi, R.id.brand_item_introduce_shop);
		// 96 is the shop's like count as the page first shows it, and it is also the text the next
		// line taps.
		assertTrue(shopPage().contains("96"));
		View page = AppDriver.top().getView();
		AppDriver.tap(page, "96");
		AppDriver.loopUntil(() -> AppDriver.withText(page, "97") != null);

		// Closing the shop page and waiting until nothing is on top returns control to the tab, so
		// tapFirstShops can open the shop afresh.
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.loopUntil(() -> AppDriver.top() == null);
		tapFirstShops(youzi, R.id.brand_item_introduce_shop);
		// The reopened page shows the count the server now gives (99), and a tap there lowers it
		// by one to 98.
		assertTrue(shopPage().contains("99"));
		View again = AppDriver.top().getView();
		AppDriver.tap(again, "99");
		AppDriver.loopUntil(() -> AppDriver.withText(again, "98") != null);
		assertTrue(AppDriver.texts(again).contains("98"));
	}

	@Test
	public void aCommentOnTheShopComesBackFromTheServer() throws Exception {
		// Starts the app with an account's phone number and password, where the other tests call
		// start().
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		tapFirstShops(youzi, R.id.brand_item_introduce_shop);
		shopPage();
		View page = AppDriver.top().getView();
		((ViewGroup) page.findViewById(R.id.toshop_detail_bottom_layout)).getChildAt(1).performClick();
		View write = AppDriver.waitForTop(InformationSubmitPinlunFragment.class).getView();
		((EditText) write.findViewById(R.id.information_submitpinlun_edit)).setText("餐桌做工很好");
		// Searches the whole window for the send text, not only the write page's view.
		AppDriver.tap(youzi.getWindow().getDecorView(), "发送");
		// Waits on the shop page, not the write page, so this passes only once the comment appears
		// back on the shop.
		AppDriver.loopUntil(() -> AppDriver.texts(page).contains("餐桌做工很好"));

		FrontController.getInstance().finishTopFrontStub();
		AppDriver.loopUntil(() -> AppDriver.top() == null);
		tapFirstShops(youzi, R.id.brand_item_introduce_shop);
		// The page is built again after reopening, so the comment must come back in the shop's
		// data.
		assertTrue(shopPage().contains("餐桌做工很好"));
	}

	@Test
	public void theShopsPictureWithAVideoShowsItsPlayTagAndATapPlaysItsVideo() throws Exception {
		tapFirstShops(AppDriver.start(), R.id.brand_item_introduce_shop);
		shopPage();
		View page = AppDriver.top().getView();
		ViewGroup pictures = (ViewGroup) page.findViewById(R.id.toshop_detail_video_image_layout).findViewById(R.id.ui_pageviewwithcircle_imagescroll);
		ShopIntroducePagerView withVideo = (ShopIntroducePagerView) pictures.getChildAt(0);
		assertEquals(View.VISIBLE, withVideo.findViewById(R.id.toshop_detail_introduceitem_videoplay_tag).getVisibility());
		// The picture without a video keeps its tag INVISIBLE, not GONE, and the assertion depends
		// on that exact value.
		assertEquals(View.INVISIBLE, pictures.getChildAt(1).findViewById(R.id.toshop_detail_introduceitem_videoplay_tag).getVisibility());

		withVideo.getPhotoView().performClick();
		View player = page.findViewById(R.id.toshop_detail_videoplay_layout);
		// The player's VideoView is taken as the first child of its layout.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.ui_videoview_layout)).getChildAt(0);
		assertEquals("http://videos.example/shop1.mp4", shadowOf(video).getVideoURIString());
		assertEquals(View.VISIBLE, player.getVisibility());
	}

	/** The address of the picture that an image view was last given (Fresco keeps it in its request). */
	private static String pictureOf(SimpleDraweeView view) throws Exception {
		// Reads the controller's private supplier field by reflection, so a Fresco version that
		// renames the field makes this throw NoSuchFieldException.
		Field supplierField = view.getController().getClass().getDeclaredField("mDataSourceSupplier");
		supplierField.setAccessible(true);
		Object supplier = supplierField.get(view.getController());
		// Returns the source of the first ImageRequest among the supplier's own fields, or null
		// when none of them holds one.
		for (Field field : supplier.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			if (field.get(supplier) instanceof ImageRequest) {
				return ((ImageRequest) field.get(supplier)).getSourceUri().toString();
			}
		}
		return null;
	}

	/** The shop's pictures, let go while the app is paused (a call, another app), show again when it is back. */
	@Test
	public void theShopsPicturesShowAgainAfterAPause() throws Exception {
		Youzi youzi = AppDriver.start();
		tapFirstShops(youzi, R.id.brand_item_introduce_shop);
		shopPage();
		ViewGroup pictures = (ViewGroup) AppDriver.top().getView().findViewById(R.id.toshop_detail_video_image_layout)
				.findViewById(R.id.ui_pageviewwithcircle_imagescroll);
		String shown = pictureOf(((ShopIntroducePagerView) pictures.getChildAt(0)).getPhotoView());
		assertTrue(shown, shown.startsWith("http"));
		// A pause and a resume through instrumentation, then loop() so that any work the resume
		// posted runs before the picture is read again.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(youzi);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(youzi);
		AppDriver.loop();
		assertEquals(shown, pictureOf(((ShopIntroducePagerView) pictures.getChildAt(0)).getPhotoView()));
	}

	@Test
	public void aShopsProductShowsItsPriceAndOpensItsShop() throws Exception {
		tapFirstShops(AppDriver.start(), R.id.brand_item_product_one);
		View product = AppDriver.waitForTop(ToShopProductFragment.class).getView();
		AppDriver.loopUntil(() -> AppDriver.texts(product).contains("橡木餐桌"));
		List<String> texts = AppDriver.texts(product);
		// Product one is sold at ¥1099.0, below the shop page's ¥1299.0 list price, which shows
		// here as the original price.
		assertTrue(texts.toString(), texts.containsAll(List.of("¥1099.0", "原价：¥1299.0", "|  木言家居体验馆  |", "0571-80000001")));

		AppDriver.tap(product, "进入店铺");
		// shopPage() returns only once a BrandDetailFragment is on top and shows the shop's name,
		// so reaching this assertion is the proof that the tap opened the shop.
		assertEquals("木言家居体验馆", shopPage().get(shopPage().indexOf("木言家居体验馆")));
	}
}
