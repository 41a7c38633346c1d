/*
 * Checks that SettingsManager writes numbered settings through SqlDatabase, so a second manager
 * over the same file reads them back with their type, and that setting null leaves nothing to
 * read.
 */
package com.yuntongxun.ecsdk.core.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.yuntongxun.ecsdk.core.db.SqlDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Numbered settings kept in SQLite (UserInfoCache over SqlDatabase).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

	@Test
	public void settingsOutliveTheirStoreWithTheirType() {
		Application app = RuntimeEnvironment.getApplication();
		SettingsManager first = new SettingsManager(new SqlDatabase(app, "settings_test.db"));
		first.set(35, "11");
		first.set(7, 42);
		first.set(33, Boolean.TRUE);
		// Setting null after TRUE makes the second manager read null for setting 33.
		first.set(33, null);
		SettingsManager second = new SettingsManager(new SqlDatabase(app, "settings_test.db"));
		assertEquals("11", second.get(35));
		assertEquals(Integer.valueOf(42), second.get(7));
		assertNull(second.get(33));
	}
}
