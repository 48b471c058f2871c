// Stand-in for the GroMore ad SDK (com.bytedance.msdk): one network's slot option.
package com.bytedance.msdk.api.v2.slot.paltform

class GMAdSlotGDTOption private constructor(val downAppConfirmPolicy: Int) {
    class Builder {
        private var policy = 0
        fun setDownAPPConfirmPolicy(policy: Int) = apply { this.policy = policy }
        fun build() = GMAdSlotGDTOption(policy)
    }
}
