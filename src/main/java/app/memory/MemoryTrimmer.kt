/*
 * Connects Android component callbacks and a visibility monitor to a host that is held only
 * through a weak reference. After register(), trim and low-memory callbacks go to the host's
 * onTrim, and visibility changes update the foreground flag that isForeground reads. Each callback
 * first checks the weak reference. If the host has been collected, the callback calls release()
 * instead, which unregisters from the context and shuts the monitor down at most once.
 */
package app.memory

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import app.host.Host
import app.monitor.Monitor
import app.monitor.MonitorFactory
import app.monitor.NoopMonitor
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Monitors app-scoped lifecycle signals and forwards memory pressure events.
 */
internal class MemoryTrimmer(
    host: Host,
    private val context: Context,
    monitorEnabled: Boolean,
) : ComponentCallbacks2, Monitor.Listener {

    private val callbackRef = WeakReference(host)
    private val monitor: Monitor =
        if (monitorEnabled) {
            host.ensureReady()
            MonitorFactory.create(context, this, null)
        } else {
            NoopMonitor()
        }
    private val released = AtomicBoolean(false)
    @Volatile
    private var foreground: Boolean = monitor.isActive()

    fun register() {
        context.registerComponentCallbacks(this)
    }

    fun release() {
        // compareAndSet lets only the first caller through, so repeated or concurrent calls return
        // without unregistering twice.
        if (!released.compareAndSet(false, true)) {
            return
        }
        context.unregisterComponentCallbacks(this)
        monitor.shutdown()
    }

    override fun onTrimMemory(level: Int) {
        val host = callbackRef.get()
        if (host == null) {
            release()
            return
        }
        host.ensureReady()
        host.onTrim(level)
    }

    override fun onLowMemory() {
        // Low memory is forwarded as the most severe trim level.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (callbackRef.get() == null) {
            release()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        val host = callbackRef.get()
        if (host == null) {
            release()
            return
        }
        host.ensureReady()
        foreground = visible
    }

    val isForeground: Boolean
        get() = foreground
}
