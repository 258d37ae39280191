// Stand-in for the crash reporter's settings: the loaded app settings, the JSON transforms, its clock, file store and stream helpers.
package settings

import android.util.Log
import org.json.JSONObject
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream

class AppSettings

class Settings(val cacheDurationSeconds: Int, val expiresAtMillis: Long)

interface SettingsJsonTransform {
    fun buildFromJson(currentTimeProvider: CurrentTimeProvider, json: JSONObject): Settings
}

class SettingsV3JsonTransform : SettingsJsonTransform {
    /**
     * Reads only cache_duration; the Crashlytics transform also parses the session and feature
     * settings.
     */
    override fun buildFromJson(currentTimeProvider: CurrentTimeProvider, json: JSONObject): Settings {
        val duration = json.optInt("cache_duration", 3600)
        return Settings(duration, currentTimeProvider.getCurrentTimeMillis() + duration * 1000L)
    }
}

class DefaultSettingsJsonTransform(val version: Int) : SettingsJsonTransform {
    override fun buildFromJson(currentTimeProvider: CurrentTimeProvider, json: JSONObject) =
        Settings(3600, currentTimeProvider.getCurrentTimeMillis() + 3600_000L)
}

open class CurrentTimeProvider {
    open fun getCurrentTimeMillis() = System.currentTimeMillis()
}

class FileStore(@JvmField val filesDir: File)

object CommonUtils {
    @JvmStatic
    fun streamToString(stream: InputStream) = stream.readBytes().toString(Charsets.UTF_8)

    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
