/*
 * Sets the row type to GAME_ITEM; a subclass init may change it afterwards.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

/** A handbook item. */
open class BaseGameInfo : SimpleRoleInfo() {
    init {
        type = IRole.TYPE.GAME_ITEM
    }
}
