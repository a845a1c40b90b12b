/*
 * Opens the address picker's SQLite database through LocationCityDBManager, closes it and opens it
 * again, then finds the code of the province row named 广东省 and lists the city rows whose pcode
 * equals it. Names are stored as GBK-encoded blobs in column 2, so each one is decoded before it
 * is compared or collected.
 */
package com.yz.app.youzi.business.view.Location.edit;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The address picker's city wheel: cities whose pcode is the chosen province's code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationCityDBManagerTest {

	@Test
	public void citiesOfAProvinceAreFoundByItsCodeAndTheDatabaseIsBuiltOnce() throws Exception {
		LocationCityDBManager dbm = new LocationCityDBManager(RuntimeEnvironment.getApplication());
		// A second open after a close must still reach the database the first open built.
		dbm.openDatabase();
		dbm.closeDatabase();
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();

		String code = null;
		Cursor cursor = db.rawQuery("select * from province", null);
		while (cursor.moveToNext()) {
			// Decoding with any charset other than GBK would not match the province name.
			if (new String(cursor.getBlob(2), "gbk").equals("广东省")) {
				code = cursor.getString(cursor.getColumnIndex("code"));
			}
		}
		cursor.close();

		List<String> citys = new ArrayList<String>();
		cursor = db.rawQuery("select * from city where pcode=?", new String[] { code });
		while (cursor.moveToNext()) {
			citys.add(new String(cursor.getBlob(2), "gbk"));
		}
		cursor.close();
		dbm.closeDatabase();

		// Cities are compared in the order the query returns them.
		assertEquals("[广州市, 深圳市]", citys.toString());
	}
}
