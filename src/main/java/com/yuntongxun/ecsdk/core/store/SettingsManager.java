/*
 * Reads and writes numbered settings through UserInfoCache on a "userinfo" table of id, type and
 * value. One shared instance sits in its own database file; each account's storage creates another
 * on that account's database. The table is created in the constructor, after the superclass has
 * been given the database.
 */
package com.yuntongxun.ecsdk.core.store;

import com.yuntongxun.ecsdk.core.connection.CoreState;
import com.yuntongxun.ecsdk.core.db.SqlDatabase;

/**
 * Numbered settings kept in the "userinfo" table of a database. getInstance() holds the SDK's own
 * settings (server environment 32, pull-all-versions flag 33, device type 35, account prefix 25);
 * each account's storage has one for that account (AccountStorage.getConfigStore()).
 */
public class SettingsManager extends UserInfoCache implements PropertySetter {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SettingsManager instance;

    public SettingsManager(SqlDatabase database) {
        super(database);
        database.execSQL("CREATE TABLE IF NOT EXISTS userinfo (id INTEGER PRIMARY KEY, type INTEGER, value TEXT)");
    }

    /**
     * Opened on first use in the service's context.
     */
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            // Needs CoreState's context at the first call; later calls reuse this instance.
            instance = new SettingsManager(new SqlDatabase(CoreState.getContext(), "ecsdk_settings.db"));
        }
        return instance;
    }

    /**
     * The stored value, or null when the setting was never written.
     */
    public final Object get(int id) {
        // Passes null as the default, so a never-written id reads as null.
        return getUserInfo(id, null);
    }

    @Override
    public final void set(int id, Object value) {
        // set is the PropertySetter entry point and only delegates to the cache.
        setUserInfo(id, value);
    }
}
