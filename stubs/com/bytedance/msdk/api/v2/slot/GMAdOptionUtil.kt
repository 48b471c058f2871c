// Stand-in for the GroMore ad SDK (com.bytedance.msdk): slot options.
package com.bytedance.msdk.api.v2.slot

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption

object GMAdOptionUtil {
    @JvmStatic
    fun getGMAdSlotGDTOption() = GMAdSlotGDTOption.Builder()
}
