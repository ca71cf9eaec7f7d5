/*
 * Registers a ContentProvider under MediaStore.AUTHORITY that answers every query with three rows.
 * It then opens ImageSelectActivity and checks that only the two named pictures are listed. Clicks
 * toggle items: item 1 is checked once and item 0 is checked then unchecked. The confirm button
 * therefore returns result code 1 with just b.png and its file URI.
 */
package com.torvedor.nmsy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.torvedor.nmsy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Picking pictures from the device's image store for a post. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest {

	/** The device's media store holding three pictures, one of which has no display name. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes whatever projection the activity asks for, so each row's values
			// line up with it in the order id, display name, path, size.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "1", "a.jpg", "/sdcard/DCIM/a.jpg", 2048 });
			c.addRow(new Object[] { "2", null, "/sdcard/DCIM/unnamed.jpg", 1024 });
			c.addRow(new Object[] { "3", "b.png", "/sdcard/DCIM/b.png", 4096 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void checkedPicturesComeBackWithTheirFiles() {
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		ImageSelectActivity a = Robolectric.buildActivity(ImageSelectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.imageSelect_lv);
		// The row with a null display name is left out, so 3 rows give 2 items, with b.png at
		// position 1.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(0);
		a.findViewById(R.id.imageSelect_enter_btn).performClick();

		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(Arrays.asList("b.png"), shadowOf(a).getResultIntent().getStringArrayListExtra("imageNames"));
		ArrayList<Uri> uris = shadowOf(a).getResultIntent().getParcelableArrayListExtra("imageURIs");
		assertEquals(Arrays.asList(Uri.parse("file:///sdcard/DCIM/b.png")), uris);
	}
}
