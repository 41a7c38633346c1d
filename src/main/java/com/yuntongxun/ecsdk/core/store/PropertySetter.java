/*
 * Writes a setting by its number; SettingsManager implements it on the "userinfo" table.
 */
package com.yuntongxun.ecsdk.core.store;

/**
 * Writes a numbered setting. The account's settings (SettingsManager) take the trace policy the
 * server sends through this.
 */
public interface PropertySetter {

    void set(int id, Object value);
}
