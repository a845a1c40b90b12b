package com.yz.app.youzi.view.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.view.gallery.gallerysearch.GallerySearchFragment;
import com.yz.app.youzi.view.gallery.gallerysearch.GallerySearchListView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 0: the collection feed, liking a project set, the project search and the project viewer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

	@Rule
	public final AppDriver server = new AppDriver();

	private static CollectionListView feed(Youzi youzi) {
		return (CollectionListView) youzi.getMainStub().switchToSubItem(0).getView().findViewById(R.id.list_view);
	}

	/** Scrolls the list to its end, as a fling would. */
	private static void scrollToEnd(ListView list) throws InterruptedException {
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		AppDriver.loop();
	}

	@Test
	public void feedShowsTheFirstPageThenPullingUpAddsTheSecond() throws Exception {
		Youzi youzi = AppDriver.start();
		CollectionListView feed = feed(youzi);
		ListView list = feed.getRefreshableView();
		AppDriver.loopUntil(() -> AppDriver.texts(list).contains("杭州90平北欧两居"));
		// ten cards and the list's own header and footer
		assertEquals(12, list.getCount());

		scrollToEnd(list);
		assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("老房翻新两居"));
		AppDriver.drag(feed, 300, 20);
		AppDriver.loopUntil(() -> list.getCount() == 14);
		scrollToEnd(list);
		assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("侘寂风茶室"));
	}

	@Test
	public void aHotKeywordFindsItsSetsAnUnknownWordNoneAndBothJoinTheHistory() throws Exception {
		Youzi youzi = AppDriver.start();
		CollectionFragment tab = (CollectionFragment) youzi.getMainStub().switchToSubItem(0);
		View selector = tab.getView().findViewById(R.id.layout_card_list_style_select);
		tab.getTitleLayoutView().findViewById(R.id.title_layout_rightimage).performClick();
		AppDriver.loopUntil(() -> AppDriver.withText(selector, "原木") != null);
		AppDriver.tap(selector, "原木");

		GallerySearchFragment search = AppDriver.waitForTop(GallerySearchFragment.class);
		ListView found = ((GallerySearchListView) search.getView().findViewById(R.id.galleysearch_list_view)).getRefreshableView();
		AppDriver.loopUntil(() -> AppDriver.texts(found).contains("原木风复式"));
		assertTrue(AppDriver.texts(found).toString(), AppDriver.texts(found).contains("杭州90平北欧两居"));
		assertEquals(2, search.getData().size());

		((EditText) search.getTitleLayoutView().findViewById(R.id.project_titleview_search_content)).setText("火星");
		search.getTitleLayoutView().findViewById(R.id.project_titleview_searchimg).performClick();
		AppDriver.loopUntil(() -> search.getData().isEmpty());
		assertEquals(0, search.getData().size());
		assertTrue(UserManager.getInstance().getHistoryList().containsAll(Arrays.asList("原木", "火星")));
	}
}
