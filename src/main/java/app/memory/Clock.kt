/*
 * Reports the current time in milliseconds through a stored provider that defaults to
 * System.currentTimeMillis.
 */
package app.memory

internal object Clock {

    private var nowProvider: () -> Long = System::currentTimeMillis

    fun now(): Long = nowProvider()
}
