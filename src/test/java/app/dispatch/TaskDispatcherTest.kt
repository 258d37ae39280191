/*
 * Checks, one role per test, what a TaskDispatcher does when built around a given object: usually
 * an int first argument and a delegate, sometimes a suspending block, another dispatcher or a
 * setting code string. Each test builds the dispatcher, calls one method and checks the effect on
 * the wrapped object, the return value, or what Robolectric recorded in ShadowLog or in views.
 * Helpers build the inputs: box and parse frame MP4 WebVTT samples, codewords makes Reed-Solomon
 * blocks, session and host wire a MeasurementHost into a SessionComponent, and insets builds
 * window insets. The tests share only the Robolectric application.
 */
package app.dispatch

import analytics.AnalyticsConnectorImpl
import android.graphics.Insets
import android.os.Bundle
import android.os.SystemClock
import android.view.PointerIcon
import android.view.View
import android.view.WindowInsets
import bridge.PlatformHolder
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.zxing.ChecksumException
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder
import compat.InsetsCompat
import embedding.HostView
import flow.FlowCollector
import model.AssetLoader
import model.LoaderCache
import model.LoaderRegistry
import model.TaskHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import pool.PooledItem
import provide.ContextHolder
import reports.ReportManager
import settings.AppSettings
import sheet.SheetDialog
import stream.DelegatingLoader
import subtitles.OutputOptions
import subtitles.TimedCues
import tasks.TaskSource
import transport.ContextFactory
import java.util.ArrayDeque
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun flowEmitsInOrder() {
        val seen = mutableListOf<Any?>()
        // emit resolves against the block's receiver, and the test expects each call to reach the
        // collector given to invokeWithScope.
        val flow = TaskDispatcher {
            emit("a")
            emit("b")
        }
        // startCoroutine runs the block on the calling thread up to its first suspension, and this
        // collector never suspends, so both values are in seen before the assert; the completion
        // rethrows any failure through getOrThrow.
        suspend {
            flow.invokeWithScope(object : FlowCollector {
                override suspend fun emit(value: Any?) {
                    seen += value
                }
            })
        }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        assertEquals(listOf("a", "b"), seen)
    }

    @Test
    fun autoErrorOnlyWithoutOrigin() {
        val logger = EventLogger()
        // An empty origin is logged as a plain event with origin auto and name _err, whatever name
        // was given.
        TaskDispatcher(0, logger).logAutoError("", "ignored", Bundle())
        assertEquals("auto _err", logger.events.single().let { "${it.origin} ${it.name}" })
        // Any non-empty origin makes logAutoError throw IllegalStateException, even with a null
        // bundle.
        assertThrows(IllegalStateException::class.java) { TaskDispatcher(0, logger).logAutoError("app", "x", null) }
    }

    @Test
    fun loadersAndFetcher() {
        val assets = TaskDispatcher(7, app.assets)
        // With an AssetManager as delegate, createLoader gives an AssetLoader that keeps both the
        // manager and the dispatcher itself as its factory.
        val loader = assets.createLoader(LoaderRegistry()) as AssetLoader
        assertSame(app.assets, loader.manager)
        assertSame(assets, loader.factory)
        // Kind 9 with no delegate gives a DelegatingLoader whose factory is a kind 8 dispatcher
        // over a LoaderCache of size 500.
        val inner = (TaskDispatcher(9).createLoader(LoaderRegistry()) as DelegatingLoader).factory
        assertEquals(8 to 500L, inner._kind to (inner._delegate as LoaderCache).maxSize)
        // openAsset is expected to keep the requested path exactly as given.
        assertEquals("fonts/a.ttf", assets.openAsset(app.assets, "fonts/a.ttf").path)
    }

    @Test
    fun swipeDismissMovesByWidth() {
        val dismissed = mutableListOf<View>()
        val behavior = SwipeDismissBehavior<View>().apply { listener = SwipeDismissBehavior.OnDismissListener { dismissed += it } }
        // Each view is laid out 100 px wide at x 0, so a dismissed view should end with its left
        // edge at -100 or 100.
        val views = List(2) { View(app).apply { layout(0, 0, 100, 10) } }
        behavior.swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START
        // With END_TO_START the first view moves left by its full width and fades to alpha 0, and
        // the call returns true.
        assertTrue(TaskDispatcher(0, behavior).canSwipeDismissView(views[0]))
        behavior.swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_ANY
        // With ANY the second view moves the other way, to left 100; the listener sees both views
        // in call order.
        TaskDispatcher(0, behavior).canSwipeDismissView(views[1])
        assertEquals(listOf(-100, 100), views.map { it.left })
        assertEquals(0f, views[0].alpha)
        assertEquals(views, dismissed)
    }

    @Test
    fun cursorNamesMapToPointerTypes() {
        val view = HostView(app)
        val dispatcher = TaskDispatcher(0, PlatformHolder().apply { target = view })
        // Each cursor name should set the system pointer icon of the mapped type on the held view;
        // the name nothing is expected to give type 1000.
        mapOf("alias" to 1010, "move" to 1013, "resizeDownLeft" to 1016, "resizeUpLeft" to 1017, "nothing" to 1000)
            .forEach { (name, type) ->
                dispatcher.setCursorIcon(name)
                assertEquals(name, PointerIcon.getSystemIcon(app, type), view.pointerIcon)
            }
    }

    /**
     * Builds one MP4 box: a 4-byte big-endian size that counts the 8 header bytes, the 4-byte
     * type, then the payload; for example box("payl", "Two") is 11 bytes and starts with size 11.
     */
    private fun box(type: String, payload: ByteArray) =
        java.nio.ByteBuffer.allocate(8 + payload.size).putInt(8 + payload.size).put(type.toByteArray()).put(payload).array()

    private fun parse(sample: ByteArray): TimedCues {
        val out = mutableListOf<Any>()
        // A leading byte 9 is prepended and skipped with offset 1, so parsing has to honor the
        // offset and length rather than read from index 0.
        TaskDispatcher(14).parseCues(byteArrayOf(9) + sample, 1, sample.size, OutputOptions()) { out += it }
        return out.single() as TimedCues
    }

    @Test
    fun mp4WebvttCues() {
        // The settings box holds four known settings and one unknown one, and the payload carries
        // markup, an entity and surrounding spaces.
        val first = box("sttg", "line:10% position:20% size:50% align:end bogus:1".toByteArray()) +
            box("payl", " <b>Fish</b> &amp; chips ".toByteArray())
        // The vtte box between the two cues adds no cue, so exactly two cues come out.
        val cues = parse(box("vttc", first) + box("vtte", ByteArray(3)) + box("vttc", box("payl", "Two".toByteArray()))).cues
        // Tags are stripped, &amp; is decoded and the spaces are trimmed: " <b>Fish</b> &amp;
        // chips " becomes "Fish & chips".
        assertEquals(listOf("Fish & chips", "Two"), cues.map { it.text.toString() })
        // Percent settings become fractions (10% gives 0.1), align keeps the word end, linePercent
        // is true because the line was a percentage, and bogus:1 is ignored.
        with(cues[0]) { assertEquals(listOf(0.1f, 0.2f, 0.5f, "end", true), listOf(line, position, size, align, linePercent)) }
        // A cue without a settings box has no line.
        assertNull(cues[1].line)
    }

    @Test
    fun malformedBoxesFail() {
        // Four ways to break the framing: 4 bytes are too few for an 8-byte header; a declared
        // size of 4 is smaller than the header itself; a vttc box with 4 payload bytes cannot hold
        // an 8-byte child header; and a vtte box claiming 12 bytes has only 8. Each must throw
        // IllegalArgumentException with its exact message.
        mapOf(
            ByteArray(4) to "Incomplete Mp4Webvtt Top Level box header found.",
            box("vttc", ByteArray(0)).also { it[3] = 4 } to "Invalid Mp4Webvtt Top Level box size found.",
            box("vttc", ByteArray(4)) to "Incomplete vtt cue box header found.",
            box("vtte", ByteArray(0)).also { it[3] = 12 } to "Incomplete Mp4Webvtt Top Level box found.",
        ).forEach { (sample, message) ->
            assertEquals(message, assertThrows(IllegalArgumentException::class.java) { parse(sample) }.message)
        }
    }

    @Test
    fun failureReachesResponseHandler() {
        val handler = ResponseHandler()
        val error = RuntimeException("down")
        // A 503 with an error reaches the handler unchanged, so the code is stored and one warning
        // is logged with the error attached.
        TaskDispatcher(0, handler).logFailure("upload", 503, error, ByteArray(5), mapOf("a" to "b"))
        assertEquals(503, handler.code)
        val log = ShadowLog.getLogsForTag("ResponseHandler").single()
        assertEquals("upload failed: 503, 5 bytes, headers {a=b}" to error, log.msg to log.throwable)
    }

    @Test
    fun contextFactoryOverHeldContext() {
        // get over a held context returns a ContextFactory around that same context.
        assertSame(app, (TaskDispatcher(0, ContextHolder(app)).get() as ContextFactory).context)
    }

    /**
     * Returns the data followed by ecLength Reed-Solomon check symbols over the QR code field; the
     * encoder fills the trailing zeros in place.
     */
    private fun codewords(data: IntArray, ecLength: Int) =
        (data + IntArray(ecLength)).also { ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(it, ecLength) }

    @Test
    fun correctsEachChannel() {
        // 10 data and 6 check symbols make 16 codewords, enough to correct up to 3 wrong symbols.
        val whole = codewords(IntArray(10) { it * 7 + 1 }, 6).map { it.toByte() }.toByteArray()
        // A leading -1 makes the block start at offset 1, so zeroing indexes 3 and 8 damages
        // codewords 2 and 7.
        val bytes = byteArrayOf(-1) + whole
        bytes[3] = 0
        bytes[8] = 0
        // Both errors are fixed and counted, and the 16 bytes after the offset match the original
        // block again.
        assertEquals(2, TaskDispatcher(0).correctErrors(bytes, 1, 10, 6, 0))
        assertArrayEquals(whole, bytes.copyOfRange(1, 17))

        val odd = codewords(IntArray(5) { it + 40 }, 3)
        val even = codewords(IntArray(5) { it + 90 }, 3)
        // Two 8-codeword blocks are interleaved: even indexes hold the even block and odd indexes
        // the odd block, so index 3 is odd[1] and index 4 is even[2].
        val interleaved = ByteArray(16) { (if (it % 2 == 1) odd else even)[it / 2].toByte() }
        val damaged = interleaved.copyOf().also { it[3] = 0; it[4] = 0 }
        // With a last argument of 2 the test expects a count of 1: index 3 in the odd block is
        // restored while index 4 in the even block stays 0, though that block also had just one
        // error.
        assertEquals(1, TaskDispatcher(0).correctErrors(damaged, 0, 10, 6, 2))
        assertArrayEquals(interleaved.copyOf().also { it[4] = 0 }, damaged)
    }

    @Test
    fun uncorrectableBlockThrowsAndKeepsBytes() {
        val bytes = codewords(IntArray(10) { it + 1 }, 6).map { it.toByte() }.toByteArray()
        // Six wrong symbols exceed the three that 6 check symbols can correct.
        for (i in 0..5) bytes[i] = (i * 31 + 200).toByte()
        val before = bytes.copyOf()
        assertThrows(ChecksumException::class.java) { TaskDispatcher(0).correctErrors(bytes, 0, 10, 6, 0) }
        // A failed correction leaves the input bytes untouched.
        assertArrayEquals(before, bytes)
    }

    @Test
    fun recycledBuffersAreClearedAndPooled() {
        val pool = TaskDispatcher(19)
        val items = List(2) { PooledItem(ByteArray(4), "source$it") }
        // The kind 19 dispatcher uses an ArrayDeque as its pool, and recycling adds each item at
        // the end, in order.
        items.forEach(pool::recycleBuffer)
        assertEquals(items, (pool._delegate as ArrayDeque<*>).toList())
        // Recycled items have both data and source cleared to null.
        assertTrue(items.all { it.data == null && it.source == null })
    }

    @Test
    fun appExceptionEvent() {
        val connector = AnalyticsConnectorImpl()
        TaskDispatcher(0, connector).logAppExceptionEvent(Bundle())
        // The exception event is expected under origin clx and name _ae.
        assertEquals("clx _ae", connector.events.single().let { "${it.origin} ${it.name}" })
    }

    /**
     * Builds a session dispatcher with a 1000 ms timeout; lastActiveTime starts at 0, so a first
     * foreground counts as timed out.
     */
    private fun session(enabled: Boolean = true, vararg flags: Flags) =
        TaskDispatcher(0, SessionComponent(MeasurementHost(SessionStore(1000), MeasurementConfig(flags.toSet()), enabled)))

    /**
     * Reaches the MeasurementHost back through the SessionComponent that the dispatcher wraps.
     */
    private val TaskDispatcher.host get() = (_delegate as SessionComponent).host as MeasurementHost

    @Test
    fun foregroundAfterTimeoutStartsSession() {
        val dispatcher = session()
        dispatcher.host.store.referrer.set("campaign")
        dispatcher.onAppForeground()
        val events = dispatcher.host.eventLogger.events
        // A timed-out foreground logs, in this order, the session id, the session start and the
        // referrer event.
        assertEquals(listOf("_sid", "_s", "_ssr"), events.map { it.name })
        // The session id is the event time in whole seconds, so a time of 12345 ms gives 12.
        assertEquals(events[0].time / 1000, events[0].params)
        // The stored referrer goes out in the _ssr bundle under _ffr.
        assertEquals("campaign", (events[2].params as Bundle).getString("_ffr"))
        // Without the ELAPSED_SESSION_TIME flag, the later events carry offset 0.
        assertEquals(listOf(0L, 0L), events.drop(1).map { it.offset })
        assertEquals(events[0].time / 1000, dispatcher.host.store.sessionId.get())
        // Starting the session clears the startNewSession mark.
        assertFalse(dispatcher.host.store.startNewSession.get())
    }

    @Test
    fun sessionRules() {
        val idle = session()
        // Marking activity now keeps now - lastActiveTime at or below 1000 ms, so foregrounding
        // starts no session and logs nothing.
        idle.host.store.lastActiveTime.set(System.currentTimeMillis())
        idle.onAppForeground()
        assertTrue(idle.host.eventLogger.events.isEmpty())

        val disabled = session(false)
        // With measurement disabled, time advances log nothing but still set startNewSession.
        disabled.onTimeAdvanced(5000, 7)
        disabled.onTimeAdvanced(5001, 8)
        assertTrue(disabled.host.eventLogger.events.isEmpty())
        assertTrue(disabled.host.store.startNewSession.get())

        val timed = session(true, Flags.ELAPSED_SESSION_TIME)
        timed.onAppForeground()
        // With the flag, the _s event carries elapsedRealtime as its offset; Robolectric's clock
        // does not move on its own, so the two reads match.
        assertEquals(SystemClock.elapsedRealtime(), timed.host.eventLogger.events[1].offset)
        // Advancing 5 s past now, beyond the timeout, logs an event whose offset is the 42 that
        // was passed.
        timed.onTimeAdvanced(System.currentTimeMillis() + 5000, 42)
        assertEquals(42L, timed.host.eventLogger.events.last().offset)
    }

    @Test
    fun taskCompletes() {
        val source = TaskSource()
        // A dispatcher that wraps another dispatcher and a TaskHolder completes the holder's task
        // on success.
        TaskDispatcher(TaskDispatcher(0), TaskHolder(source)).onSuccess("done")
        assertTrue(source.task.isComplete)
    }

    @Test
    fun cachedReportsAreSent() {
        val queued = mutableListOf<Runnable>()
        val manager = ReportManager(queued::add, listOf("r1", "r2"))
        val dispatcher = TaskDispatcher(0, PlatformHolder().apply { this.manager = manager })
        // Null settings give a completed task, but they queue no work and leave the pending result
        // open.
        assertTrue(dispatcher.onSettingsLoaded(null).isComplete)
        assertTrue(queued.isEmpty() && !manager.pendingResult.task.isComplete)
        // With settings, the returned task is complete at once, yet nothing is sent until the
        // queued runnables run.
        assertTrue(dispatcher.onSettingsLoaded(AppSettings()).isComplete)
        assertTrue(manager.controller.sent.isEmpty())
        queued.forEach(Runnable::run)
        // Running the queue sends the cached reports in order and then completes the pending
        // result.
        assertEquals(listOf("r1", "r2"), manager.controller.sent)
        assertTrue(manager.pendingResult.task.isComplete)
    }

    /**
     * Insets of left 1, the given top, right 3 and bottom 4, wrapped in InsetsCompat; the asserts
     * rely on equal tops giving equal values.
     */
    private fun insets(top: Int) =
        InsetsCompat(WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, top, 3, 4)).build())

    @Test
    fun toolbarStoresInsetsAndRequestsLayout() {
        val toolbar = CollapsingToolbarLayout(app).apply {
            fitsSystemWindows = true
            layout(0, 0, 10, 10)
        }
        // With fitsSystemWindows set, the toolbar keeps the insets and requests layout, and the
        // returned insets have their top consumed.
        val result = TaskDispatcher(16, toolbar).onApplyWindowInsets(toolbar, insets(2))
        assertEquals(insets(2), toolbar.lastInsets)
        assertTrue(toolbar.isLayoutRequested)
        assertEquals(0, result.insets.systemWindowInsetTop)
        toolbar.fitsSystemWindows = false
        // Once fitsSystemWindows is off, the stored insets are dropped to null.
        TaskDispatcher(16, toolbar).onApplyWindowInsets(toolbar, insets(2))
        assertNull(toolbar.lastInsets)
    }

    @Test
    fun sheetKeepsOneCallback() {
        val sheet = SheetDialog(app)
        val dispatcher = TaskDispatcher(0, sheet)
        // The first call registers the insets callback, and the second call must not add another.
        dispatcher.onApplyWindowInsets(sheet.container, insets(2))
        val given = insets(5)
        // The sheet returns the same insets instance it was given.
        assertSame(given, dispatcher.onApplyWindowInsets(sheet.container, given))
        assertEquals(listOf(sheet.insetsCallback), sheet.behavior.callbacks)
        // The single callback holds the latest insets, with top 5.
        assertEquals(insets(5), sheet.insetsCallback!!.insets)
    }

    @Test
    fun settingCodes() {
        // Only "0" and "1" map to DENIED and GRANTED; any other code, including null, empty, or a
        // longer string such as "10", gives UNINITIALIZED.
        val states = listOf("0", "1", "x", null, "", "10").map { TaskDispatcher.fromString(it)._delegate }
        assertEquals(
            listOf(SettingState.DENIED, SettingState.GRANTED) + List(4) { SettingState.UNINITIALIZED },
            states,
        )
    }
}
