/*
 * Exposes the service registered as "MediaDetailViewModel", read from a shared delegate and cast
 * to Service on every access.
 */
package app.ui.media

import com.lanmetec.component.Service
import com.lanmetec.component.ServiceLocator

private val viewModelDelegate = ServiceLocator.lazyGet("MediaDetailViewModel")

val mediaDetailViewModel: Service
    get() {
        val value = viewModelDelegate.value
        return (value as Service)
    }
