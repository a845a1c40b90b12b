/*
 * Checks three pager adapters, each built on a fresh Robolectric FragmentActivity's support
 * fragment manager: the order-status pager, the product-category pager and the favourites pager.
 * Each test first compares the page count and titles with an expected list. It then checks what
 * the page under a tab holds, either by reading a private field of the fragment that getItem
 * returns through the reflective field helper, or by firing a page's count callback and reading
 * the label on the tab bar. setUp runs before every test, so no fragment manager state carries
 * from one test to the next.
 */
package com.yz.app.youzi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.whl.handytabbar.HandyTabBar;
import com.whl.handytabbar.TabBarStyle;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.model.PropertyModel;
import com.yz.app.youzi.business.view.MineIndent.BaseMineIndentFragment;
import com.yz.app.youzi.view.mine.mineindent.MineIndentPagerAdapter;
import com.yz.app.youzi.view.mine.myfavorite.FavFragment;
import com.yz.app.youzi.view.mine.myfavorite.FavoritePagerAdapter;
import com.yz.app.youzi.view.mine.myfavorite.FavoriteTabLayout;
import com.yz.app.youzi.view.singleproduct.SingleProductItemFragment;
import com.yz.app.youzi.view.singleproduct.SingleProductTabAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The tabbed screens' pagers: which page stands under which tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabPagerAdaptersTest {
	/**
	 * Recreated by setUp before each test; its support fragment manager goes to every adapter
	 * built here.
	 */
	private FragmentActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so its fragment manager is
		// ready before any adapter is built on it.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * Reads the named field declared by the owner's runtime class, lifting the access check with
	 * setAccessible; a missing name surfaces as the reflection exception and fails the test.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Tab i lists the orders of status i+1 (the index SwitchToMineIndentWithSubTab takes). */
	@Test
	public void orderTabsFollowTheOrderStatuses() throws Exception {
		MineIndentPagerAdapter adapter = new MineIndentPagerAdapter(activity, activity.getSupportFragmentManager());
		String[] titles = {"全部", "待付款", "已付款", "已发货", "已完成"};
		// The title array fixes the expected count, so a tab added to the adapter without a
		// matching title here fails this line.
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], adapter.getPageTitle(i));
			BaseMineIndentFragment page = (BaseMineIndentFragment) adapter.getItem(i);
			// Worked example: i = 0, titled "全部", expects iShowType 1, and i = 4, the last tab,
			// expects 5; field returns a boxed Integer, which assertEquals(Object, Object)
			// compares with the autoboxed i + 1.
			assertEquals(i + 1, field(page, "iShowType"));
		}
	}

	@Test
	public void productTabsFollowTheCategories() throws Exception {
		// Only each model's name is set; the adapter's page count and titles come from this list
		// in its order.
		List<PropertyModel> cates = new ArrayList<PropertyModel>();
		for (String name : new String[] {"全部", "沙发", "灯具"}) {
			PropertyModel cate = new PropertyModel();
			cate.name = name;
			cates.add(cate);
		}
		SingleProductTabAdapter adapter = new SingleProductTabAdapter(activity, activity.getSupportFragmentManager(), cates);
		assertEquals(3, adapter.getCount());
		assertEquals("灯具", adapter.getPageTitle(2));
		// assertSame proves the page at index 2 holds the very model object taken from the list,
		// not just one with an equal name.
		assertSame(cates.get(2), field(adapter.getItem(2), "mPropertyModel"));
	}

	/** A favourites page's item count shows on its own tab. */
	@Test
	public void favouriteCountsShowOnTheirTabs() {
		FavoritePagerAdapter adapter = new FavoritePagerAdapter(activity, activity.getSupportFragmentManager());
		// The pager gets the adapter and the tab bar is attached to that pager before SetTabBar,
		// so the per-tab views that the count is later written into exist first.
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(adapter);
		HandyTabBar tabBar = new HandyTabBar(activity);
		tabBar.attachToViewPager(pager, new FavoriteTabLayout(), new TabBarStyle.Builder(activity).build());
		adapter.SetTabBar(tabBar);

		FavFragment projects = (FavFragment) adapter.getItem(2);
		// The page at index 2 reports a count of 7 through its own callback, naming itself as the
		// source.
		projects.onCountChanged(projects, 7);

		// The tab bar's first child holds one view per tab; tab 2 must show "7" while tab 1, never
		// notified, keeps "0", so a count reaches only the tab of the page that sent it.
		ViewGroup tabs = (ViewGroup) tabBar.getChildAt(0);
		assertEquals("7", ((TextView) tabs.getChildAt(2).findViewById(R.id.profile_favorite_tab_count)).getText().toString());
		assertEquals("0", ((TextView) tabs.getChildAt(1).findViewById(R.id.profile_favorite_tab_count)).getText().toString());
	}
}
