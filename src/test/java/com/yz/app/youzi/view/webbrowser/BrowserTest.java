/*
 * Opens the in-app browser from the offline shops' banner and feeds links to its WebViewClient, as
 * the WebView would on a tap. One test checks that an app link opens its article and that a tel
 * link starts a dial intent. The other checks that malformed app links are taken by the client yet
 * leave the browser on top.
 */
package com.yz.app.youzi.view.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.view.information.detail.InformationDetailFragment;
import com.yz.app.youzi.view.toshop.BrandBannerPagerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser: a banner's page, the app's own links in it, and a phone number. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	@Rule
	public final AppDriver server = new AppDriver();

	/** The offline shops' banner, tapped: the in-app browser's WebView. */
	private static WebView bannersPage(Youzi youzi) throws InterruptedException {
		View shops = youzi.getMainStub().switchToSubItem(3).getView();
		// The banner image is clicked only after it exists, because the tab fills in after the
		// switch.
		AppDriver.loopUntil(() -> shops.findViewById(R.id.toshop_banner_introduceitem_img) != null);
		shops.findViewById(R.id.toshop_banner_introduceitem_img).performClick();
		return (WebView) AppDriver.waitForTop(BrowserFragment.class).getView().findViewById(R.id.web_view);
	}

	@Test
	public void aBannersPageOpensTheAppsLinksInTheAppAndATelLinkDials() throws Exception {
		Youzi youzi = AppDriver.start();
		WebView page = bannersPage(youzi);
		assertEquals("http://www.home-shop.example/shops", shadowOf(page).getLastLoadedUrl());

		// A tap on a link of the page, as the WebView hands it to its client.
		WebViewClient links = shadowOf(page).getWebViewClient();
		// A true result means the client handled the link, so the WebView does not load it. Type 0
		// with id 1 leads to article 1.
		assertTrue(links.shouldOverrideUrlLoading(page, "youzi_app://subjcttype=0&subjectid=1"));
		View article = AppDriver.waitForTop(InformationDetailFragment.class).getView();
		AppDriver.loopUntil(() -> AppDriver.texts(article).contains("小户型客厅的五个收纳技巧"));
		assertTrue(AppDriver.texts(article).contains("小户型客厅的五个收纳技巧"));

		assertTrue(links.shouldOverrideUrlLoading(page, "tel:0571-80000001"));
		Intent dial = shadowOf(youzi).getNextStartedActivity();
		// A tel link in the page gives ACTION_DIAL, while the shop page's call button gives
		// ACTION_CALL.
		assertEquals(Intent.ACTION_DIAL + " tel:0571-80000001", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void anAppLinkWithItsValuesOutOfOrderOrNotANumberLeavesThePageOpen() throws Exception {
		WebView page = bannersPage(AppDriver.start());
		BrowserFragment browser = (BrowserFragment) AppDriver.top();
		WebViewClient links = shadowOf(page).getWebViewClient();

		// Both links are still claimed: one has its keys swapped, the other has a non-numeric id.
		assertTrue(links.shouldOverrideUrlLoading(page, "youzi_app://subjectid=1&subjcttype=0"));
		assertTrue(links.shouldOverrideUrlLoading(page, "youzi_app://subjcttype=0&subjectid=new"));
		// Lets any posted work run first, so a page that was opened late would be on top by the
		// time of the check.
		AppDriver.loop();
		assertSame(browser, AppDriver.top());
	}
}
