/*
 * Drives the app on tab 1, the articles list, with the AppDriver rule in place. The tests cover
 * paging the list, reading an article's page, liking and reloading, sharing, posting a comment and
 * a reply, loading more comments, and being sent to login when no one is logged in. Helpers open
 * the first article from its card's album, pick a bottom-bar slot (0 like, 1 comment, 2 share), go
 * back, and write a comment and send it. Each helper waits with loopUntil for the page or text it
 * needs, so the tests chain them in order.
 */
package com.yz.app.youzi.view.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.view.information.detail.InformationDetailFragment;
import com.yz.app.youzi.view.information.detail.InformationSubmitPinlunFragment;
import com.yz.app.youzi.view.login.LoginFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The articles tab: the list, reading an article, like, share and comments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InformationJobsTest {

	@Rule
	public final AppDriver server = new AppDriver();

	/**
	 * switchToSubItem(1) shows the tab, and the wait runs until the data adapter holds at least
	 * one article.
	 */
	private static InformationListView articles(Youzi youzi) throws InterruptedException {
		youzi.getMainStub().switchToSubItem(1);
		InformationListView list = (InformationListView) youzi.findViewById(R.id.information_list_view);
		AppDriver.loopUntil(() -> count(list) > 0);
		return list;
	}

	private static int count(InformationListView list) {
		// The list's adapter is a HeaderViewListAdapter, so counting its wrapped adapter leaves
		// the header and footer rows out.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the cover of the first article in the list and waits for its page. */
	private static View openFirstArticle(Youzi youzi) throws InterruptedException {
		// Waits for a card view, taps its album, then waits for the detail page on top and for its
		// title text, which marks its content as loaded.
		InformationListView list = articles(youzi);
		AppDriver.loopUntil(() -> list.findViewById(R.id.card) != null);
		((InformationView) list.findViewById(R.id.card)).getAlbum().performClick();
		View page = AppDriver.waitForTop(InformationDetailFragment.class).getView();
		AppDriver.loopUntil(() -> AppDriver.texts(page).contains("小户型客厅的五个收纳技巧"));
		return page;
	}

	private static View bottomItem(View page, int slot) {
		// Child slot of the detail page's bottom bar, used here as 0 like, 1 comment and 2 share.
		return ((ViewGroup) page.findViewById(R.id.information_detail_bottom_layout)).getChildAt(slot);
	}

	private static void back(Youzi youzi) throws InterruptedException {
		// onBackPressed closes the detail page; the wait runs until it is no longer on top.
		youzi.onBackPressed();
		AppDriver.loopUntil(() -> !(AppDriver.top() instanceof InformationDetailFragment));
	}

	/** Writes text on the comment page that is on top and sends it. */
	private static void send(Youzi youzi, String text) throws InterruptedException {
		View page = AppDriver.waitForTop(InformationSubmitPinlunFragment.class).getView();
		((EditText) page.findViewById(R.id.information_submitpinlun_edit)).setText(text);
		// The send button is found by its text across the whole window's decor view; the wait for
		// the detail page marks the comment page as closed.
		AppDriver.tap(youzi.getWindow().getDecorView(), "发送");
		AppDriver.loopUntil(() -> AppDriver.top() instanceof InformationDetailFragment);
	}

	@Test
	public void theListShowsTenArticlesAndPullingUpAtTheEndBringsTheRest() throws Exception {
		InformationListView list = articles(AppDriver.start());
		assertEquals(10, count(list));

		ListView rows = list.getRefreshableView();
		// Selecting at the data count puts the list at its end; the drag starts near the bottom
		// and moves up in 20-pixel steps to minus the height, a pull-up.
		rows.setSelection(count(list));
		AppDriver.loop();
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, list.getHeight() - 10, 0));
		for (int y = list.getHeight() - 30; y >= -list.getHeight(); y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -list.getHeight(), 0));
		AppDriver.loopUntil(() -> count(list) > 10);
		// Ten articles come first, and the second page adds two.
		assertEquals(12, count(list));
	}

	@Test
	public void anArticleShowsItsAuthorParagraphsProductAndComments() throws Exception {
		List<String> texts = new ArrayList<String>();
		for (String text : AppDriver.texts(openFirstArticle(AppDriver.start()))) {
			// Texts are trimmed before matching, so any leading or trailing space in a view does
			// not fail containsAll.
			texts.add(text.trim());
		}
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("设计师阿哲", "墙面是小户型最容易被忽略的收纳空间。",
				"铁艺置物架", "沙发背后留出20厘米，放一排窄柜。", "更多收纳好物", "收纳专场", "整墙书架的实景",
				"洞洞板也很好用。", "收纳篮很实用。")));
	}

	@Test
	public void aLikeChangesTheCountAndIsKept() throws Exception {
		// Starts logged in with a seeded account, since liking needs one.
		Youzi youzi = AppDriver.startAs("13800000002", "abc123");
		View page = openFirstArticle(youzi);
		// The page shows three times the count the server gives (4 likes).
		assertEquals("12", AppDriver.texts(bottomItem(page, 0)).get(0));
		// The like raises the shown 12 to 13.
		bottomItem(page, 0).performClick();
		AppDriver.loopUntil(() -> AppDriver.texts(bottomItem(page, 0)).contains("13"));
		assertEquals("13", AppDriver.texts(bottomItem(page, 0)).get(0));

		back(youzi);
		View again = openFirstArticle(youzi);
		// Reopening reloads from the server: five likes show as 15, and the unlike then moves the
		// shown count down one, to 14.
		AppDriver.loopUntil(() -> AppDriver.texts(bottomItem(again, 0)).contains("15"));
		assertEquals("15", AppDriver.texts(bottomItem(again, 0)).get(0));
		bottomItem(again, 0).performClick();
		AppDriver.loopUntil(() -> AppDriver.texts(bottomItem(again, 0)).contains("14"));
		assertEquals("14", AppDriver.texts(bottomItem(again, 0)).get(0));
	}

	@Test
	public void shareHandsTheServersShareAddressToTheShareService() throws Exception {
		View page = openFirstArticle(AppDriver.start());
		bottomItem(page, 2).performClick();
		// The share's result shows as a toast; its text must carry the server's share address for
		// article 1 with subjectType 0.
		AppDriver.loopUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(),
				ShadowToast.getTextOfLatestToast().contains("http://share.example/share.php?id=1&subjectType=0"));
	}

	@Test
	public void aPostedCommentAndAReplyComeBackFromTheServer() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		View page = openFirstArticle(youzi);
		// For a logged-in user, slot 1 opens the comment page that send fills in.
		bottomItem(page, 1).performClick();
		send(youzi, "客厅好看");
		assertTrue(AppDriver.texts(page).contains("客厅好看"));

		back(youzi);
		View again = openFirstArticle(youzi);
		AppDriver.loopUntil(() -> AppDriver.texts(again).contains("客厅好看"));
		// Tapping an existing comment makes the next comment a reply to it; the reply returns with
		// a prefix naming the author of the comment it answers.
		AppDriver.tap(again, "收纳篮很实用。");
		send(youzi, "谢谢推荐");

		back(youzi);
		View third = openFirstArticle(youzi);
		AppDriver.loopUntil(() -> AppDriver.texts(third).contains("回复“木木”: 谢谢推荐"));
		assertTrue(AppDriver.texts(third).containsAll(Arrays.asList("客厅好看", "回复“木木”: 谢谢推荐")));
	}

	@Test
	public void moreCommentsAfterAPostedOneRepeatNoneShown() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		View page = openFirstArticle(youzi);
		bottomItem(page, 1).performClick();
		send(youzi, "客厅好看");
		// After a post, loading more comments moves slot 1's count to 4, while the comment already
		// shown must appear exactly once.
		page.findViewById(R.id.information_pinlun_get_morecontent).performClick();
		AppDriver.loopUntil(() -> AppDriver.texts(bottomItem(page, 1)).contains("4"));
		assertEquals(1, Collections.frequency(AppDriver.texts(page), "收纳篮很实用。"));
	}

	@Test
	public void anAnonymousUserIsSentToLoginToComment() throws Exception {
		View page = openFirstArticle(AppDriver.start());
		// With no one logged in, slot 1 leads to LoginFragment instead of the comment page.
		bottomItem(page, 1).performClick();
		AppDriver.waitForTop(LoginFragment.class);
	}
}
