/*
 * Shared helpers for the ad code: asset text, app and screen facts, and timers kept in the
 * app_utils SharedPreferences. AppUtils.freeze is the core timer, storing a start stamp and a run
 * count per key; AdUtil.checkInterval builds on it under an interval_ prefix, and isDurationPassed
 * keeps its own duration_ stamp.
 */
package app.ad

import android.app.Application
import android.content.Context
import android.os.Build
import app.memory.Clock
import com.lanmetec.component.AppContext
import com.lanmetec.component.Logger
import com.lanmetec.component.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.IOException

typealias AdKeyLoader = AssetReader

/**
 * Reads the text of an asset; a missing asset gives the default, or "".
 */
class AssetReader {
    /**
     * Set by read or load; readText uses whichever path was set last.
     */
    var path = ""

    fun read(path: String) = apply { this.path = path }

    fun load(path: String) = read(path)

    fun readText(def: String? = null): String = try {
        // Decodes the whole asset as UTF-8; only an IOException, such as a missing asset, falls
        // back to def.
        AppContext.getContext().assets.open(path).use { it.readBytes().toString(Charsets.UTF_8) }
    } catch (e: IOException) {
        def ?: ""
    }

    fun parse(def: String?) = readText(def)
}

object AppHolder {
    fun app(): Application = AppContext.getApplication()
}

object ScreenInfo {
    fun width(): Int = AppContext.getContext().resources.displayMetrics.widthPixels
}

enum class Manufacturer { HUAWEI }

object DeviceInfo {
    fun appVersion(): String {
        val context = AppContext.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun isBrand(m: Manufacturer): Boolean = Build.MANUFACTURER.equals(m.name, ignoreCase = true)
}

object AdUtil {
    val logger: Logger by ServiceLocator.getLogger("ad_util")

    /**
     * Runs block while the key's interval, started by the last stamp, has not run out; otherwise
     * stamps the key now.
     */
    fun checkInterval(key: String, seconds: Long, block: () -> Unit) {
        // The block handed to freeze returns Unit, so freeze gives null only while the key is
        // frozen. With seconds 60, a first call stamps and skips block, and a call 10 s later runs
        // it.
        if (AppUtils.freeze("interval_$key", seconds) { } == null) block()
    }
}

object AppUtils {
    /**
     * The app's own settings, with the put calls that SharedPreferences leaves to an editor.
     */
    class Prefs(private val sp: android.content.SharedPreferences) {
        fun getBoolean(key: String, def: Boolean) = sp.getBoolean(key, def)
        fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
        fun getLong(key: String) = sp.getLong(key, 0L)
        fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    }

    fun getPrefs() = Prefs(AppHolder.app().getSharedPreferences("app_utils", Context.MODE_PRIVATE))

    /**
     * Runs block with the key's run count when the key is not frozen, then freezes it for seconds;
     * a frozen key gives null.
     */
    fun <R> freeze(key: String, seconds: Long, block: (count: Int) -> R): R? {
        val prefs = getPrefs()
        val stamp = freezeTime(key)
        // A zero stamp, never set or cleared by clearFreeze, is never frozen. With seconds 30 and
        // a stamp 20 000 ms old, 20 000 < 30 000, so this gives null and the count stays.
        if (stamp > 0 && Clock.now() - stamp < seconds * 1000) return null
        val count = prefs.getLong("freeze_count_$key").toInt() + 1
        // Stamp and count are saved before block runs, so a block that throws still leaves the key
        // frozen and counted.
        prefs.putLong("freeze_$key", Clock.now())
        prefs.putLong("freeze_count_$key", count.toLong())
        return block(count)
    }

    fun clearFreeze(key: String) = getPrefs().putLong("freeze_$key", 0L)

    fun freezeTime(key: String): Long = getPrefs().getLong("freeze_$key")

    /**
     * The first call stamps the key; true once seconds have passed since that stamp.
     */
    fun isDurationPassed(key: String, seconds: Long): Boolean {
        val prefs = getPrefs()
        val stamp = prefs.getLong("duration_$key")
        // The stamping call still sees 0 and gives false. With seconds 3600, a call two hours
        // later gives true, and so does every later one, since nothing resets the stamp.
        if (stamp == 0L) prefs.putLong("duration_$key", Clock.now())
        return stamp > 0 && Clock.now() - stamp >= seconds * 1000
    }

    fun isSdkAtLeast(v: Int) = Build.VERSION.SDK_INT >= v

    /**
     * Calls tick every stepMs with the time spent so far until it returns true or totalMs passes,
     * then onExit on the main thread.
     */
    suspend fun pollUntil(totalMs: Long, stepMs: Long, tick: (elapsedMs: Long) -> Boolean, onExit: (success: Boolean, elapsedMs: Long) -> Unit) {
        var elapsed = 0L
        // tick runs once at 0 ms before any delay, and the loop can tick past totalMs: totalMs
        // 1000 with stepMs 300 ticks at 0, 300, 600, 900 and 1200.
        var success = tick(elapsed)
        while (!success && elapsed < totalMs) {
            delay(stepMs)
            elapsed += stepMs
            success = tick(elapsed)
        }
        withContext(Dispatchers.Main) { onExit(success, elapsed) }
    }
}
