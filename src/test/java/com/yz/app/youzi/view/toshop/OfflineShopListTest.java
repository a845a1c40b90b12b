package com.yz.app.youzi.view.toshop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The offline shops tab against the stand-in server: pages, filters, sorts and the city. */
@RunWith(RobolectricTestRunner.class)
public class OfflineShopListTest {

	@Rule
	public final AppDriver server = new AppDriver();

	private BrandFragment shops;

	/** The position the app's location gives (read once, when the app first asks for it). */
	@BeforeClass
	public static void position() {
		System.setProperty("youzi.location", "30.30,120.15");
	}

	/** Starts the app and opens the shops tab, waiting for its first page. */
	private void open() throws InterruptedException {
		Youzi youzi = AppDriver.start();
		shops = (BrandFragment) youzi.getMainStub().switchToSubItem(3);
		AppDriver.loopUntil(() -> names().size() == 14);
	}

	/** The shop names of the list's rows, each row made as the list makes it (row 0 is the banner). */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		GridView grid = shops.getView() == null ? null
				: ((BrandGridView) shops.getView().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		for (int i = 1; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.toshop_shop_item_name);
			names.add(name.getText().toString().replaceAll("\\(.*\\)$", ""));
		}
		return names;
	}

	/** Scrolls the list to its end and pulls it up there, as a finger does. */
	private static void pullUp(BrandGridView list) throws InterruptedException {
		list.getRefreshableView().setSelection(list.getRefreshableView().getAdapter().getCount() - 1);
		AppDriver.loop();
		AppDriver.drag(list, list.getHeight() - 10, list.getHeight() - 410);
	}

	/** Picks an option of a tab in the strip over the list, waiting for the list to change. */
	private void choose(String tab, String option) throws InterruptedException {
		List<String> before = names();
		AppDriver.tap(shops.getView(), tab);
		AppDriver.loopUntil(() -> AppDriver.withText(shops.getView(), option) != null);
		AppDriver.tap(shops.getView(), option);
		AppDriver.loopUntil(() -> !names().equals(before));
	}

	@Test
	public void theListPagesByFourteenAndAStyleNarrowsIt() throws Exception {
		open();
		assertEquals("木言家居体验馆", names().get(0));
		pullUp((BrandGridView) shops.getView().findViewById(R.id.pull_refresh_grid));
		AppDriver.loopUntil(() -> names().size() == 15);
		assertEquals("禅意居", names().get(14));

		choose("风格", "中式");
		assertEquals(Arrays.asList("东方雅舍", "明灯坊", "红木世家", "禅意居"), names());
	}

	@Test
	public void eachSortOrdersTheShopsByItsRule() throws Exception {
		open();
		choose("排序", "人气最高");
		assertEquals(Arrays.asList("北欧小屋", "橡木工坊", "光影灯饰", "几何家"), names().subList(0, 4));
		choose("排序", "评价最好");
		assertEquals(Arrays.asList("东方雅舍", "橡木工坊", "素造软装", "木言家居体验馆"), names().subList(0, 4));
		choose("排序", "离我最近");
		assertEquals(Arrays.asList("光影灯饰", "几何家", "木言家居体验馆"), names().subList(0, 3));
		choose("排序", "默认排序");
		assertEquals(Arrays.asList("木言家居体验馆", "光影灯饰", "东方雅舍"), names().subList(0, 3));
	}

	@Test
	public void aRowReusedForAShopWithoutVideoHidesThePlayTag() throws Exception {
		open();
		choose("排序", "离我最近");
		GridView grid = ((BrandGridView) shops.getView().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.toshop_shop_item_videoplay).getVisibility());
		choose("排序", "默认排序");
		row = grid.getAdapter().getView(1, row, grid);
		assertEquals(View.GONE, row.findViewById(R.id.toshop_shop_item_videoplay).getVisibility());
	}

	@Test
	public void aCityNarrowsTheListToItsShops() throws Exception {
		open();
		AppDriver.tap(shops.getView().getRootView(), "杭州");
		AppDriver.tap(shops.getView().getRootView(), "上海");
		AppDriver.loopUntil(() -> names().size() == 2);
		assertEquals(Arrays.asList("海上木作", "外滩灯房"), names());

		// back to the city with more shops than a page: its next page comes when pulled up
		AppDriver.tap(shops.getView().getRootView(), "上海");
		AppDriver.tap(shops.getView().getRootView(), "杭州");
		AppDriver.loopUntil(() -> names().size() == 14);
		pullUp((BrandGridView) shops.getView().findViewById(R.id.pull_refresh_grid));
		AppDriver.loopUntil(() -> names().size() == 15);
		assertEquals(15, names().size());
	}
}
