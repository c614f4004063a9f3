/*
 * Typed get and put helpers over MMKV's default instance. Each put calls the encode overload for
 * the parameter's type, so read a key with the getter matching the type it was put with.
 */
package com.privifen.aftertaxcalc.util

import com.tencent.mmkv.MMKV

/** 键值存储入口：包装 MMKV 默认实例，需先在 Application 中 MMKV.initialize。 */
object MMKVStore {

    /**
     * Fetched on every access, so MMKV.initialize only has to run before the first call, not
     * before this object loads.
     */
    private val kv: MMKV get() = MMKV.defaultMMKV()

    fun getDouble(key: String, default: Double): Double = kv.decodeDouble(key, default)

    fun putDouble(key: String, value: Double) {
        kv.encode(key, value)
    }

    fun getInt(key: String, default: Int): Int = kv.decodeInt(key, default)

    fun putInt(key: String, value: Int) {
        kv.encode(key, value)
    }

    /**
     * decodeString can yield null, which falls back to default.
     */
    fun getString(key: String, default: String): String = kv.decodeString(key, default) ?: default

    fun putString(key: String, value: String) {
        kv.encode(key, value)
    }

    fun getBoolean(key: String, default: Boolean): Boolean = kv.decodeBool(key, default)

    fun putBoolean(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    fun remove(key: String) {
        kv.removeValueForKey(key)
    }
}
