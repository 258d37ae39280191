/*
 * One class serves many unrelated callback roles: the constructor chosen fixes the type field and
 * stores the payload, and every interface method casts payload to the class it needs before acting
 * on it. Some methods delegate straight to a MediaCodec, ContentInfo or Iterator. Others change
 * shared connection state under that object's lock, complete a coroutine continuation from a
 * finished task, read and parse a cached settings file, push traffic speeds into a notification,
 * or scan peeked input for ID3 tags using a reusable byte buffer. A method only works on a handler
 * whose payload has the class it casts to; otherwise the cast throws ClassCastException, or a null
 * payload throws NullPointerException on first use.
 */
package app.handler;

import apiclient.ApiClient;
import apiclient.ClientState;
import apiclient.CompositeConnection;
import apiclient.ConnectionCallbacks;
import apiclient.Preconditions;

import client.CommandClient;

import codec.CodecAdapter;

import compat.ContentInfoWrapper;
import compat.InsetsCompat;
import compat.InsetsControllerImpl30;
import compat.InsetsListener;

import extractor.PeekableInput;

import service.ClientHandler;
import service.StatusNotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.ConnectionResult;
import com.sanlian.shanlian.MainApplication;

import io.nekohasekai.libbox.CommandClientHandler;
import io.nekohasekai.libbox.ConnectionEvents;
import io.nekohasekai.libbox.Libbox;
import io.nekohasekai.libbox.LogIterator;
import io.nekohasekai.libbox.OutboundGroup;
import io.nekohasekai.libbox.OutboundGroupIterator;
import io.nekohasekai.libbox.StatusMessage;
import io.nekohasekai.libbox.StringIterator;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

import javax.inject.Provider;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import mediautil.ParsableBytes;

import metadata.FramePredicate;
import metadata.Id3Decoder;
import metadata.Metadata;

import org.json.JSONException;
import org.json.JSONObject;

import settings.CommonUtils;
import settings.CurrentTimeProvider;
import settings.DefaultSettingsJsonTransform;
import settings.FileStore;
import settings.Settings;
import settings.SettingsJsonTransform;
import settings.SettingsV3JsonTransform;

import tasks.FinishedTask;
import tasks.OnCompleteListener;
import tasks.TaskResult;

/**
 * The interfaces share no state beyond payload, so each method reads it fresh; an instance built
 * for one role should only receive that role's callbacks.
 */
public class MultiHandler implements BaseHandler,
        Provider,
        OnCompleteListener,
        CodecAdapter,
        material.ApplyFont,
        I6.a_2,
        loader.LoaderCallbacks,
        ContentInfoWrapper,
        ClientState,
        ConnectionCallbacks,
        CommandClientHandler,
        StringIterator,
        InsetsListener {
    /**
     * Read only in the int constructor's switch and in toString, so most methods behave the same
     * whatever its value.
     */
    public final int type;
    /**
     * Public and non-final, so callers may swap it after construction; the next method call casts
     * whatever it then holds.
     */
    public Object payload;

    /**
     * The null check runs before payload is assigned, so a rejected activity never becomes the
     * payload.
     */
    public MultiHandler(Activity activity) {
        this.type = 22;
        Preconditions.checkNotNull(activity, "Activity must not be null");
        this.payload = activity;
    }

    /**
     * Picks a payload from the type alone; types that need a file, context or activity use the
     * other constructors.
     */
    public MultiHandler(int type) {
        this.type = type;
        switch (this.type) {
            case 21:
                // Ten bytes holds one ID3 header; readDataFrames uses this buffer as its sliding
                // scratch window and grows it on the first miss.
                this.payload = new ParsableBytes(10);
                break;
            case 23:
            case 24:
            case 25:
            case 26:
            default:
                // Cases 23 to 26 and every unlisted value, for example 4, land here, so this
                // constructor never builds the settings file that readCachedSettings reads.
                this.payload = new ConcurrentHashMap(16);
                break;
            case 20:
                // API 26 and above take the first branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.payload = new P.h(this);
                } else {
                    this.payload = new P.g_2(this);
                }
                break;
            case 15:
                // Last case in the switch, so control leaves without a break.
                this.payload = new CopyOnWriteArrayList();
        }
    }

    public MultiHandler(ContentInfo contentInfo) {
        this.type = 18;
        // Dereferences the argument, so a null ContentInfo throws NullPointerException before
        // payload is set; type 18 also makes toString wrap the payload.
        contentInfo.getClass();
        this.payload = contentInfo;
    }

    public MultiHandler(Context context) {
        this.type = 17;
        this.payload = new M2.i(context, null);
    }

    /**
     * No check or conversion: the caller must pair type with a payload whose class matches the
     * methods it will call.
     */
    public MultiHandler(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * payload stays null, so any method that uses it throws NullPointerException, while methods
     * that return constants still work.
     */
    public MultiHandler(int type, boolean z) {
        this.type = type;
    }

    public MultiHandler(View view) {
        this.type = 19;
        // API 30 and above use the 30 controller and assign view again after constructing it;
        // lower levels use the 20 variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            InsetsControllerImpl30 controller = new InsetsControllerImpl30(view);
            controller.view = view;
            this.payload = controller;
        } else {
            this.payload = new compat.InsetsControllerImpl20(view);
        }
    }

    /**
     * hasNext and next delegate to this iterator; next casts each element to String, so a
     * non-String element throws ClassCastException.
     */
    public MultiHandler(Iterator iterator) {
        this.type = 27;
        Intrinsics.checkNotNullParameter(iterator, "iterator");
        this.payload = iterator;
    }

    public MultiHandler(FileStore store) {
        this.type = 4;
        // Only the path is built here; the file need not exist until readCachedSettings checks for
        // it.
        this.payload = new File(store.filesDir, "com.crashlytics.settings.json");
    }

    @Override public void connect() {
        ApiClient apiClient = (ApiClient) this.payload;
        apiClient.lock.lock();

        try {
            // A fresh state replaces the old one and begin() runs while lock is held. Only then
            // are waiters on stateChanged signalled, so a woken thread sees the new state.
            apiClient.state = new apiclient.ConnectingState(
                apiClient,
                apiClient.G,
                apiClient.H,
                apiClient.C,
                apiClient.I,
                apiClient.lock,
                apiClient.B
            );
            apiClient.state.begin();
            apiClient.stateChanged.signalAll();
        } finally {
            // Unlocks even if building the state or begin() throws.
            apiClient.lock.unlock();
        }
    }

    @Override public void setParameters(final Bundle bundle) {
        ((MediaCodec) this.payload).setParameters(bundle);
    }

    /**
     * The offset is fixed at 0, so input must start at the buffer's beginning; MediaCodec receives
     * the wrapper's frameworkCryptoInfo.
     */
    @Override public void queueSecureInputBuffer(
        int index,
        codec.CryptoInfo cryptoInfo,
        long presentationTimeUs,
        int flags
    ) {
        ((MediaCodec) this.payload).queueSecureInputBuffer(index, 0, cryptoInfo.frameworkCryptoInfo, presentationTimeUs, flags);
    }

    public boolean canHandle(String s) {
        return false;
    }

    @Override public void clearLogs() {
        for (ClientHandler handler : CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
    }

    @Override public void connected() {
        for (ClientHandler handler : CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
        Log.d("CommandClient", "connected");
    }

    /**
     * Every call is rejected with IllegalStateException, whatever the argument; nothing is queued.
     */
    @Override public apiclient.ApiCall execute(apiclient.ApiCall call) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override public void disconnected(final String message) {
        for (ClientHandler handler : CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
        Log.d("CommandClient", "disconnected: " + message);
    }

    @Override public void begin() {
        ApiClient apiClient = (ApiClient) this.payload;
        // Each client is cast to BaseClient, so a client of another class throws midway, leaving
        // earlier clients disconnected and L.O unchanged.
        for (apiclient.Client api : apiClient.clients.values()) {
            ((apiclient.BaseClient) api).disconnect();
        }
        // Runs after disconnect() on every api. EMPTY_SET is immutable, so a later add to L.O
        // throws.
        apiClient.L.O = Collections.EMPTY_SET;
    }

    /**
     * As with the secure variant, the offset is always 0 and size counts bytes from the buffer's
     * start.
     */
    @Override public void queueInputBuffer(
        int index,
        int size,
        long presentationTimeUs,
        int flags
    ) {
        ((MediaCodec) this.payload).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override public void flush() {
    }

    /**
     * An exception is checked first and resumes as a failure. Without one, canceled decides
     * between cancel(null) and resuming with getResult().
     */
    @Override public void onComplete(TaskResult task) {
        Exception exception = task.getException();
        if (exception == null) {
            // The cast to FinishedTask means a task of any other class fails here when it ends
            // without an exception.
            if (((FinishedTask) task).canceled) {
                ((coroutines.CancellableContinuation) this.payload).cancel(
                        null
                );
            } else {
                ((coroutines.CancellableContinuation) this.payload).resumeWith(task.getResult());
            }
        } else {
            ((coroutines.CancellableContinuation) this.payload).resumeWith(ResultKt.createFailure(exception));
        }
    }

    @Override public Object get() {
        // Each call builds a new SchemaManager; the payload Provider supplies the Context, so that
        // Provider is queried once per call.
        return new transport.SchemaManager(
            (Context) ((Provider) this.payload).get(),
            transport.SchemaManager.SCHEMA_VERSION,
            "com.google.android.datatransport.events"
        );
    }

    @Override public int getFlags() {
        return ((ContentInfo) this.payload).getFlags();
    }

    @Override public ClipData getClip() {
        return ((ContentInfo) this.payload).getClip();
    }

    @Override public boolean hasNext() {
        return ((Iterator) this.payload).hasNext();
    }

    @Override public void i(final Bundle bundle) {
    }

    @Override public void initializeClashMode(
        final StringIterator modeList,
        final String currentMode
    ) {
        // checkNotNullParameter throws NullPointerException on a null argument; beyond these
        // checks the method does nothing.
        Intrinsics.checkNotNullParameter(modeList, "modeList");
        Intrinsics.checkNotNullParameter(currentMode, "currentMode");
    }

    @Override public void j(
        ConnectionResult connectionResult,
        apiclient.Api api,
        boolean z
    ) {
    }

    @Override public void k(final List list) {
    }

    @Override public void apply(final Typeface tf) {
        material.CollapsingTextHelper helper = (material.CollapsingTextHelper) this.payload;
        // recalculate(false) runs only when setTypefaceInternal returns true; otherwise applying a
        // typeface triggers no recalculation.
        if (helper.setTypefaceInternal(tf)) {
            helper.recalculate(false);
        }
    }

    @Override public int len() {
        return 0;
    }

    @Override public void onConnectionSuspended(int cause) {
        CompositeConnection connection = (CompositeConnection) this.payload;
        Lock lock = connection.lock;
        lock.lock();

        try {
            // Trace: with J successful and K false, the first suspension goes to suspendedCallback
            // and sets K; a second call sees K true, goes to callbacks, and clears K, J and
            // result. J null or unsuccessful also takes the second path at once.
            if (!connection.K
                    && connection.J != null
                    && connection.J.isSuccess()) {
                connection.K = true;
                connection.suspendedCallback.onConnectionSuspended(cause);
            } else {
                connection.K = false;
                connection.callbacks.onConnectionSuspended(cause);
                connection.J = null;
                connection.result = null;
            }
        } finally {
            // Unlocks even if a callback throws, so the next connection callback can take the
            // lock.
            lock.unlock();
        }
    }

    @Override public void n(int i) {
    }

    @Override public String next() {
        return (String) ((Iterator) this.payload).next();
    }

    @Override public void onConnected(final Bundle bundle) {
        CompositeConnection connection = (CompositeConnection) this.payload;
        connection.lock.lock();

        try {
            // The first bundle is stored as given, not copied. Later ones are merged in, and
            // putAll overwrites duplicate keys. A null bundle is ignored once connectionHint
            // exists.
            if (connection.connectionHint == null) {
                connection.connectionHint = bundle;
            } else if (bundle != null) {
                connection.connectionHint.putAll(bundle);
            }

            // result is set before j() runs, with the lock still held, so j() sees success
            // together with the merged hint.
            connection.result = ConnectionResult.RESULT_SUCCESS;
            connection.j();
        } finally {
            connection.lock.unlock();
        }
    }

    @Override public loader.Loader onCreateLoader(int id, Bundle args) {
        SignInHubActivity activity = (SignInHubActivity) this.payload;
        // The loader receives the shared set itself; id and args play no part in choosing it.
        Set clients = apiclient.ApiClients.all;
        synchronized (clients) {
        }
        return new apiclient.SignInLoader(activity, clients);
    }

    @Override public void onLoadFinished(
        final loader.Loader loader,
        final Object data
    ) {
        SignInHubActivity activity = (SignInHubActivity) this.payload;
        // Hands back the result code and data already stored on the activity and closes it; loader
        // and data are not read.
        activity.setResult(activity.resultCode, activity.resultData);
        activity.finish();
    }

    @Override public void onLoaderReset(final loader.Loader loader) {
    }

    @Override public void p() {
    }

    /**
     * getInt throws JSONException when settings_version is missing. Every version other than 3 is
     * logged and falls back to the default transform.
     */
    public Settings parseSettings(JSONObject json) throws JSONException {
        int version = json.getInt("settings_version");

        SettingsJsonTransform transform;
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            transform = new DefaultSettingsJsonTransform(3);
        } else {
            transform = new SettingsV3JsonTransform();
        }

        // Here payload must be a CurrentTimeProvider, while readCachedSettings needs a File, so
        // the two methods need handlers with different payloads.
        return transform.buildFromJson((CurrentTimeProvider) this.payload, json);
    }

    @Override public boolean disconnect() {
        return true;
    }

    @Override public void onConnectionFailed(ConnectionResult connectionResult) {
        CompositeConnection connection = (CompositeConnection) this.payload;
        connection.lock.lock();

        try {
            // Same path as onConnected, but the failing result is stored and connectionHint is
            // left as it was.
            connection.result = connectionResult;
            connection.j();
        } finally {
            connection.lock.unlock();
        }
    }

    @Override public ContentInfo getWrapped() {
        // Returns the stored instance itself, the same object getFlags, getClip and getSource
        // read.
        return (ContentInfo) this.payload;
    }

    @Override public void setDefaultLogLevel(final int newLevel) {
        for (ClientHandler handler : CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
    }

    @Override public void shutdown() {
    }

    @Override public void start() {
    }

    @Override public void t(final I6.b_2 userData) {
        ((I6.k_2) this.payload).b.m.i();
        K7.j_2 state = ((I6.k_2) this.payload).i;
        // Holding state's monitor keeps the read of m and the call to k() together for any other
        // code synchronized on state.
        synchronized (state) {
            if (state.m) {
                state.k();
            }
        }

        ((I6.k_2) this.payload).j.post(new A3.e_2(this, 18, userData));
    }

    @Override public String toString() {
        // Only type 18 gets a custom form, e.g. ContentInfoCompat{ followed by the payload's own
        // toString and a closing brace; other types use the default from Object.
        switch (this.type) {
            case 18:
                return "ContentInfoCompat{" + this.payload + "}";
            default:
                return super.toString();
        }
    }

    @Override public InsetsCompat onApplyWindowInsets(final View view, final InsetsCompat windowInsets) {
        material.PaddingUpdater target = (material.PaddingUpdater) this.payload;
        // The three inset values are copied before applyPadding() so it sees them all. The same
        // insets object is returned.
        target.left = windowInsets.getSystemWindowInsetLeft();
        target.top = windowInsets.getSystemWindowInsetTop();
        target.right = windowInsets.getSystemWindowInsetRight();
        target.applyPadding();
        return windowInsets;
    }

    @Override public void updateClashMode(final String newMode) {
        Intrinsics.checkNotNullParameter(newMode, "newMode");
        for (ClientHandler handler : CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
    }

    @Override public int getSource() {
        return ((ContentInfo) this.payload).getSource();
    }

    @Override public void writeConnectionEvents(ConnectionEvents events) {
        if (events != null) {
            for (ClientHandler handler : CommandClient.getHandlers((CommandClient) this.payload)) {
                // Handlers take no action for this event.
            }
        }
    }

    @Override public void writeGroups(OutboundGroupIterator groupIterator) {
        CommandClient client = (CommandClient) this.payload;
        // A null iterator is skipped entirely; otherwise every element is drained into the list,
        // and a null element throws from checkNotNullExpressionValue.
        if (groupIterator != null) {
            ArrayList mutableList = new ArrayList();

            while (groupIterator.hasNext()) {
                OutboundGroup next = groupIterator.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                mutableList.add(next);
            }

            for (ClientHandler handler : CommandClient.getHandlers(client)) {
                // Handlers take no action for this event.
            }
        }
    }

    @Override public void writeLogs(final LogIterator logIterator) {
    }

    @Override public void writeStatus(StatusMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");
        for (ClientHandler handler : CommandClient.getHandlers((CommandClient) this.payload)) {
            // Each registered handler is cast to StatusNotification, so any handler of another
            // class throws ClassCastException here.
            StatusNotification notification = (StatusNotification) handler;

            // Shape: formatted uplink then /s ↑, a tab, formatted downlink then /s ↓; the text is
            // rebuilt for each handler.
            String speedString = Libbox.formatBytes(message.getUplink()) + "/s ↑\t" +
                    Libbox.formatBytes(message.getDownlink()) + "/s ↓";

            NotificationManager notifyManager = MainApplication.notificationManager.getValue();

            NotificationCompat.Builder builder = notification.notificationBuilder.getValue();
            builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(speedString);
            // Id 1 every time, so each update replaces the previous notification posted with that
            // id instead of adding a new one.
            notifyManager.notify(1, builder.build());
        }
    }

    public drm.CryptoConfig getDefault() {
        return null;
    }

    public P.f_2 getFallbackItem(final int i) {
        return null;
    }

    public P.f_2 getOptionalItem(final int i) {
        return null;
    }

    public drm.DrmSessionException getError() {
        // Casts the payload, so it only works on a handler built with an exception as payload; a
        // null payload returns null.
        return (drm.DrmSessionException) this.payload;
    }

    public UUID getUuid() {
        return drm.DrmConstants.UUID_NIL;
    }

    public int getVersion() {
        return 1;
    }

    public boolean handleExtras(final int action, final int newValue, final Bundle extras) {
        return false;
    }

    public JSONObject readCachedSettings() {
        // The debug and verbose messages are skipped unless that log level is enabled for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }

        FileInputStream stream = null;
        JSONObject settings = null;
        try {
            File settingsFile = (File) this.payload;
            // A missing file is not an error: settings stays null and only a verbose log is
            // written.
            if (settingsFile.exists()) {
                stream = new FileInputStream(settingsFile);
                settings = new JSONObject(CommonUtils.streamToString(stream));
            } else if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
            }
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            // Runs on every path, including when the file was absent and stream is still null.
            CommonUtils.closeOrLog(stream, "Error while closing settings cache file.");
        }
        return settings;
    }

    public void addListener(final drm.DrmEventListener listener) {
    }

    public void removeListener(final drm.DrmEventListener listener) {
    }

    // Peeks the ID3 tags at the start of the input and decodes the first one found.
    public Metadata readDataFrames(
        final PeekableInput source,
        final FramePredicate framePredicate,
        final int maxSearchBytes
    ) {
        // A 10-byte window slides over scratch.data: after the first miss the buffer grows to 20,
        // each step peeks one byte onto the window's end, and every tenth step shifts the last
        // nine bytes to the front.
        ParsableBytes scratch = (ParsableBytes) this.payload;
        Metadata metadata = null;
        // Sums whole tags only, so each exit leaves the peek position just past the last tag
        // found.
        int peekedBytes = 0;

        // Each pass starts a fresh scan right after the tags counted so far; it only repeats after
        // a tag has been found.
        while (true) {
            int searchedBytes = 0;

            while (true) {
                // Example: searchedBytes 0 gives offset 0 and end 10, peeking 10 bytes into
                // data[0..10); 1 gives offset 1, peeking one byte into data[10]; 10 gives offset 0
                // again, moving data[10..19) to data[0..9) and peeking into data[9].
                int offset = searchedBytes % 10;
                int end = offset + 10;
                if (offset == 0 && searchedBytes != 0) {
                    byte[] data = scratch.data;
                    System.arraycopy(data, 10, data, 0, 9);
                }

                int length = searchedBytes == 0 ? 10 : 1;

                try {
                    // Keeps the EOFException handler reachable for the compiler.
                    if (false) {
                        throw (EOFException) null;
                    }
                    source.peekFully(scratch.data, end - length, length);
                } catch (EOFException e) {
                    source.resetPeekPosition();
                    source.advancePeekPosition(peekedBytes);
                    return metadata;
                }

                scratch.setPosition(offset);
                scratch.setLimit(end);
                if (scratch.bytesLeft() < 3) {
                    throw new IndexOutOfBoundsException("position=" + scratch.position + ", limit=" + scratch.limit);
                }

                int tag = scratch.readUnsignedInt24();
                // position moves back the 3 bytes the check above guards, so start marks the tag's
                // first byte, from which the 10 header bytes are copied.
                int start = scratch.position -= 3;
                // 4801587 is "ID3".
                if (tag == 4801587) {
                    // Skips the "ID3" bytes, the two version bytes and the flags byte, leaving the
                    // 4-byte synchsafe size, which has 7 usable bits per byte.
                    scratch.skipBytes(6);
                    int framesLength = scratch.readSynchSafeInt();
                    // The size excludes the 10-byte header, e.g. framesLength 1000 gives tagLength
                    // 1010, and peekedBytes grows by 1010.
                    int tagLength = framesLength + 10;
                    // Only the first tag found is decoded; any later tag is passed over with
                    // advancePeekPosition(framesLength).
                    if (metadata == null) {
                        byte[] tagData = new byte[tagLength];
                        System.arraycopy(scratch.data, start, tagData, 0, 10);
                        // The header comes from the window, so peeking continues from the header's
                        // end and fills only the frames after it.
                        source.peekFully(tagData, 10, framesLength);
                        metadata = new Id3Decoder(framePredicate).decode(tagLength, tagData);
                    } else {
                        source.advancePeekPosition(framesLength);
                    }

                    peekedBytes += tagLength;
                    // Leaves only the inner loop; the outer loop resets searchedBytes to 0 and
                    // reads the next 10 bytes as a possible further tag.
                    break;
                }

                // When getFrameSize() returns -1, the scan goes on one byte at a time until
                // searchedBytes passes maxSearchBytes. With maxSearchBytes 0 it stops after the
                // first miss. Any other result ends the scan at once.
                if (extractor.MpegAudioHeader.getFrameSize(scratch.readInt()) == -1) {
                    if (searchedBytes == 0) {
                        // Twenty bytes holds every window position: offsets 0 to 9, each ending at
                        // offset plus 10.
                        scratch.ensureCapacity(20);
                    }

                    if (++searchedBytes <= maxSearchBytes) {
                        continue;
                    }
                }

                // Every exit from the scan runs resetPeekPosition() and then
                // advancePeekPosition(peekedBytes), with peekedBytes covering only whole tags.
                source.resetPeekPosition();
                source.advancePeekPosition(peekedBytes);
                return metadata;
            }
        }
    }
}
