/*
 * Covers two home screens of the older layout. The headlines screen loads a category's news
 * asynchronously into its ListView and keeps the first page in LocalDataDao. The shortcut settings
 * screen lets a hidden item be added and, on commit, writes it to the item table that queryItems
 * reads.
 */
package com.torvedor.nmsy.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ItemEn;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.ui.company.TcompSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Home screens of the old shell: the headline lists and the shortcut settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TcompSupport {

	@Test
	public void headlinesListShowsTheCategorysNewsAndCachesIt() throws Exception {
		// Category 1 (税务要闻) asks the server for type 103.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HeadlinesActivity.class).putExtra("index", 1);
		Activity a = Robolectric.buildActivity(HeadlinesActivity.class, open).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.headLines_listview);
		waitFor(() -> items(list).size() > 0);
		List<String> titles = new ArrayList<String>();
		for (Object o : items(list)) titles.add(((NewsEn) o).getTitle());
		// The titles are compared in list order, so the order the server returns is checked too.
		assertEquals("[个人所得税专项附加扣除标准提高, 小规模纳税人增值税减免政策延续]", titles.toString());

		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The content TextView of a row shows the news summary.
		assertEquals("三项专项附加扣除标准提高。", ((TextView) row.findViewById(R.id.item_content_tv)).getText().toString());
		// Page 1 is kept for the next opening.
		assertEquals(2, new LocalDataDao(a).getNews(1).size());
	}

	@Test
	public void shortcutSettingsWriteTheItemTable() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeItemSettingActivity.class).putExtra("isShortcuts", true);
		Activity a = Robolectric.buildActivity(HomeItemSettingActivity.class, open).setup().get();
		ListView list = (ListView) a.findViewById(R.id.itemSetting_listView);
		List<Object> shown = items(list);
		// All four shortcut items are listed before any change.
		assertEquals(4, shown.size());
		int row = -1;
		for (int i = 0; i < shown.size(); i++) {
			if ("地税通讯录".equals(((ItemEn) shown.get(i)).getName())) row = i;
		}
		// row stays -1 if the item is missing, and getView would then fail, so its presence is
		// checked implicitly.
		View v = list.getAdapter().getView(row, null, list);
		View add = v.findViewById(R.id.item_add_button);
		assertEquals(View.VISIBLE, add.getVisibility());
		// Adding swaps the row's add button for the delete button.
		add.performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.item_del_btn).getVisibility());

		a.findViewById(R.id.item_commit).performClick();
		assertTrue(a.isFinishing());
		// After the commit, the shown shortcuts read from the table are exactly the added item.
		ArrayList<ItemEn> showing = new LocalDataDao(a).queryItems(2, 1, "", -1);
		assertEquals(1, showing.size());
		assertEquals("地税通讯录", showing.get(0).getName());
	}
}
