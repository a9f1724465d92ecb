/*
 * Reads and writes settings in the private "full_data" preferences file, either through a Context
 * the caller passes or through operationSp, which gets its Context from Koin. Both paths use the
 * same file, so a value written one way can be read the other way when the types match. Writes use
 * apply(), so they are queued and not yet on disk when the call returns. shouldUpdateRadio decides
 * whether radio data is stale from a stored hour, the repository's radio lists and a stored
 * timestamp.
 */
package com.huawei.vassistant.fusion.repository.netapi

import android.content.Context
import android.content.SharedPreferences
import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.TimeUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object SharedPreferencesUtil : KoinComponent {
    private const val ENTER_MAIN_ACTIVITY_TIMES = "enter_main_activity_times"
    private const val FULL_DATA_FILE = "full_data"

    private const val TAG = "FullDataCacheUtil"
    private const val UPDATE_TIME_RADIO = "update_time_radio"
    private const val UPDATE_TIME_RADIO_HOUR = "update_time_radio_hour"

    /**
     * Renames the JVM getter of this delegated property so that it does not clash with
     * getOperationSp().
     */
    @get:JvmName("operationSpLazy")
    private val operationSp: SharedPreferences by lazy {
        // Needs Koin to be started with a Context bound, and runs only on first access.
        get<Context>().getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE)
    }

    fun getString2(context: Context, key: String): String? {
        // A key that was never saved gives an empty string.
        return context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE).getString(key, "")
    }

    fun getBoolean2(context: Context, key: String): Boolean {
        return context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE)
            .getBoolean(key, false)
    }

    fun getLong2(context: Context, key: String): Long {
        // Returns -1 when the key was never saved.
        return context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE).getLong(key, -1)
    }

    fun getEnterMainActivityTimes(context: Context): Int {
        return context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE)
            .getInt(ENTER_MAIN_ACTIVITY_TIMES, 0)
    }

    fun getOperationSp(): SharedPreferences {
        return operationSp
    }

    fun saveAppVersionCode(context: Context, appVersionCode: String, key: String) {
        context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE).edit()
            .putString(key, appVersionCode).apply()
    }

    fun saveLong(context: Context, times: Long, key: String) {
        context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE).edit()
            .putLong(key, times).apply()
    }

    fun saveEnterMainActivityTimes(context: Context, times: Int) {
        context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE).edit()
            .putInt(ENTER_MAIN_ACTIVITY_TIMES, times).apply()
    }

    fun put(key: String, value: Any) {
        VaLog.debug(TAG, "set() $key:{}", value)
        // The value's runtime type picks the typed putter; any other type, such as Double, is
        // logged and not stored.
        if (value is Boolean) {
            getOperationSp().edit().putBoolean(key, value).apply()
        } else if (value is Int) {
            getOperationSp().edit().putInt(key, value).apply()
        } else if (value is Long) {
            getOperationSp().edit().putLong(key, value).apply()
        } else if (value is Float) {
            getOperationSp().edit().putFloat(key, value).apply()
        } else if (value is String) {
            getOperationSp().edit().putString(key, value).apply()
        } else {
            VaLog.error(TAG, "set() Unsupported data type $key")
        }
    }

    fun <T> get2(key: String, defValue: T): T {
        var data: T = defValue
        // The default's runtime type picks the getter, so callers must pass a default of the
        // stored type. An unsupported type returns defValue unchanged, and a stored value of a
        // different type makes SharedPreferences throw ClassCastException.
        when (defValue) {
            is Boolean -> {
                data = getOperationSp().getBoolean(key, defValue) as T
            }
            is Int -> {
                data = getOperationSp().getInt(key, defValue) as T
            }
            is Long -> {
                data = getOperationSp().getLong(key, defValue) as T
            }
            is Float -> {
                data = getOperationSp().getFloat(key, defValue) as T
            }
            is String -> {
                data = getOperationSp().getString(key, defValue) as T
            }
            else -> {
                VaLog.error(TAG, "get() Unsupported data type $key")
            }
        }
        return data
    }

    fun saveBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE).edit()
            .putBoolean(key, value).apply()
    }

    fun getStringData(context: Context, key: String): String? {
        return context.getSharedPreferences(FULL_DATA_FILE, Context.MODE_PRIVATE).getString(key, "")
    }

    fun shouldUpdateRadio(radioRepository: RadioRepository): Boolean {
        // Reads 0 when no hour was saved.
        val updateHourInt = get2(UPDATE_TIME_RADIO_HOUR, 0)
        val curHour = TimeUtil.getHour()
        // If the current hour is below the stored hour, the day has rolled over (for example
        // stored 20, now 8), so a refresh is due.
        if (curHour < updateHourInt) {
            return true
        }
        // Crossing 16:00 since the last update forces a refresh: this holds when the stored hour
        // is at most 15 and the current hour is 16 or later (for example stored 10, now 17).
        if (updateHourInt + 1 <= 16 && 16 <= curHour) {
            return true
        }
        var allRadioInfo = radioRepository.getAllRadioInfo()
        // Empty only when every non-null list is empty; null lists are skipped
        var isEmpty = true
        // If allRadioInfo has no lists at all, isEmpty stays true.
        for (list in allRadioInfo) {
            if (list != null) {
                isEmpty = isEmpty && list.isEmpty()
            }
        }
        VaLog.d(TAG, "allRadioInfo isEmpty=$isEmpty")
        if (isEmpty) {
            return true
        }
        // A missing timestamp reads as 0, so the elapsed time is very large and the six-hour check
        // passes.
        val time = System.currentTimeMillis() - get2(UPDATE_TIME_RADIO, 0L)
        // Six hours is 21,600,000 ms; 6.toLong() makes the product a Long.
        return time > 1000 * 3600 * 6.toLong()
    }
}
