/*
 * Names the ad manager type for ad code, reads the device language used to pick per-language ad
 * ids, and runs trace blocks only while the shared debug flag is on.
 */
package ad

import adsupport.DebugFlags
import com.lanmetec.component.AdManager
import java.util.Locale

typealias AdService = AdManager

object AdEnv {
    /**
     * The language of the device, e.g. "zh": ids under "<key>_zh" win over "<key>".
     */
    fun getLocaleSuffix(): String = Locale.getDefault().language
}

object AdLog {
    /**
     * Runs the block only in debug mode.
     */
    fun trace(block: () -> Unit) {
        if (DebugFlags.isDebug()) block()
    }
}
