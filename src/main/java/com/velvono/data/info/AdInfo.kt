/*
 * Only fixes the row type to AD; AdMgr adds such rows to pages.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

/** A native ad cell of a list. */
class AdInfo : SimpleRoleInfo() {
    init {
        type = IRole.TYPE.AD
    }
}
