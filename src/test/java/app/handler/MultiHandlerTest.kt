/*
 * Checks what a MultiHandler does around each kind of object it can wrap: an API client and its
 * connections, a MediaCodec, a finished task and a coroutine, content info, settings JSON and
 * files, insets, DRM errors and ID3 tags. Each test builds the handler, calls it and checks the
 * wrapped object or the result. Through @Config, RecordingCodec replaces Robolectric's MediaCodec
 * shadow for the whole class; it sends secure input down the plain path and keeps the last
 * parameters in a companion list that outlives each codec. The helpers frame, tag and peek build
 * ID3 tags byte by byte and run the reader over them.
 */
package app.handler

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Insets
import android.graphics.Typeface
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.View
import android.view.WindowInsets
import apiclient.ApiCall
import apiclient.ApiClient
import apiclient.ApiClients
import apiclient.BaseClient
import apiclient.ClientState
import apiclient.CompositeConnection
import apiclient.ConnectingState
import apiclient.ConnectionCallbacks
import apiclient.SignInLoader
import codec.CryptoInfo
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.ConnectionResult
import compat.InsetsCompat
import coroutines.CancellableContinuation
import drm.DrmSessionException
import extractor.PeekableInput
import material.CollapsingTextHelper
import material.PaddingUpdater
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import settings.CurrentTimeProvider
import settings.FileStore
import tasks.FinishedTask
import transport.SchemaManager
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import javax.inject.Provider
import kotlin.concurrent.thread
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MultiHandlerTest.RecordingCodec::class])
class MultiHandlerTest {
    private val app = RuntimeEnvironment.getApplication()

    // Robolectric's codec records plain input only: secure input goes the same way, parameters are kept.
    @Implements(MediaCodec::class)
    class RecordingCodec : ShadowMediaCodec() {
        // Queues secure input as plain input whose size is all clear plus all encrypted bytes, so
        // 3 clear and 4 encrypted bytes come out as 7.
        @Implementation
        protected fun native_queueSecureInputBuffer(index: Int, offset: Int, info: MediaCodec.CryptoInfo, timeUs: Long, flags: Int) =
            native_queueInputBuffer(index, offset, info.numBytesOfClearData.sum() + info.numBytesOfEncryptedData.sum(), timeUs, flags)

        @Implementation
        protected fun setParameters(keys: Array<String>, values: Array<Any>) {
            // Keeps keys and values paired in order, replacing whatever the last codec stored.
            parameters = keys.zip(values)
        }

        companion object {
            /**
             * Shared by every codec instance in the run, so a test reads what the last
             * setParameters call wrote.
             */
            var parameters = listOf<Pair<String, Any>>()
        }
    }

    @Test
    fun clientStates() {
        val client = ApiClient(null, "G", "H", "C", "I", "B")
        val handler = MultiHandler(0, client)
        // The latch makes the main thread wait until the waiter holds the lock, and await releases
        // it only once waiting, so a signal sent under the lock cannot come before the waiter
        // starts waiting.
        val waiting = CountDownLatch(1)
        var seen: ClientState? = null
        val waiter = thread {
            client.lock.lock()
            waiting.countDown()
            client.stateChanged.await()
            seen = client.state
            client.lock.unlock()
        }
        waiting.await()
        handler.connect()
        // join gives up after 5 s, so a missed signal fails the assert instead of hanging the
        // test.
        waiter.join(5000)
        // connect is expected to move the client to a ConnectingState that is still connecting.
        assertTrue((seen as ConnectingState).connecting)

        val apis = List(2) { BaseClient() }
        apis.forEachIndexed { i, api -> client.clients[i] = api }
        client.O.add("pending")
        handler.begin()
        // begin leaves both registered clients unconnected.
        assertTrue(apis.none { it.connected } && client.O.isEmpty())
        // execute before the client connects throws IllegalStateException with this exact message.
        assertEquals(
            "GoogleApiClient is not connected yet.",
            assertThrows(IllegalStateException::class.java) { handler.execute(ApiCall()) }.message,
        )
    }

    @Test
    fun connectionCallbacks() {
        val calls = mutableListOf<String>()
        val listener = object : ConnectionCallbacks {
            override fun onConnectionSuspended(cause: Int) { calls += "suspended $cause" }
            override fun onConnected(bundle: Bundle?) { calls += "connected ${bundle!!.keySet().sorted()}" }
            override fun onConnectionFailed(connectionResult: ConnectionResult) { calls += "failed ${connectionResult.code}" }
        }
        val connection = CompositeConnection(listener) { calls += "paused $it" }
        val handler = MultiHandler(0, connection)
        // The second bundle reaches the listener with both keys, so the handler merges connected
        // bundles before passing them on.
        handler.onConnected(Bundle().apply { putInt("a", 1) })
        handler.onConnected(Bundle().apply { putInt("b", 2) })
        handler.onConnectionFailed(ConnectionResult(8))
        connection.J = ConnectionResult.RESULT_SUCCESS
        // After J is set, the first suspension reaches the pause lambda as paused 3, and the next
        // one reaches the listener as suspended 4.
        handler.onConnectionSuspended(3)
        handler.onConnectionSuspended(4)
        assertEquals(listOf("connected [a]", "connected [a, b]", "failed 8", "paused 3", "suspended 4"), calls)
        assertTrue(connection.J == null && connection.result == null && !connection.K)
    }

    @Test
    fun codecInput() {
        // A test decoder with 64-byte buffers that copies each input buffer to its output
        // unchanged, so output sizes equal input sizes.
        ShadowMediaCodec.addDecoder("audio/raw-test", ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        val codec = MediaCodec.createDecoderByType("audio/raw-test")
        codec.configure(MediaFormat.createAudioFormat("audio/raw-test", 8000, 1), null, null, 0)
        codec.start()
        val handler = MultiHandler(0, codec)
        // Bundle entries reach the codec as key and value arrays, which RecordingCodec records.
        handler.setParameters(Bundle().apply { putInt("video-bitrate", 9000) })
        assertEquals(listOf("video-bitrate" to 9000), RecordingCodec.parameters)
        // One subsample with 3 clear and 4 encrypted bytes, 7 bytes in all.
        val crypto = CryptoInfo().apply { frameworkCryptoInfo.set(1, intArrayOf(3), intArrayOf(4), ByteArray(16), ByteArray(16), MediaCodec.CRYPTO_MODE_UNENCRYPTED) }
        // 5 bytes at 1000 µs, with offset 0 and no flags.
        handler.queueInputBuffer(codec.dequeueInputBuffer(0), 5, 1000, 0)
        // The secure buffer carries the end-of-stream flag through to its output.
        handler.queueSecureInputBuffer(codec.dequeueInputBuffer(0), crypto, 2000, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        // Up to four dequeue attempts are made; a negative index means no buffer is ready and is
        // dropped, so exactly two outputs are expected.
        val outputs = (0..3).mapNotNull {
            val info = MediaCodec.BufferInfo()
            codec.dequeueOutputBuffer(info, 0).takeIf { it >= 0 }?.let { Triple(info.size, info.presentationTimeUs, info.flags) }
        }
        assertEquals(listOf(Triple(5, 1000L, 0), Triple(7, 2000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)), outputs)
    }

    private fun await(task: FinishedTask): Result<Any?> {
        var outcome: Result<Any?>? = null
        // The task is already finished, so onComplete resumes the continuation at once and outcome
        // is set before startCoroutine returns; otherwise the !! below throws.
        suspend { suspendCoroutine<Any?> { MultiHandler(0, CancellableContinuation(it)).onComplete(task) } }
            .startCoroutine(Continuation(EmptyCoroutineContext) { outcome = it })
        return outcome!!
    }

    @Test
    fun taskResumesCoroutine() {
        // A successful task resumes with its result, a failed one with the same exception
        // instance, and a cancelled one with a CancellationException.
        assertEquals("value", await(FinishedTask(null, "value", false)).getOrThrow())
        val failure = IOException("lost")
        assertSame(failure, await(FinishedTask(failure, null, false)).exceptionOrNull())
        assertTrue(await(FinishedTask(null, null, true)).exceptionOrNull() is CancellationException)
    }

    @Test
    fun eventStoreSchema() {
        val helper = MultiHandler(0, Provider { app }).get() as SchemaManager
        assertEquals("com.google.android.datatransport.events", helper.databaseName)
        // use closes both the cursor and the helper, and the tables are read from sqlite_master by
        // type.
        val tables = helper.use {
            it.readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", arrayOf("table"))
                .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }
        assertTrue(tables.containsAll(listOf("events", "transport_contexts")))
    }

    @Test
    fun contentInfo() {
        val clip = ClipData.newPlainText("label", "text")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build()
        val handler = MultiHandler(info)
        // Flags and source come straight from the wrapped ContentInfo.
        assertEquals(listOf(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, ContentInfo.SOURCE_CLIPBOARD), listOf(handler.getFlags(), handler.getSource()))
        assertSame(clip, handler.getClip())
        assertSame(info, handler.getWrapped())
        // toString wraps the platform object's own string.
        assertEquals("ContentInfoCompat{$info}", handler.toString())
        // A null ContentInfo is rejected at construction.
        assertThrows(NullPointerException::class.java) { MultiHandler(null as ContentInfo?) }
    }

    @Test
    fun stringIterator() {
        val handler = MultiHandler(listOf("a", "b").iterator())
        val seen = mutableListOf<String?>()
        while (handler.hasNext()) seen += handler.next()
        assertEquals(listOf("a", "b"), seen)
        // A null iterator is rejected at construction.
        assertThrows(NullPointerException::class.java) { MultiHandler(null as Iterator<*>?) }
    }

    @Test
    fun typefaceRecalculatesOnChange() {
        val helper = CollapsingTextHelper()
        val handler = MultiHandler(0, helper)
        handler.apply(Typeface.DEFAULT_BOLD)
        // Applying the same typeface a second time triggers no further recalculation.
        handler.apply(Typeface.DEFAULT_BOLD)
        assertEquals(1, helper.recalculations)
    }

    @Test
    fun signInLoader() {
        val activity = Robolectric.buildActivity(SignInHubActivity::class.java).create().get()
        activity.resultCode = Activity.RESULT_OK
        activity.resultData = Intent("signed-in")
        // The activity already holds result OK and an intent before the loader finishes.
        val handler = MultiHandler(activity)
        // The loader is created over the activity and the shared ApiClients.all.
        val loader = handler.onCreateLoader(0, null) as SignInLoader
        assertSame(activity, loader.activity)
        assertSame(ApiClients.all, loader.clients)
        // Finishing the load copies the stored result code and intent to the activity and finishes
        // it.
        handler.onLoadFinished(loader, null)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertSame(activity.resultData, shadowOf(activity).resultIntent)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cachedSettings() {
        // A fixed clock of 1000 ms makes the expiry times exact.
        val handler = MultiHandler(0, object : CurrentTimeProvider() {
            override fun getCurrentTimeMillis() = 1000L
        })
        val v3 = handler.parseSettings(JSONObject("""{"settings_version": 3, "cache_duration": 60}"""))
        val other = handler.parseSettings(JSONObject("""{"settings_version": 2, "cache_duration": 60}"""))
        // Version 3 honors cache_duration: 60 s, expiring at 1000 + 60 × 1000 = 61000 ms.
        assertEquals(60 to 61_000L, v3.cacheDurationSeconds to v3.expiresAtMillis)
        // Version 2 ignores cache_duration and uses 3600 s, expiring at 1000 + 3600 × 1000 =
        // 3601000 ms.
        assertEquals(3600 to 3_601_000L, other.cacheDurationSeconds to other.expiresAtMillis)
        // settings_version is required, and an object without it throws JSONException.
        assertThrows(JSONException::class.java) { handler.parseSettings(JSONObject("{}")) }

        val reader = MultiHandler(FileStore(app.filesDir))
        // With no settings file yet, the result is null rather than an exception.
        assertNull(reader.readCachedSettings())
        val file = File(app.filesDir, "com.crashlytics.settings.json")
        file.writeText("""{"settings_version": 3}""")
        assertEquals(3, reader.readCachedSettings().getInt("settings_version"))
        file.writeText("{broken")
        // Unparseable JSON in the file is also reported as null.
        assertNull(reader.readCachedSettings())
    }

    @Test
    fun userDataUpdate() {
        val updater = I6.k_2(Handler(Looper.getMainLooper()))
        updater.i.m = true
        val data = I6.b_2()
        // userData stays null until the main looper is idled, so the data is handed over in a
        // message posted to that looper, while the update count rises at once.
        MultiHandler(0, updater).t(data)
        assertEquals(1, updater.b.m.updates)
        assertFalse(updater.i.m)
        assertNull(updater.userData)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(data, updater.userData)
    }

    @Test
    fun insetsBecomePadding() {
        val view = View(app).apply { setPadding(0, 0, 0, 9) }
        val insets = InsetsCompat(WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, 2, 3, 4)).build())
        assertSame(insets, MultiHandler(0, PaddingUpdater(view)).onApplyWindowInsets(view, insets))
        // Left, top and right take the inset values 1, 2 and 3, while bottom keeps its own 9
        // instead of the inset 4; the same insets instance is returned.
        assertEquals(listOf(1, 2, 3, 9), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
    }

    @Test
    fun drmErrorSession() {
        val error = DrmSessionException(IOException("no keys"))
        val handler = MultiHandler(0, error)
        // The handler exposes the exception it was built with and reports version 1.
        assertSame(error, handler.error)
        assertEquals(UUID(0, 0), handler.uuid)
        assertEquals(1, handler.version)
    }

    /**
     * An ID3 frame is a 4-byte id, a 4-byte size with only its last byte set, 2 flag bytes, then
     * the payload, so payloads must stay under 128 bytes.
     */
    private fun frame(id: String, payload: ByteArray) = id.toByteArray() + byteArrayOf(0, 0, 0, payload.size.toByte(), 0, 0) + payload

    /**
     * Wraps the frames in an ID3 header: "ID3", version bytes 4 and 0, a zero flag byte and a size
     * that uses only its last byte, so the frames together must stay under 128 bytes.
     */
    private fun tag(vararg frames: ByteArray) = frames.fold(ByteArray(0), ByteArray::plus)
        .let { "ID3".toByteArray() + byteArrayOf(4, 0, 0, 0, 0, 0, it.size.toByte()) + it }

    /**
     * Returns the input together with what readDataFrames found, so tests can check both the
     * metadata and how far the input was peeked.
     */
    private fun peek(data: ByteArray, depth: Int) = PeekableInput(data).let { it to MultiHandler(21).readDataFrames(it, null, depth) }

    @Test
    fun readsFirstId3Tag() {
        val first = tag(frame("TIT2", byteArrayOf(3) + "Song".toByteArray()), frame("PRIV", byteArrayOf(7, 8)))
        val second = tag(frame("TPE1", byteArrayOf(0) + "Band".toByteArray()))
        // Two tags back to back, followed by 4 loose bytes, read with depth 0.
        val (input, metadata) = peek(first + second + ByteArray(4), 0)
        // Only the first tag's frames come back: the TIT2 text without its encoding byte, and PRIV
        // as raw bytes.
        assertEquals(listOf("TIT2", "PRIV"), metadata!!.entries.map { it.id })
        assertEquals("Song", metadata.entries[0].value)
        assertArrayEquals(byteArrayOf(7, 8), metadata.entries[1].value as ByteArray)
        // The peek position ends after both tags, so the second tag is passed over without being
        // returned, and the trailing bytes are not peeked.
        assertEquals(first.size + second.size, input.peekPosition)
        // With depth 5, a tag 3 bytes into the input is found.
        assertEquals("Band", peek(ByteArray(3) + second, 5).second!!.entries.single().value)
    }

    @Test
    fun scanStops() {
        val song = tag(frame("TIT2", byteArrayOf(3, 65)))
        val mpegHeader = byteArrayOf(-1, -5, -112, 100)
        // Scanning stops at the mpegHeader bytes even with depth 10, so no tag is found.
        assertNull(peek(mpegHeader + song, 10).second)
        // With depth 0, 3 leading zero bytes hide the tag.
        assertNull(peek(ByteArray(3) + song, 0).second)
        // With depth 10, 4 leading zero bytes are skipped and the single-byte payload 65 reads as
        // A.
        assertEquals(peek(ByteArray(4) + song, 10).second!!.entries.single().value, "A")
    }
}
