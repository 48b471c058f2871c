/*
 * One text file under files/cache that the caller reads, overwrites or deletes.
 */
package com.velvono.util

import com.lanmetec.component.AppContext
import java.io.File

/** A text file named [key] under the app's files/cache folder. */
class CacheFile(key: String) {
    private val file = File(File(AppContext.getContext().filesDir, "cache"), key)

    /**
     * A missing or unreadable file gives def.
     */
    fun read(def: String): String = runCatching { file.readText() }.getOrDefault(def)
    fun write(text: String) {
        // writeText needs the folder to exist.
        file.parentFile?.mkdirs()
        file.writeText(text)
    }
    fun delete() {
        file.delete()
    }
}
