/*
 * Opens Mine → my favourites as a logged-in account and works through its tabs (articles, shops,
 * project sets, products and designers). Each item-type test likes something, opens it from its
 * favourites tab, then unlikes it and checks that it leaves the list. favourites(Youzi, int)
 * stores the window's decor view in window, which frames and the designer test then read, so it
 * must run first. Helpers find the first shown view of a class, the clickable picture of an item,
 * and the like at slot 0 of a page's bottom bar.
 */
package com.yz.app.youzi.view.mine.myfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.view.designer.DesignerFragment;
import com.yz.app.youzi.view.information.InformationView;
import com.yz.app.youzi.view.mine.myfavorite.favoritebrand.FavBrandItemView;
import com.yz.app.youzi.view.mine.myfavorite.favoriteinformation.FavInformationItemView;
import com.yz.app.youzi.view.information.detail.InformationDetailFragment;
import com.yz.app.youzi.view.product.ProductFragment;
import com.yz.app.youzi.view.projectviewpager.ProjectViewPagerFragment;
import com.yz.app.youzi.view.toshopdetail.BrandDetailFragment;
import com.yz.app.youzi.view.webbrowser.BrowserFragment;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mine → favourites: each tab lists what the user liked, opens it, and loses it when unliked. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Rule
	public final AppDriver server = new AppDriver();

	/**
	 * Set only by favourites(Youzi, int); frames and the designer test read it afterwards.
	 */
	private View window;

	/** Starts as seed user 1 and opens the favourites on the tab. */
	private FavoriteFragment favourites(int tab) throws InterruptedException {
		// Starts logged in as a seeded account, whose favourites the tests rely on.
		return favourites(AppDriver.startAs("13800000001", "123456"), tab);
	}

	private FavoriteFragment favourites(Youzi youzi, int tab) throws InterruptedException {
		// Tab 4 shows the entry, whose text is awaited before the tap; the pager is then moved to
		// the wanted tab, and one loop lets it settle.
		youzi.getMainStub().switchToSubItem(4);
		window = youzi.getWindow().getDecorView();
		AppDriver.loopUntil(() -> AppDriver.withText(window, "我的收藏") != null);
		AppDriver.tap(window, "我的收藏");
		FavoriteFragment favourites = AppDriver.waitForTop(FavoriteFragment.class);
		((ViewPager) favourites.getView().findViewById(R.id.profile_favorite_tab_pages)).setCurrentItem(tab);
		AppDriver.loop();
		return favourites;
	}

	/** Runs the looper a second while the window draws, as a device's frames do: a tab's smooth scroll ends in a draw. */
	private void frames() throws InterruptedException {
		// The bitmap takes the window's size, which must be non-zero, or createBitmap throws; ten
		// draws, each followed by a loop, give a scroll its frames.
		Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 10; i++) {
			window.draw(new Canvas(frame));
			AppDriver.loop();
		}
	}

	/** Taps the picture of the favourite that shows the title. */
	private static void open(View page, String title) throws InterruptedException {
		// Climbs from the title view until an ancestor holds a shown, clickable picture, then taps
		// that picture.
		AppDriver.loopUntil(() -> AppDriver.withText(page, title) != null);
		View item = AppDriver.withText(page, title);
		while (picture(item) == null) {
			item = (View) item.getParent();
		}
		picture(item).performClick();
		AppDriver.loop();
	}

	/** The first shown view of the type under root, or null. */
	private static View shown(View root, Class<?> type) {
		// Depth first, it returns the first match that isShown, which also needs every ancestor to
		// be visible; it returns null when there is none.
		if (type.isInstance(root) && root.isShown()) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = shown(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View picture(View item) {
		View picture = shown(item, SimpleDraweeView.class);
		// A picture counts only if it has a click listener, so climbing in open passes over images
		// that do nothing when tapped.
		return picture != null && picture.hasOnClickListeners() ? picture : null;
	}

	/** Taps the like (the first item) of the page's bottom bar and waits for the server's answer. */
	private static void like(View page, int bottomBar) throws InterruptedException {
		((ViewGroup) page.findViewById(bottomBar)).getChildAt(0).performClick();
		// Two loops, one for the tap's request and one for the answer to update the page.
		AppDriver.loop();
		AppDriver.loop();
	}

	@Test
	public void aTapOnATabTwoAwayAndBackShowsTheArticlesPage() throws Exception {
		FavoriteFragment favourites = favourites(0);
		// Taps the designers tab, then back to the articles tab, with frames run after each tap so
		// the scrolls finish.
		AppDriver.tap(favourites.getView(), "设计师");
		frames();
		AppDriver.tap(favourites.getView(), "文章");
		frames();
		View articles = favourites.getView().findViewById(R.id.profile_favorite_information_grid_hint);
		// The articles page passes if it shows either its empty hint or at least one item.
		AppDriver.loopUntil(() -> articles.isShown() || shown(favourites.getView(), FavInformationItemView.class) != null);
		assertTrue(articles.isShown() || shown(favourites.getView(), FavInformationItemView.class) != null);
	}

	@Test
	public void aLikedArticleShowsInItsTabAndOpensAndUnlikedLeavesIt() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		// Tab 1 is the articles list; the first card's album opens the article that is liked and
		// later found under favourites.
		View articles = youzi.getMainStub().switchToSubItem(1).getView();
		AppDriver.loopUntil(() -> articles.findViewById(R.id.card) != null);
		((InformationView) articles.findViewById(R.id.card)).getAlbum().performClick();
		View article = AppDriver.waitForTop(InformationDetailFragment.class).getView();
		AppDriver.loopUntil(() -> AppDriver.texts(article).contains("小户型客厅的五个收纳技巧"));
		like(article, R.id.information_detail_bottom_layout);
		// finishTopFrontStub closes the article; the wait runs until no page is left over the
		// tabs.
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.loopUntil(() -> AppDriver.top() == null);

		FavoriteFragment favourites = favourites(youzi, 0);
		AppDriver.loopUntil(() -> shown(favourites.getView(), FavInformationItemView.class) != null);
		picture(shown(favourites.getView(), FavInformationItemView.class)).performClick();
		View again = AppDriver.waitForTop(InformationDetailFragment.class).getView();
		AppDriver.loopUntil(() -> AppDriver.texts(again).contains("小户型客厅的五个收纳技巧"));
		like(again, R.id.information_detail_bottom_layout);
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.waitForTop(FavoriteFragment.class);
		// The unlike was made on the detail page, and the list must drop the item once it is back
		// on top.
		AppDriver.loopUntil(() -> shown(favourites.getView(), FavInformationItemView.class) == null);
		assertEquals(null, shown(favourites.getView(), FavInformationItemView.class));
	}

	@Test
	public void aLikedShopShowsInItsTabAndOpensAndUnlikedLeavesIt() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		// Tab 3 lists shops; the shop's intro opens its detail page, whose bottom bar also has the
		// like in slot 0.
		View shops = youzi.getMainStub().switchToSubItem(3).getView();
		AppDriver.loopUntil(() -> AppDriver.withText(shops, "木言家居体验馆(杭州市)") != null);
		shops.findViewById(R.id.brand_item_introduce_shop).performClick();
		View shop = AppDriver.waitForTop(BrandDetailFragment.class).getView();
		AppDriver.loopUntil(() -> AppDriver.texts(shop).contains("木言家居体验馆"));
		like(shop, R.id.toshop_detail_bottom_layout);
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.loopUntil(() -> AppDriver.top() == null);

		FavoriteFragment favourites = favourites(youzi, 1);
		AppDriver.loopUntil(() -> shown(favourites.getView(), FavBrandItemView.class) != null);
		picture(shown(favourites.getView(), FavBrandItemView.class)).performClick();
		View again = AppDriver.waitForTop(BrandDetailFragment.class).getView();
		AppDriver.loopUntil(() -> AppDriver.texts(again).contains("木言家居体验馆"));
		like(again, R.id.toshop_detail_bottom_layout);
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.waitForTop(FavoriteFragment.class);
		AppDriver.loopUntil(() -> shown(favourites.getView(), FavBrandItemView.class) == null);
		assertEquals(null, shown(favourites.getView(), FavBrandItemView.class));
	}

	/** Taps the like on the feed's card of the project set, and lets it reach the server. */
	private static void likeOnCard(View feed, String title) throws InterruptedException {
		AppDriver.loopUntil(() -> AppDriver.withText(feed, title) != null);
		View card = AppDriver.withText(feed, title);
		// Climbs from the title to the ancestor that holds the like button, which is the card.
		while (card.findViewById(R.id.collection_item_like) == null) {
			card = (View) card.getParent();
		}
		card.findViewById(R.id.collection_item_like).performClick();
		// Five loops let the like reach the server before favourites is opened.
		for (int i = 0; i < 5; i++) {
			AppDriver.loop();
		}
	}

	@Test
	public void aProjectSetLikedInTheFeedShowsInItsTabAndOpensAndUnlikedLeavesIt() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		View feed = youzi.getMainStub().switchToSubItem(0).getView();
		likeOnCard(feed, "杭州90平北欧两居");
		FavoriteFragment favourites = favourites(youzi, 2);
		open(favourites.getView(), "杭州90平北欧两居");
		ProjectViewPagerFragment project = AppDriver.waitForTop(ProjectViewPagerFragment.class);
		AppDriver.loopUntil(() -> "杭州90平北欧两居".equals(project.getTitleLayoutView().getTitle()));
		assertEquals("杭州90平北欧两居", project.getTitleLayoutView().getTitle());

		// the next start shows the set liked in the feed
		Youzi restarted = AppDriver.startAs("13800000001", "123456");
		// The restarted feed shows the set as already liked, so this tap unlikes it; the
		// favourites tab then shows another set but not this one.
		likeOnCard(restarted.getMainStub().switchToSubItem(0).getView(), "杭州90平北欧两居");
		FavoriteFragment again = favourites(restarted, 2);
		AppDriver.loopUntil(() -> AppDriver.withText(again.getView(), "新中式三居") != null);
		assertEquals(null, AppDriver.withText(again.getView(), "杭州90平北欧两居"));
	}

	@Test
	public void aLikedProductOpensItsPageWhoseLinkOpensInTheBrowserAndUnlikedLeavesItsTab() throws Exception {
		FavoriteFragment favourites = favourites(3);
		open(favourites.getView(), "北欧落地灯");
		ProductFragment product = AppDriver.waitForTop(ProductFragment.class);
		AppDriver.loopUntil(() -> AppDriver.withText(product.getView(), "去购买") != null);
		// The buy button opens BrowserFragment, whose WebView must have loaded the product's shop
		// link.
		AppDriver.tap(product.getView(), "去购买");
		BrowserFragment browser = AppDriver.waitForTop(BrowserFragment.class);
		WebView page = (WebView) browser.getView().findViewById(R.id.web_view);
		assertEquals("http://www.home-shop.example/product/303", shadowOf(page).getLastLoadedUrl());
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.waitForTop(ProductFragment.class);
		// The product is a favourite, so its like starts selected; tapping "喜欢" unlikes it.
		assertTrue(product.getView().findViewById(R.id.product_detail_like).isSelected());
		AppDriver.tap(product.getView(), "喜欢");
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.waitForTop(FavoriteFragment.class);
		// Only the unliked product leaves the list; the other product stays.
		AppDriver.loopUntil(() -> AppDriver.withText(favourites.getView(), "北欧落地灯") == null);
		assertEquals(null, AppDriver.withText(favourites.getView(), "北欧落地灯"));
		assertTrue(AppDriver.texts(favourites.getView()).contains("浅灰三人布艺沙发"));
	}

	@Test
	public void aLikedDesignersPageShowsHimAndOpensHisProjectsAndUnlikedHeLeavesItsTab() throws Exception {
		FavoriteFragment favourites = favourites(4);
		open(favourites.getView(), "设计师阿哲");
		DesignerFragment designer = AppDriver.waitForTop(DesignerFragment.class);
		AppDriver.loopUntil(() -> AppDriver.withText(designer.getView(), "侘寂风茶室") != null);
		// The window's texts must include the designer's details and all four project set titles.
		assertTrue(AppDriver.texts(window).toString(), AppDriver.texts(window).containsAll(Arrays.asList("设计师阿哲",
				"阿哲设计工作室\t\t\t\t设计师", "56", "300元/平米", "杭州90平北欧两居", "新中式三居", "原木风复式", "侘寂风茶室")));
		open(designer.getView(), "原木风复式");
		ProjectViewPagerFragment project = AppDriver.waitForTop(ProjectViewPagerFragment.class);
		AppDriver.loopUntil(() -> "原木风复式".equals(project.getTitleLayoutView().getTitle()));
		assertEquals("原木风复式", project.getTitleLayoutView().getTitle());
		FrontController.getInstance().finishTopFrontStub();
		// Closing the project viewer leaves the designer page on top, and requestLayout lays it
		// out again before the text tap looks for its button.
		designer.getView().requestLayout();
		AppDriver.waitForTop(DesignerFragment.class);
		AppDriver.tap(designer.getView(), "已喜欢");
		// The button's text changes from "已喜欢" to "喜欢" right after the tap.
		assertTrue(AppDriver.texts(designer.getView()).contains("喜欢"));
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.waitForTop(FavoriteFragment.class);
		AppDriver.loopUntil(() -> AppDriver.withText(favourites.getView(), "设计师阿哲") == null);
		assertEquals(null, AppDriver.withText(favourites.getView(), "设计师阿哲"));
	}
}
