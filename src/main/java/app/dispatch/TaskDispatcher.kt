/*
 * Bundles many unrelated callbacks into one class: each method casts _delegate to the type it
 * needs, and two methods also branch on _kind. Because of this, the object chosen at construction
 * decides which methods can work. The behaviours covered are running a flow block, forwarding
 * analytics events, dismissing a swiped view, setting pointer icons, parsing MP4 WebVTT cue boxes,
 * Reed-Solomon error correction, pooling buffers, starting measurement sessions, submitting
 * reports once settings arrive, and applying window insets. onAppForeground and onTimeAdvanced
 * share the store's startNewSession and lastActiveTime with beginSession, which either of them may
 * call to start the session.
 */
package app.dispatch

import accessibility.ViewCommand
import analytics.AnalyticsConnectorImpl
import android.app.ActivityManager
import android.content.Context
import android.content.res.AssetManager
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.PointerIcon
import android.view.View
import bridge.PlatformHolder
import com.bumptech.glide.load.data.AssetPathFetcher
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.ChecksumException
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder
import com.google.zxing.common.reedsolomon.ReedSolomonException
import compat.InsetsCompat
import compat.InsetsListener
import crash.EventReceiver
import cues.Cue
import cursor.CursorStyleMap
import cursor.CursorTarget
import embedding.HostView
import flow.Flow
import flow.FlowCollector
import flowimpl.SafeCollector
import mediautil.Assertions
import mediautil.Consumer
import mediautil.ParsableBytes
import model.AssetFetcherFactory
import model.AssetLoader
import model.Loader
import model.LoaderCache
import model.LoaderFactory
import model.LoaderRegistry
import model.TaskHolder
import pool.PooledItem
import provide.ContextHolder
import reports.ReportManager
import settings.AppSettings
import sheet.InsetsCallback
import sheet.SheetDialog
import stream.DelegatingLoader
import subtitles.OutputOptions
import subtitles.SubtitleParser
import subtitles.TimedCues
import tasks.SuccessContinuation
import tasks.SuccessListener
import tasks.Task
import tasks.TaskSource
import time.WallClock
import timing.UptimeClock
import transport.ContextFactory
import util.TaskUtils
import webvtt.CueInfoBuilder
import webvtt.CueParser
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import javax.inject.Provider
import kotlin.coroutines.coroutineContext

/**
 * _kind selects the branch in createLoader (7) and onApplyWindowInsets (16). _delegate must
 * already hold the exact type the called method casts it to, or that cast throws
 * ClassCastException.
 */
class TaskDispatcher(
    @JvmField val _kind: Int,
    @JvmField var _delegate: Any?,
) : ResponseCallback, EventCallback, LoaderFactory, AssetFetcherFactory, EventReceiver, SuccessListener,
    SuccessContinuation, SubtitleParser, Provider<Any>, InsetsListener, ViewCommand, Flow {

    /**
     * Stores holder as _delegate under kind 11, the shape onSuccess reads.
     */
    constructor(outer: TaskDispatcher, holder: TaskHolder) : this(11, holder)

    /**
     * Picks the delegate by kind: 8 a LoaderCache built with 500L, 9 a nested kind-8 dispatcher
     * for createLoader's else branch, 12 a Task, 14 the ParsableBytes parseCues reuses, and 19 the
     * empty deque recycleBuffer fills. Kind 20 leaves _delegate null, and every other kind gets
     * the QR-field decoder correctErrors needs.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            8 -> _delegate = LoaderCache(500L)
            9 -> _delegate = TaskDispatcher(8)
            12 -> _delegate = Task()
            14 -> _delegate = ParsableBytes()
            19 -> _delegate = ArrayDeque<PooledItem>(0)
            20 -> {
            }
            else -> _delegate = ReedSolomonDecoder(GenericGF.QR_CODE_FIELD_256)
        }
    }

    /**
     * Stores the suspend block under kind 18 so that invokeWithScope can run it later.
     */
    constructor(block: suspend FlowCollector.() -> Unit) : this(18, block)

    /**
     * Runs the stored block with a SafeCollector bound to the caller's coroutine context. The
     * finally calls releaseIntercepted even when the block throws or is cancelled.
     */
    override suspend fun invokeWithScope(collector: FlowCollector) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            (_delegate as suspend FlowCollector.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * The cast runs before the origin check, so a wrong delegate fails first. A non-empty origin
     * then throws, while a null or empty one logs the bundle as "_err" under "auto".
     */
    override fun logAutoError(origin: String?, eventName: String?, bundle: Bundle?) {
        val eventLogger = _delegate as EventLogger
        if (!TextUtils.isEmpty(origin)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        eventLogger.logEvent("auto", "_err", bundle)
    }

    /**
     * Builds a new fetcher for each call from the given manager and path. No field of this
     * instance is read.
     */
    override fun openAsset(manager: AssetManager, path: String) =
        AssetPathFetcher(manager, path, 1)

    /**
     * Dismisses at once instead of animating. If the behavior accepts the view, the view is
     * shifted off by its width, made fully transparent, and the listener is told. Otherwise the
     * view is left untouched and false is returned.
     */
    override fun canSwipeDismissView(view: View): Boolean {
        val behavior = _delegate as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // Example: an LTR view 300 px wide with SWIPE_DIRECTION_END_TO_START gives -1 and
            // moves 300 px left. Any other direction value gives +1 and moves it 300 px right.
            val directionMultiplier = if (
                (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl) ||
                (behavior.swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl)
            ) {
                -1
            } else {
                1
            }
            // The view is moved by its full width, leftward for start-to-end swipes with RTL or
            // end-to-start swipes with LTR, and rightward otherwise.
            view.offsetLeftAndRight(directionMultiplier * view.width)
            view.alpha = 0f
            // With no listener set, the view is still moved and hidden and true is still returned.
            behavior.listener?.onDismiss(view)
            return true
        }
        return false
    }

    /**
     * _delegate must be a PlatformHolder whose target is both a CursorTarget and a HostView,
     * because the HostView cast supplies the context for getSystemIcon.
     */
    fun setCursorIcon(cursorName: String) {
        val target = (_delegate as PlatformHolder).target as CursorTarget
        val defaultStyle = PointerIcon.TYPE_DEFAULT
        // The name-to-style table is built once and shared by all instances.
        if (PlatformHolder.cursorStyles == null) {
            val styles = CursorStyleMap()
            styles.put("alias", PointerIcon.TYPE_ALIAS)
            styles.put("allScroll", PointerIcon.TYPE_ALL_SCROLL)
            styles.put("basic", defaultStyle)
            styles.put("cell", PointerIcon.TYPE_CELL)
            styles.put("click", PointerIcon.TYPE_HAND)
            styles.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU)
            styles.put("copy", PointerIcon.TYPE_COPY)
            styles.put("forbidden", PointerIcon.TYPE_NO_DROP)
            styles.put("grab", PointerIcon.TYPE_GRAB)
            styles.put("grabbing", PointerIcon.TYPE_GRABBING)
            styles.put("help", PointerIcon.TYPE_HELP)
            // Several names share a style: "move" matches "allScroll", and "forbidden" matches
            // "noDrop".
            styles.put("move", PointerIcon.TYPE_ALL_SCROLL)
            styles.put("none", PointerIcon.TYPE_NULL)
            styles.put("noDrop", PointerIcon.TYPE_NO_DROP)
            styles.put("precise", PointerIcon.TYPE_CROSSHAIR)
            styles.put("text", PointerIcon.TYPE_TEXT)
            // All resize names collapse onto four arrow styles. For example, resizeDownLeft and
            // resizeUpRight both use the top-right diagonal.
            styles.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            styles.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            styles.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            styles.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            styles.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            styles.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            styles.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            styles.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            styles.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            styles.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            styles.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            styles.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            styles.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            styles.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            styles.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT)
            styles.put("wait", PointerIcon.TYPE_WAIT)
            styles.put("zoomIn", PointerIcon.TYPE_ZOOM_IN)
            styles.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT)
            PlatformHolder.cursorStyles = styles
        }
        // An unknown name, such as "pointer", falls back to the default style instead of failing.
        val style = PlatformHolder.cursorStyles.getOrDefault(cursorName, defaultStyle)
        target.setPointerIcon(PointerIcon.getSystemIcon((target as HostView).context, style))
    }

    /**
     * Walks the top-level boxes of one sample. Each box starts with a 4-byte size that counts its
     * 8 header bytes, followed by a 4-byte type. Only "vttc" boxes produce cues, and every cue
     * found goes out in a single TimedCues.
     */
    override fun parseCues(data: ByteArray, offset: Int, length: Int, options: OutputOptions, output: Consumer) {
        val mp4Webvtt = (_delegate as ParsableBytes).also { mp4Webvtt ->
            mp4Webvtt.reset(offset + length, data)
            mp4Webvtt.setPosition(offset)
        }
        val cues = mutableListOf<Cue>()
        while (mp4Webvtt.bytesLeft() > 0) {
            Assertions.checkArgument(
                "Incomplete Mp4Webvtt Top Level box header found.",
                mp4Webvtt.bytesLeft() >= 8,
            )
            val atomSize = mp4Webvtt.readInt()
            // A size of exactly 8 is accepted and means an empty box whose body is 0 bytes.
            Assertions.checkArgument(
                "Invalid Mp4Webvtt Top Level box size found.",
                atomSize >= 8,
            )
            if (mp4Webvtt.readInt() == 1987343459 /* "vttc" */) {
                // Tracks the child-box bytes still unread. For example, a 40-byte vttc leaves 32
                // bytes, which a 20-byte payl (8 header + 12 payload) and a 12-byte sttg use up
                // exactly.
                var remainingCueBoxBytes = atomSize - 8
                var cueText: CharSequence? = null
                var cueTextSetByPayloadBox: cues.CueBuilder? = null
                while (remainingCueBoxBytes > 0) {
                    Assertions.checkArgument(
                        "Incomplete vtt cue box header found.",
                        remainingCueBoxBytes >= 8,
                    )
                    val boxSize = mp4Webvtt.readInt()
                    val boxType = mp4Webvtt.readInt()
                    remainingCueBoxBytes -= 8
                    val boxPayloadSize = boxSize - 8
                    Assertions.checkArgument(
                        "Invalid vtt cue box size found.",
                        boxSize >= 8 && boxPayloadSize <= mp4Webvtt.bytesLeft(),
                    )
                    // Every child payload is decoded as UTF-8 and skipped before its type is
                    // checked, so unknown child boxes still advance the position correctly.
                    val boxPayload =
                        String(mp4Webvtt.data, mp4Webvtt.position, boxPayloadSize, StandardCharsets.UTF_8)
                    mp4Webvtt.skipBytes(boxPayloadSize)
                    remainingCueBoxBytes -= boxPayloadSize
                    // If sttg or payl appears twice in one cue box, the later box overwrites the
                    // earlier result.
                    if (boxType == 1937011815 /* "sttg" */) {
                        val settingsBuilder = CueInfoBuilder()
                        CueParser.applySettings(boxPayload, settingsBuilder)
                        cueTextSetByPayloadBox = settingsBuilder.build()
                    } else if (boxType == 1885436268 /* "payl" */) {
                        cueText = CueParser.parseText(
                            null,
                            boxPayload.trim { it <= ' ' },
                            Collections.emptyList(),
                        )
                    }
                }
                // A vttc box with no payl still yields a cue, with empty text.
                if (cueText == null) {
                    cueText = ""
                }
                // When an sttg box was seen, its builder receives the text and has its image
                // cleared. Otherwise a fresh CueInfoBuilder supplies default settings.
                val cue = if (cueTextSetByPayloadBox != null) {
                    cueTextSetByPayloadBox.text = cueText
                    cueTextSetByPayloadBox.image = null
                    cueTextSetByPayloadBox.build()
                } else {
                    val buildCue = CueInfoBuilder()
                    buildCue.text = cueText
                    buildCue.build().build()
                }
                cues.add(cue)
            } else {
                // Boxes of any other type must fit within the remaining bytes and are skipped
                // without being read.
                Assertions.checkArgument(
                    "Incomplete Mp4Webvtt Top Level box found.",
                    atomSize - 8 <= mp4Webvtt.bytesLeft(),
                )
                mp4Webvtt.skipBytes(atomSize - 8)
            }
        }
        // Both timing arguments get the same constant, and all cues of the sample share this one
        // TimedCues.
        output.accept(
            TimedCues(
                -9223372036854775807,
                -9223372036854775807,
                cues,
            )
        )
    }

    /**
     * Passes every argument unchanged to the ResponseHandler delegate.
     */
    override fun logFailure(
        source: String?,
        code: Int,
        error: Throwable?,
        body: ByteArray?,
        headers:
        Map<*, *>?,
    ) {
        (_delegate as ResponseHandler).onResponse(source, code, error, body, headers)
    }

    /**
     * Creates a new ContextFactory on each call from the holder's context, with a fresh wall clock
     * and uptime clock. Nothing is cached.
     */
    override fun get(): Any {
        val context = (_delegate as ContextHolder).value as Context
        return ContextFactory(context, WallClock(), UptimeClock())
    }

    /**
     * Kind 7 loads from the AssetManager delegate and passes this dispatcher, which implements
     * AssetFetcherFactory. Any other kind wraps the delegate, which must itself be a
     * TaskDispatcher, such as the one kind 9 builds.
     */
    override fun createLoader(registry: LoaderRegistry): Loader =
        when (_kind) {
            7 -> AssetLoader(_delegate as AssetManager, 0, this)

            else -> DelegatingLoader(_delegate as TaskDispatcher)
        }

    /**
     * Channel 0 decodes all dataLength + ecLength bytes as one codeword. Channels 1 and 2 take
     * every second byte instead, the even or the odd positions from offset respectively, and halve
     * the EC count. Example: dataLength 10, ecLength 6, channel 2 gives 8 symbols from the odd
     * positions and an EC count of 3, then writes 5 corrected data bytes back. The result is the
     * value decodeWithECCount returns, and EC bytes are never written back.
     */
    @Throws(ChecksumException::class)
    fun correctErrors(
        codewordBytes: ByteArray,
        offset: Int,
        dataLength: Int,
        ecLength: Int,
        channel: Int,
    ): Int {
        val dataSize = dataLength + ecLength
        val dataToErrorCorrectionDivisor = if (channel == 0) 1 else 2
        val codewordArray = IntArray(dataSize / dataToErrorCorrectionDivisor)
        for (i in 0 until dataSize) {
            if (channel == 0 || i % 2 == channel - 1) {
                // "and 255" turns signed bytes into symbols in 0..255, so a byte of -1 becomes
                // 255.
                codewordArray[i / dataToErrorCorrectionDivisor] =
                    (codewordBytes[i + offset].toInt() and 255)
            }
        }
        return (try {
            (_delegate as ReedSolomonDecoder).decodeWithECCount(
                codewordArray,
                ecLength / dataToErrorCorrectionDivisor,
            )
        } catch (e: ReedSolomonException) {
            // Any ReedSolomonException leaves as a ChecksumException, so callers only ever see the
            // declared checked type and codewordBytes is left unchanged.
            throw ChecksumException.getChecksumInstance()
        })
            .apply {
                for (i in 0 until dataLength) {
                    if (channel == 0 || i % 2 == channel - 1) {
                        // toByte narrows the corrected symbol back into the caller's array, so a
                        // symbol of 255 is stored as -1.
                        codewordBytes[i + offset] =
                            codewordArray[i / dataToErrorCorrectionDivisor].toByte()
                    }
                }
            }
    }

    /**
     * Clears the buffer's data and source, then adds it to the pool. The lock on this instance
     * guards the ArrayDeque, which is not thread-safe. The deque does not check for duplicates, so
     * each buffer should be recycled only once.
     */
    @Synchronized
    fun recycleBuffer(buffer: PooledItem) {
        buffer.data = null
        buffer.source = null
        @Suppress("UNCHECKED_CAST")
        (_delegate as ArrayDeque<PooledItem>).offer(buffer)
    }

    /**
     * Logs the bundle as event "_ae" under origin "clx" without checking it.
     */
    override fun logAppExceptionEvent(bundle: Bundle?) {
        (_delegate as AnalyticsConnectorImpl).logEvent("clx", "_ae", bundle)
    }

    /**
     * Only acts when the store reports a timeout at the current wall time. It marks a new session
     * as pending and starts it at once if the process is in the foreground.
     */
    fun onAppForeground() {
        val component = _delegate as SessionComponent
        component.checkOnWorker()
        val host = component.host as MeasurementHost
        val store = host.store
        MeasurementHost.checkStore(store)
        if (store.isSessionTimedOut(System.currentTimeMillis())) {
            val currentStore = host.store
            MeasurementHost.checkStore(currentStore)
            currentStore.startNewSession.set(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            // Out of the foreground, startNewSession stays true and the next onTimeAdvanced starts
            // the session.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                val logger = host.logger
                MeasurementHost.checkLogger(logger)
                logger.debug.log("Detected application was in foreground")
                val currentTimeMillis = System.currentTimeMillis()
                // With ELAPSED_SESSION_TIME off, beginSession receives 0 as its offset.
                val elapsedRealtime = if (host.config.isFlagEnabled(null, Flags.ELAPSED_SESSION_TIME)) {
                    SystemClock.elapsedRealtime()
                } else {
                    0L
                }
                beginSession(currentTimeMillis, elapsedRealtime)
            }
        }
    }

    /**
     * The timeout check runs before lastActiveTime is overwritten with timestamp. A pending flag,
     * whether set here or earlier by onAppForeground, then starts a session with the given
     * timestamp and elapsed value.
     */
    fun onTimeAdvanced(timestamp: Long, elapsed: Long) {
        val component = _delegate as SessionComponent
        component.checkOnWorker()
        component.checkActive()
        val host = component.host as MeasurementHost
        val store = host.store
        MeasurementHost.checkStore(store)
        if (store.isSessionTimedOut(timestamp)) {
            MeasurementHost.checkStore(store)
            store.startNewSession.set(true)
            host.sessionManager().reset()
        }
        MeasurementHost.checkStore(store)
        store.lastActiveTime.set(timestamp)
        if (store.startNewSession.get()) {
            beginSession(timestamp, elapsed)
        }
    }

    /**
     * Does nothing when the host is disabled, which leaves startNewSession unchanged so a later
     * call can still start the session.
     */
    fun beginSession(
        newSessionTimestamp: Long,
        timestampOffset: Long,
    ) {
        val component = _delegate as SessionComponent
        component.checkOnWorker()
        val host = component.host as MeasurementHost
        if (host.isEnabled()) {
            val store = host.store
            MeasurementHost.checkStore(store)
            store.lastActiveTime.set(newSessionTimestamp)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = host.logger
            MeasurementHost.checkLogger(logger)
            logger.debug.logValue(elapsedRealtime, "Session started, time")
            // The session id is the start time in whole seconds, so 12345678 ms gives 12345. The
            // same id goes into the "_sid" property, the store, and the "_s" event.
            val sessionId = newSessionTimestamp / 1000L
            val eventLogger = host.eventLogger
            MeasurementHost.checkEventLogger(eventLogger)
            eventLogger.setUserProperty(newSessionTimestamp, sessionId, "auto", "_sid")
            MeasurementHost.checkStore(store)
            store.sessionId.set(sessionId)
            store.startNewSession.set(false)
            val sessionBundle = Bundle()
            sessionBundle.putLong("_sid", sessionId)
            MeasurementHost.checkEventLogger(eventLogger)
            eventLogger.logTimedEvent(newSessionTimestamp, timestampOffset, sessionBundle, "auto", "_s")
            val referrer = store.referrer.get()
            // The "_ssr" event is logged only when a non-empty referrer is stored, and it carries
            // that referrer under "_ffr".
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                MeasurementHost.checkEventLogger(eventLogger)
                eventLogger.logTimedEvent(newSessionTimestamp, timestampOffset, referrerBundle, "auto", "_ssr")
            }
        }
    }

    /**
     * Ignores result and completes the task of the holder's source.
     */
    override fun onSuccess(result: Any?) {
        ((_delegate as TaskHolder).source as TaskSource).task.complete()
    }

    /**
     * Both paths return a task already completed with null, so callers can chain on it without
     * waiting. With settings present, the manager is prepared before reports are submitted on its
     * worker executor, and pendingResult is set afterwards.
     */
    override fun onSettingsLoaded(settingsData: Any?): Task {
        val appSettings = settingsData as AppSettings?
        val holder = _delegate as PlatformHolder
        if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return TaskUtils.forResult(null)
        }
        val manager = holder.manager as ReportManager
        ReportManager.prepare(manager)
        manager.controller.submitReports(null, manager.worker.executor)
        manager.pendingResult.trySetResult(null)
        return TaskUtils.forResult(null)
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsets: InsetsCompat,
    ): InsetsCompat {
        return when (_kind) {
            // Stores the insets only when the toolbar fits system windows and keeps null
            // otherwise. It lays out again only when the stored value changes, then returns the
            // insets with system insets consumed.
            16 -> {
                val toolbarLayout = _delegate as CollapsingToolbarLayout
                val newInsets = if (toolbarLayout.fitsSystemWindows) windowInsets else null
                if (!Objects.equals(toolbarLayout.lastInsets, newInsets)) {
                    toolbarLayout.lastInsets = newInsets
                    toolbarLayout.requestLayout()
                }
                windowInsets.impl.consumeSystemInsets()
            }

            else -> {
                (_delegate as SheetDialog).let { sheet ->
                    sheet.insetsCallback.let {
                        if (it != null) {
                            sheet.behavior.callbacks.remove(it)
                        }
                    }

                    InsetsCallback(sheet.container, windowInsets)
                        .also { sheet.insetsCallback = it }
                        .setWindow(sheet.window)
                    val behavior: BottomSheetBehavior<*> = sheet.behavior
                    val callback = sheet.insetsCallback
                    val behaviorCallbacks = behavior.callbacks
                    if (!behaviorCallbacks.contains(callback)) {
                        behaviorCallbacks.add(callback)
                    }
                }

                windowInsets
            }
        }
    }

    companion object {
        /**
         * A one-character string is parsed from that character, while null, empty or longer input
         * gives UNINITIALIZED. The primary constructor stores the state as given, so kind 0 here
         * does not build a decoder.
         */
        @JvmStatic
        fun fromString(s: String?): TaskDispatcher {
            val state = if (!TextUtils.isEmpty(s) && s!!.length <= 1) {
                SettingCodes.parse(s[0])
            } else {
                SettingState.UNINITIALIZED
            }
            return TaskDispatcher(0, state)
        }
    }
}
