/*
 * Drives the whole app on tab 0, the collection feed, with the AppDriver rule in place. The tests
 * cover paging the feed, searching by hot keyword, by typed word and by Enter, the search history
 * including one that is already full, liking a card and reloading the feed, and the project viewer
 * with its tagged products. Every test starts the app with AppDriver.start() or reuses a helper
 * that does. Results arrive asynchronously, so each step waits with loopUntil or loop before it
 * asserts. The static helpers locate views by shown text, climb from a text to its card, collect
 * views of a class, and scroll a list to its end.
 */
package com.yz.app.youzi.view.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.PreferencesHelper;
import com.yz.app.youzi.view.gallery.gallerysearch.GallerySearchFragment;
import com.yz.app.youzi.view.gallery.gallerysearch.GallerySearchListView;
import com.yz.app.youzi.view.product.ProductFragment;
import com.yz.app.youzi.view.projectdetail.CustomLayoutView;
import com.yz.app.youzi.view.projectdetail.ImageTagView;
import com.yz.app.youzi.view.projectviewpager.ProjectViewPagerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tab 0: the collection feed, liking a project set, the project search and the project viewer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

	/**
	 * Public and annotated with Rule so that JUnit wraps every test in it.
	 */
	@Rule
	public final AppDriver server = new AppDriver();

	/**
	 * switchToSubItem(0) returns the tab's fragment; the feed is the list_view under that
	 * fragment's view.
	 */
	private static CollectionListView feed(Youzi youzi) {
		return (CollectionListView) youzi.getMainStub().switchToSubItem(0).getView().findViewById(R.id.list_view);
	}

	/** Scrolls the list to its end, as a fling would. */
	private static void scrollToEnd(ListView list) throws InterruptedException {
		// Selects the last row that is not a footer, count − 1 − footers: with 12 rows and one
		// footer that is row 10. One loop then lets the list handle the new selection.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		AppDriver.loop();
	}

	/** The card of the feed that shows title. */
	private static CollectionView card(ListView list, String title) {
		// Starts at the view showing the title and climbs parents until it reaches a
		// CollectionView; a title that is not inside a card climbs past the root and fails with an
		// exception.
		View view = AppDriver.withText(list, title);
		while (!(view instanceof CollectionView)) {
			view = (View) view.getParent();
		}
		return (CollectionView) view;
	}

	/** The views of a kind under view. */
	private static <T> List<T> all(View view, Class<T> kind, List<T> out) {
		// Walks depth first, adding a matching group before its children, so get(0) in the tests
		// is the outermost match.
		if (kind.isInstance(view)) {
			out.add(kind.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all(((ViewGroup) view).getChildAt(i), kind, out);
		}
		return out;
	}

	/** The feed's keyword selector, opened from its title bar, once the hot keywords show. */
	private static View hotKeywords(Youzi youzi) throws InterruptedException {
		// Clicking the title bar's right image opens the selector; the wait for "原木" covers the
		// hot keywords arriving after the click.
		CollectionFragment tab = (CollectionFragment) youzi.getMainStub().switchToSubItem(0);
		View selector = tab.getView().findViewById(R.id.layout_card_list_style_select);
		tab.getTitleLayoutView().findViewById(R.id.title_layout_rightimage).performClick();
		AppDriver.loopUntil(() -> AppDriver.withText(selector, "原木") != null);
		return selector;
	}

	@Test
	public void feedShowsTheFirstPageThenPullingUpAddsTheSecond() throws Exception {
		Youzi youzi = AppDriver.start();
		CollectionListView feed = feed(youzi);
		ListView list = feed.getRefreshableView();
		// The first page has arrived once its first card's title shows.
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains("杭州90平北欧两居"));
		// ten cards and the list's own header and footer
		assertEquals(12, list.getCount());

		// The end of page one must show its last card; the drag from y 300 up to 20 is a pull-up,
		// and the row count rising from 12 to 14 marks the second page.
		scrollToEnd(list);
		assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("老房翻新两居"));
		AppDriver.drag(feed, 300, 20);
		AppDriver.loopUntil(() -> list.getCount() == 14);
		scrollToEnd(list);
		assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("侘寂风茶室"));
	}

	@Test
	public void aHotKeywordFindsItsSetsAnUnknownWordNoneAndBothJoinTheHistory() throws Exception {
		View selector = hotKeywords(AppDriver.start());
		// Tapping a hot keyword puts GallerySearchFragment on top, which then loads the sets for
		// that word.
		AppDriver.tap(selector, "原木");

		GallerySearchFragment search = AppDriver.waitForTop(GallerySearchFragment.class);
		ListView found = ((GallerySearchListView) search.getView().findViewById(R.id.galleysearch_list_view)).getRefreshableView();
		AppDriver.loopUntil(() -> AppDriver.texts(found).contains("原木风复式"));
		assertTrue(AppDriver.texts(found).toString(), AppDriver.texts(found).contains("杭州90平北欧两居"));
		// The word finds exactly the two sets named above.
		assertEquals(2, search.getData().size());

		((EditText) search.getTitleLayoutView().findViewById(R.id.project_titleview_search_content)).setText("火星");
		// A word the server does not know, sent with the search button, leaves the result list
		// empty.
		search.getTitleLayoutView().findViewById(R.id.project_titleview_searchimg).performClick();
		AppDriver.loopUntil(() -> search.getData().isEmpty());
		assertEquals(0, search.getData().size());
		// back on the feed, the words show among the history labels
		search.getTitleLayoutView().findViewById(R.id.project_titleview_search_cancel).performClick();
		// Cancel closes the search, and the wait lasts until AppDriver.top() reports no page over
		// the tabs.
		AppDriver.loopUntil(() -> AppDriver.top() == null);
		assertNotNull(AppDriver.withText(selector, "火星"));
		// Both the tapped keyword and the typed word were added to UserManager's history.
		assertTrue(UserManager.getInstance().getHistoryList().containsAll(Arrays.asList("原木", "火星")));
	}

	@Test
	public void enterOnAKeyboardSearchesOnce() throws Exception {
		View selector = hotKeywords(AppDriver.start());
		AppDriver.tap(selector, "原木");
		GallerySearchFragment search = AppDriver.waitForTop(GallerySearchFragment.class);
		AppDriver.loopUntil(() -> search.getData().size() == 2);

		EditText words = (EditText) search.getTitleLayoutView().findViewById(R.id.project_titleview_search_content);
		words.setText("北欧");
		// A key down followed by a key up of Enter is a single press; the wait runs until the new
		// word's one result replaces the keyword's two.
		words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppDriver.loopUntil(() -> search.getData().size() == 1);
		// Ten more loops give a second search, if the press started one, time to land; the result
		// must still hold exactly one set.
		for (int i = 0; i < 10; i++) {
			AppDriver.loop();
		}
		assertEquals(1, search.getData().size());
	}

	@Test
	public void likingASetCountsItAndTheLikeSurvivesAReload() throws Exception {
		Youzi youzi = AppDriver.start();
		CollectionListView feed = feed(youzi);
		ListView list = feed.getRefreshableView();
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains("杭州90平北欧两居"));
		// The card's like view starts unselected, with the card showing a count of 120.
		View like = card(list, "杭州90平北欧两居").findViewById(R.id.collection_item_like);
		assertFalse(like.isSelected());
		assertTrue(AppDriver.texts(card(list, "杭州90平北欧两居")).contains("120"));

		like.performClick();
		// The count shows 121 right after the click, before any loop runs.
		assertTrue(AppDriver.texts(card(list, "杭州90平北欧两居")).contains("121"));
		// the like goes to the server through the native core; then the feed is pulled down to load again
		for (int i = 0; i < 10; i++) {
			AppDriver.loop();
		}
		AppDriver.drag(feed, 20, 300);
		// The downward drag starts a refresh; once the refresh ends, the like must be selected and
		// the count still 121, both as the server now reports them.
		assertTrue(feed.isRefreshing());
		AppDriver.loopUntil(() -> !feed.isRefreshing());
		assertTrue(card(list, "杭州90平北欧两居").findViewById(R.id.collection_item_like).isSelected());
		assertTrue(AppDriver.texts(card(list, "杭州90平北欧两居")).contains("121"));
	}

	@Test
	public void searchingAWordAlreadyInAFullHistoryKeepsAllEight() throws Exception {
		// Eight words, the history's full length in this test, with "原木" last.
		List<String> words = Arrays.asList("客厅", "卧室", "书房", "餐厅", "阳台", "玄关", "厨房", "原木");
		// UserManager is a singleton, so its in-memory history is cleared before the saved list is
		// written and the app starts.
		UserManager.getInstance().getHistoryList().clear();
		// PreferencesHelper is initialised before its first write; the list is saved as a JSON
		// array under "searchlist".
		PreferencesHelper.init(RuntimeEnvironment.getApplication());
		PreferencesHelper.setStringForKey("searchlist", new JSONArray(words).toString());
		View selector = hotKeywords(AppDriver.start());
		AppDriver.tap(selector, "原木");

		GallerySearchFragment search = AppDriver.waitForTop(GallerySearchFragment.class);
		AppDriver.loopUntil(() -> search.getData().size() == 2);
		// Searching a word that is already in the full history leaves the list equal to the saved
		// eight, in the same order.
		assertEquals(words, UserManager.getInstance().getHistoryList());
	}

	@Test
	public void openingASetShowsItsCoverThenItsPicturesWithTheirProductTags() throws Exception {
		Youzi youzi = AppDriver.start();
		ListView list = feed(youzi).getRefreshableView();
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains("杭州90平北欧两居"));
		card(list, "杭州90平北欧两居").findViewById(R.id.collection_item_album).performClick();

		ProjectViewPagerFragment viewer = AppDriver.waitForTop(ProjectViewPagerFragment.class);
		// The first, outermost ViewPager under the viewer.
		ViewPager pager = all(viewer.getView(), ViewPager.class, new ArrayList<ViewPager>()).get(0);
		// This set gives five pages once its pictures have loaded.
		AppDriver.loopUntil(() -> pager.getAdapter().getCount() == 5);
		assertEquals("杭州90平北欧两居", viewer.getTitleLayoutView().getTitle());
		assertTrue(AppDriver.texts(pager).toString(), AppDriver.texts(pager).contains("白墙原木，采光最大化"));

		// Page 1 is the set's first picture; tags are gathered from every CustomLayoutView in the
		// pager, then their titles.
		pager.setCurrentItem(1);
		AppDriver.loop();
		assertTrue(AppDriver.texts(pager).toString(), AppDriver.texts(pager).contains("浅灰布艺沙发配白橡木茶几"));
		List<ImageTagView> tags = new ArrayList<ImageTagView>();
		List<String> titles = new ArrayList<String>();
		for (CustomLayoutView picture : all(pager, CustomLayoutView.class, new ArrayList<CustomLayoutView>())) {
			tags.addAll(picture.getTagViewList());
		}
		for (ImageTagView tag : tags) {
			titles.add(((TextView) tag.getTitle()).getText().toString());
		}
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("浅灰三人布艺沙发", "白橡木圆形茶几", "北欧落地灯")));

		// Tapping the first tag's title opens ProductFragment, which must show that product's
		// name.
		tags.get(0).getTitle().performClick();
		ProductFragment product = AppDriver.waitForTop(ProductFragment.class);
		AppDriver.loopUntil(() -> AppDriver.texts(product.getView()).contains("浅灰三人布艺沙发"));
		assertTrue(AppDriver.texts(product.getView()).toString(), AppDriver.texts(product.getView()).contains("浅灰三人布艺沙发"));
	}

	@Test
	public void theLastSetOfTheFeedShowsEachPictureOnce() throws Exception {
		// The set is the last card of page one, reached by scrolling to the end without loading
		// page two.
		Youzi youzi = AppDriver.start();
		ListView list = feed(youzi).getRefreshableView();
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains("杭州90平北欧两居"));
		scrollToEnd(list);
		card(list, "老房翻新两居").findViewById(R.id.collection_item_album).performClick();

		ProjectViewPagerFragment viewer = AppDriver.waitForTop(ProjectViewPagerFragment.class);
		ViewPager pager = all(viewer.getView(), ViewPager.class, new ArrayList<ViewPager>()).get(0);
		// the cover and the set's two pictures; no set follows it in the feed yet
		AppDriver.loopUntil(() -> pager.getAdapter().getCount() == 3);
		assertEquals(3, pager.getAdapter().getCount());
	}
}
