/*
 * Stores small typed values per integer id in the userinfo table and caches each row in memory
 * after the first read. Reads turn the stored type code back into a boxed value. Writes store the
 * value's string form with its type code, skip unchanged values, and notify listeners using the id
 * as the key.
 */
package com.yuntongxun.ecsdk.core.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.core.log.ECLogger;

import java.util.HashMap;

public class UserInfoCache extends com.yuntongxun.ecsdk.core.store.CallbackManager {
    private static final String TAG = ECLogger.getTag(UserInfoCache.class);
    private com.yuntongxun.ecsdk.core.db.SqlDatabase database;
    private HashMap<Integer, UserInfoItem> userInfoCache;

    public UserInfoCache(com.yuntongxun.ecsdk.core.db.SqlDatabase database) {
        this.userInfoCache = new HashMap(100);
        this.database = database;
    }

    public final Object getUserInfo(int id, Object defaultValue) {
        UserInfoItem item;
        // A lookup with no matching row is cached too, so the table is queried once per id until
        // setUserInfo evicts the entry.
        if ((item = this.userInfoCache.get(id)) == null) {
            item = new UserInfoItem();
            Cursor cursor;
            if ((cursor = this.database.query("userinfo", "id=" + id)).getCount() > 0) {
                cursor.moveToFirst();
                // Columns 1 and 2 are read as the type code and the string value.
                item.type = cursor.getInt(1);
                item.value = cursor.getString(2);
            }
            cursor.close();
            this.userInfoCache.put(id, item);
        }
        if (item.type != -1) {
            int type = item.type;
            String value = item.value;

            // Codes match getValueType; for example, type 4 with "true" returns Boolean.TRUE and
            // type 1 with "42" returns Integer 42.
            switch (type) {
                case 1:
                    return Integer.valueOf(value);
                case 2:
                    return Long.valueOf(value);
                case 3:
                    return value;
                case 4:
                    return Boolean.valueOf(value);
                case 5:
                    return Float.valueOf(value);
                case 6:
                    return Double.valueOf(value);
                default:
                    return null;
            }
        } else {
            return defaultValue;
        }
    }

    public final void setUserInfo(int id, Object value) {
        // Reading first fills the cache, and the entry is evicted right after so the next read
        // reloads what this call writes.
        Object oldValue = this.getUserInfo(id, null);
        this.userInfoCache.remove(id);
        if (value == null && oldValue != null) {
            this.database.delete("userinfo", "id=" + id, null);
            this.dispatchToListeners(String.valueOf(id));
        } else if (value == null && oldValue == null || oldValue != null && oldValue.toString().equals(value.toString()) && getValueType(oldValue) == getValueType(value)) {
            // value unchanged, nothing to store
        } else {
            ContentValues values;
            (values = new ContentValues()).put("id", id);
            int type;
            // A value of an unsupported type writes nothing and sends no notification.
            if ((type = getValueType(value)) != -1) {
                values.put("type", type);
                values.put("value", value.toString());
                this.database.replace("userinfo", "id", values);
                this.dispatchToListeners(String.valueOf(id));
            }
        }
    }

    /**
     * Maps a boxed value to its stored type code, from 1 for Integer to 6 for Double, and -1 for
     * any other type.
     */
    private static int getValueType(Object value) {
        if (value instanceof Integer) {
            return 1;
        } else if (value instanceof Long) {
            return 2;
        } else if (value instanceof String) {
            return 3;
        } else if (value instanceof Boolean) {
            return 4;
        } else if (value instanceof Float) {
            return 5;
        } else if (value instanceof Double) {
            return 6;
        } else {
            ECLogger.error(TAG, "unresolve failed, unknown type=" + value.getClass().toString());
            return -1;
        }
    }

}
