// The types behind TaskDispatcher's own jobs: callbacks, event logging, responses, sessions and setting codes.
package app.dispatch

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Takes the same parameter list as ResponseHandler.onResponse: a source label, a status code, an
 * optional error, body bytes and headers.
 */
interface ResponseCallback {
    fun logFailure(source: String?, code: Int, error: Throwable?, body: ByteArray?, headers: Map<*, *>?)
}

interface EventCallback {
    fun logAutoError(origin: String?, eventName: String?, bundle: Bundle?)
}

/**
 * Keeps every recorded event in memory in call order and also writes a debug log line for it;
 * nothing clears the list, so it grows for the logger's lifetime.
 */
open class EventLogger {
    /**
     * params holds a Bundle for logged events or the raw value for user properties; offset stays 0
     * except when logTimedEvent passes one.
     */
    class Event(val origin: String, val name: String, val params: Any?, val time: Long, val offset: Long)

    val events = ArrayList<Event>()

    /**
     * Stamps the event with the wall clock at call time instead of taking a timestamp from the
     * caller.
     */
    fun logEvent(origin: String, name: String, bundle: Bundle?) =
        record(Event(origin, name, bundle, System.currentTimeMillis(), 0))

    fun setUserProperty(timestamp: Long, value: Any?, origin: String, name: String) =
        record(Event(origin, name, value, timestamp, 0))

    fun logTimedEvent(timestamp: Long, offset: Long, bundle: Bundle, origin: String, name: String) =
        record(Event(origin, name, bundle, timestamp, offset))

    private fun record(event: Event) {
        events.add(event)
        Log.d("EventLogger", "${event.origin} ${event.name} ${event.params} at ${event.time}")
    }
}

/**
 * Only the last response is kept, because each call overwrites code and error.
 */
class ResponseHandler {
    var code = 0
    var error: Throwable? = null

    fun onResponse(source: String?, code: Int, error: Throwable?, body: ByteArray?, headers: Map<*, *>?) {
        this.code = code
        this.error = error
        // A response counts as failed when the code is outside 200 to 299 or an error is present.
        // For example, source upload with 503, a 5-byte body and headers {a=b} warns "upload
        // failed: 503, 5 bytes, headers {a=b}", while 204 with no error logs nothing; a null body
        // prints as 0 bytes.
        if (code !in 200..299 || error != null) {
            Log.w("ResponseHandler", "$source failed: $code, ${body?.size ?: 0} bytes, headers $headers", error)
        }
    }
}

open class SessionComponent(val host: Any) {
    /**
     * Captures the thread that constructs the component, and checkOnWorker later compares by
     * identity, so the component must be built on the thread that will call it.
     */
    private val worker = Thread.currentThread()
    var active = true

    fun checkOnWorker() = check(Thread.currentThread() === worker) { "Call expected from worker thread" }

    fun checkActive() = check(active) { "Component not active" }
}

enum class Flags { ELAPSED_SESSION_TIME }

/**
 * The name argument is ignored: a flag is enabled exactly when it was in the set given at
 * construction.
 */
class MeasurementConfig(private val flags: Set<Flags>) {
    fun isFlagEnabled(name: String?, flag: Flags) = flag in flags
}

class SessionStore(private val timeoutMillis: Long) {
    val startNewSession = AtomicBoolean()
    val lastActiveTime = AtomicLong()
    val sessionId = AtomicLong()
    val referrer = AtomicReference<String?>()

    /**
     * Timed out only when strictly more than timeoutMillis has passed: with a 1000 ms timeout and
     * lastActiveTime 0, now 1000 is not timed out and 1001 is. lastActiveTime starts at 0, so any
     * wall-clock now counts as timed out until it is set.
     */
    fun isSessionTimedOut(now: Long) = now - lastActiveTime.get() > timeoutMillis
}

class MeasurementLogger {
    class Channel {
        fun log(message: String) = Log.d("Measurement", message)

        fun logValue(value: Any?, message: String) = log("$message: $value")
    }

    val debug = Channel()
}

class SessionManager {
    /**
     * Measured with elapsedRealtime, time since boot, so it cannot be compared with wall-clock
     * timestamps; only reset moves it.
     */
    var engagementStart = SystemClock.elapsedRealtime()
        private set

    fun reset() {
        engagementStart = SystemClock.elapsedRealtime()
    }
}

class MeasurementHost(val store: SessionStore, val config: MeasurementConfig, private val enabled: Boolean) {
    val logger = MeasurementLogger()
    val eventLogger = EventLogger()
    private val sessions = SessionManager()

    fun isEnabled() = enabled

    fun sessionManager() = sessions

    companion object {
        /**
         * Each check returns its argument when it is non-null and otherwise throws
         * IllegalStateException with the given message.
         */
        fun checkStore(store: SessionStore?) = checkNotNull(store) { "Session store not created" }

        fun checkLogger(logger: MeasurementLogger?) = checkNotNull(logger) { "Logger not created" }

        fun checkEventLogger(logger: EventLogger?) = checkNotNull(logger) { "Event logger not created" }
    }
}

enum class SettingState { UNINITIALIZED, DENIED, GRANTED }

object SettingCodes {
    /**
     * Only '0' and '1' are recognized; any other character, including other digits, gives
     * UNINITIALIZED.
     */
    fun parse(code: Char) = when (code) {
        '0' -> SettingState.DENIED
        '1' -> SettingState.GRANTED
        else -> SettingState.UNINITIALIZED
    }
}
