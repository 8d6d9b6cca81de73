/*
 * Keeps settings as strings, with an in-memory cache in front of two SharedPreferences files. A
 * read checks the cache, then "settingsMessage", then "settings", and caches any value it finds. A
 * write updates the cache at once and passes persistence to CallbackRunner on the task executor's
 * dispatcher. Numbers are read back as text and parsed.
 */
package app.render

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

import app.dispatch.CallbackRunner

import java.util.concurrent.ConcurrentHashMap

class SettingsStore constructor(val app: GameApplicationFull) {

    /**
     * A cached entry takes priority over both files. Missing keys are never cached, so each call
     * looks them up again.
     */
    val valueCache = ConcurrentHashMap<String, String>()
    val settingsPrefs: SharedPreferences = app.getSharedPreferences("settingsMessage", MODE_PRIVATE)

    fun getValue(valueName: String): String? {
        var x: String? = null

        x = valueCache[valueName]
        if (x == null) {
            val settings =
                if (settingsPrefs.contains(valueName)) {
                    settingsPrefs
                } else {
                    app.getSharedPreferences("settings", MODE_PRIVATE)
                        .takeIf { it.contains(valueName) }  //else null if not contains
                }
            if (settings != null) {
                x = readValue(settings, valueName)
            }
            if (x != null) {
                valueCache.put(valueName, x)
            }
        }
        return x
    }

    fun getInt(valueName: String): Int {
        return try {
            val value: String? = getValue(valueName)
            // A missing key or the text "null" gives 0. Non-numeric text throws
            // NumberFormatException, which is caught here and also gives 0.
            if (value == null || value == "null") 0 else value.toInt()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            0
        }
    }

    fun getIntOrNull(valueName: String): Int? {
        return try {
            val value: String? = getValue(valueName)
            if (value != null) {
                value.toInt()
            } else {
                null
            }
        } catch (ex: ClassCastException) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Tries string, int, float and boolean in turn and moves on whenever a getter throws
     * ClassCastException. A stored int 3 comes back as "3" and a boolean true as "true". If all
     * four getters fail, it returns null.
     */
    fun readValue(settings: SharedPreferences, valueName: String): String? {
        try {
            return settings.getString(valueName, null)
        } catch (ignore: ClassCastException) {
            try {
                return settings.getInt(valueName, 0).toString()
            } catch (ignore: ClassCastException) {
                try {
                    return settings.getFloat(valueName, 0f).toString()
                } catch (ignore: ClassCastException) {
                    try {
                        return java.lang.Boolean.valueOf(settings.getBoolean(valueName, false))
                            .toString()
                    } catch (exx: ClassCastException) {
                        exx.printStackTrace()
                        app.logger().log("Storage Error!!!!")
                    }
                }
            }
        }
        return null
    }

    fun getString(valueName: String) = getValue(valueName)
    fun read(valueName: String) = getValue(valueName)
    fun put(value: Any, valueName: String) = putValue(value, valueName)
    val preferences get() = settingsPrefs

    fun putInt(value: Int, valueName: String) = putValue(value, valueName)

    fun putValue(value: Any, valueName: String) {
        valueCache.put(valueName, value.toString())
        app.taskExecutor().runOnDispatcher(
            CallbackRunner(this, valueName, value)
        )
    }
}
