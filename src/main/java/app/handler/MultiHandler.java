package app.handler;

import B3.k_2;

import client.CommandClient;

import codec.CodecAdapter;

import compat.InsetsCompat;
import compat.InsetsListener;

import O.G;

import extractor.PeekableInput;

import P3.A_2;
import P3.C_2;
import P3.L_2;
import P3.f0_2;

import service.ClientHandler;
import service.StatusNotification;

import Q3.E_2;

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

import androidx.core.app.z_2;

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
import io.sentry.hints.j_2;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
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

import m3.i;

import mediautil.ParsableBytes;

import metadata.FramePredicate;
import metadata.Id3Decoder;
import metadata.Metadata;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * One object stands in for many interfaces. The constructor records in type which kind of payload
 * it stored, and each method casts payload to the class it expects. Calling a method meant for
 * another type fails with ClassCastException.
 */
public class MultiHandler implements BaseHandler,
        Provider,
        t4.c_2,
        CodecAdapter,
        L4.a_2,
        I6.a_2,
        q0.a_2,
        O.f_2,
        A_2,
        L_2,
        CommandClientHandler,
        StringIterator,
        InsetsListener {
    public final int type;
    public Object payload;

    public MultiHandler(Activity activity) {
        this.type = 22;
        E_2.i(activity, "Activity must not be null");
        this.payload = activity;
    }

    /**
     * Types 23 to 26 and any value not listed get a ConcurrentHashMap. Case 15 is last, so it
     * needs no break.
     */
    public MultiHandler(int type) {
        this.type = type;
        switch (this.type) {
            case 21:
                this.payload = new ParsableBytes(10);
                break;
            case 23:
            case 24:
            case 25:
            case 26:
            default:
                this.payload = new ConcurrentHashMap(16);
                break;
            case 20:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.payload = new P.h(this);
                } else {
                    this.payload = new P.g_2(this);
                }
                break;
            case 15:
                this.payload = new CopyOnWriteArrayList();
        }
    }

    public MultiHandler(ContentInfo pl) {
        this.type = 18;
        // getClass() throws NullPointerException on a null argument, so this rejects null before
        // it is stored.
        pl.getClass();
        this.payload = pl;
    }

    public MultiHandler(Context context) {
        this.type = 17;
        M2.i pl = new M2.i(context, null);
        this.payload = pl;
    }

    public MultiHandler(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public MultiHandler(int type, boolean z) {
        this.type = type;
    }

    public MultiHandler(View view) {
        this.type = 19;
        if (Build.VERSION.SDK_INT >= 30) {
            G controller = new G(view);
            controller.b = view;
            this.payload = controller;
        } else {
            this.payload = new O.E_2(view);
        }
    }

    public MultiHandler(Iterator iterator) {
        this.type = 27;
        Intrinsics.checkNotNullParameter(iterator, "iterator");
        this.payload = iterator;
    }

    public MultiHandler(A5.h store) {
        this.type = 4;
        // The settings file name is fixed; only the directory comes from store.
        this.payload = new File((File) store.B, "com.crashlytics.settings.json");
    }

    @Override public void a() {
        C_2 apiClient = (C_2) this.payload;
        Lock lock = apiClient.m;
        lock.lock();

        try {
            // A fresh J replaces the old one and e() runs while m is held. Only then are waiters
            // on s signalled, so a woken thread sees the new J.
            apiClient.J = new P3.w_2(
                apiClient,
                apiClient.G,
                apiClient.H,
                apiClient.C,
                apiClient.I,
                apiClient.m,
                apiClient.B
            );
            apiClient.J.e();
            apiClient.s.signalAll();
        } finally {
            // Unlocks even if building J or e() throws.
            apiClient.m.unlock();
        }
    }

    @Override public void setParameters(final Bundle bundle) {
        ((MediaCodec) this.payload).setParameters(bundle);
    }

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
        for (ClientHandler handler : (ArrayList<ClientHandler>) CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
    }

    @Override public void connected() {
        for (ClientHandler handler : (ArrayList<ClientHandler>) CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
        Log.d("CommandClient", "connected");
    }

    @Override public L3.i d(L3.i call) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override public void disconnected(final String s) {
        for (ClientHandler handler : (ArrayList<ClientHandler>) CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
        Log.d("CommandClient", "disconnected: " + s);
    }

    @Override public void e() {
        C_2 apiClient = (C_2) this.payload;
        for (O3.c_2 api : (Collection<O3.c_2>) apiClient.E.values()) {
            ((Q3.f_2) api).h();
        }
        // Runs after h() on every api. EMPTY_SET is immutable, so a later add to L.O throws.
        apiClient.L.O = (Set) Collections.EMPTY_SET;
    }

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
     * An exception is checked first and resumes as a failure. Without one, d decides between
     * m(null) and resuming with f().
     */
    @Override public void g(t4.h task) {
        Exception exception = task.e();
        if (exception == null) {
            if (((t4.o) (Object) task).d) {
                ((u8.g_2) this.payload).m(
                        null
                );
            } else {
                ((u8.g_2) this.payload).resumeWith(task.f());
            }
        } else {
            ((u8.g_2) this.payload).resumeWith(ResultKt.createFailure(exception));
        }
    }

    @Override public Object get() {
        return new k_2(
            (Context) ((Provider) this.payload).get(),
            k_2.C,
            "com.google.android.datatransport.events"
        );
    }

    @Override public int getFlags() {
        return ((ContentInfo) this.payload).getFlags();
    }

    @Override public ClipData h() {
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
        Intrinsics.checkNotNullParameter(modeList, "modeList");
        Intrinsics.checkNotNullParameter(currentMode, "currentMode");
    }

    @Override public void j(
        ConnectionResult connectionResult,
        O3.e_2 api,
        boolean z
    ) {
    }

    @Override public void k(final List list) {
    }

    @Override public void l(final Typeface tf) {
        I4.b_2 helper = (I4.b_2) this.payload;
        if (helper.o(tf)) {
            helper.i(false);
        }
    }

    @Override public int len() {
        return 0;
    }

    @Override public void m(int i) {
        f0_2 connection = (f0_2) this.payload;
        Lock lock = connection.L;
        lock.lock();

        try {
            if (!connection.K
                    && connection.J != null
                    && connection.J.x()) {
                connection.K = true;
                connection.D.onConnectionSuspended(i);
            } else {
                connection.K = false;
                connection.s.m(i);
                connection.J = null;
                connection.I = null;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override public void n(int i) {
    }

    @Override public String next() {
        return (String) ((Iterator) this.payload).next();
    }

    @Override public void o(final Bundle bundle) {
        f0_2 connection = (f0_2) this.payload;
        Lock lock = connection.L;
        lock.lock();

        try {
            // The first bundle is stored as given, not copied. Later ones are merged in, and
            // putAll overwrites duplicate keys. A null bundle is ignored once H exists.
            if (connection.H == null) {
                connection.H = bundle;
            } else if (bundle != null) {
                connection.H.putAll(bundle);
            }

            connection.I = ConnectionResult.E;
            connection.j();
        } finally {
            connection.L.unlock();
        }
    }

    @Override public r0.g_2 onCreateLoader(int paramInt, Bundle paramBundle) {
        SignInHubActivity activity = (SignInHubActivity) this.payload;
        Set clients = O3.n_2.m;
        synchronized (clients) {
        }
        return new L3.d_2(activity, clients);
    }

    @Override public void onLoadFinished(
        final r0.g_2 loader,
        final Object data
    ) {
        SignInHubActivity activity = (SignInHubActivity) this.payload;
        activity.setResult(activity.C, activity.D);
        activity.finish();
    }

    @Override public void onLoaderReset(final r0.g_2 loader) {
    }

    @Override public void p() {
    }

    /**
     * getInt throws JSONException when settings_version is missing. Every version other than 3 is
     * logged and falls back to the j_2 transform.
     */
    public C5.d_2 parseSettings(JSONObject json) throws JSONException {
        int version = json.getInt("settings_version");

        C5.g_2 transform;
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            transform = new j_2(3);
        } else {
            transform = new io.sentry.util.g_2();
        }

        return transform.c((i) this.payload, json);
    }

    @Override public boolean q() {
        return true;
    }

    @Override public void r(ConnectionResult connectionResult) {
        f0_2 connection = (f0_2) this.payload;
        Lock lock = connection.L;
        lock.lock();

        try {
            connection.I = connectionResult;
            connection.j();
        } finally {
            connection.L.unlock();
        }
    }

    @Override public ContentInfo s() {
        return (ContentInfo) this.payload;
    }

    @Override public void setDefaultLogLevel(final int newLevel) {
        for (ClientHandler handler : (ArrayList<ClientHandler>) CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
    }

    @Override public void shutdown() {
    }

    @Override public void start() {
    }

    /**
     * i() runs first. k() runs only while state.m is set and under state's lock. The userData work
     * is posted to j, not run inline.
     */
    @Override public void t(final I6.b_2 userData) {
        ((I6.k_2) this.payload).b.m.i();
        K7.j_2 state = ((I6.k_2) this.payload).i;
        synchronized (state) {
            if (state.m) {
                state.k();
            }
        }

        ((I6.k_2) this.payload).j.post(new A3.e_2(this, 18, userData));
    }

    @Override public String toString() {
        switch (this.type) {
            case 18:
                return "ContentInfoCompat{" + (ContentInfo) this.payload + "}";
            default:
                return super.toString();
        }
    }

    @Override public InsetsCompat onApplyWindowInsets(final View view, final InsetsCompat windowInsets) {
        Q4.i target = (Q4.i) this.payload;
        // The three inset values are copied before e() so it sees them all. The same insets object
        // is returned.
        target.m = windowInsets.getSystemWindowInsetLeft();
        target.n = windowInsets.getSystemWindowInsetTop();
        target.o = windowInsets.getSystemWindowInsetRight();
        target.e();
        return windowInsets;
    }

    @Override public void updateClashMode(final String newMode) {
        Intrinsics.checkNotNullParameter(newMode, "newMode");
        for (ClientHandler handler : (ArrayList<ClientHandler>) CommandClient.getHandlers((CommandClient) this.payload)) {
            // Handlers take no action for this event.
        }
    }

    @Override public int v() {
        return ((ContentInfo) this.payload).getSource();
    }

    @Override public void writeConnectionEvents(ConnectionEvents events) {
        if (events != null) {
            for (ClientHandler handler : (ArrayList<ClientHandler>) CommandClient.getHandlers((CommandClient) this.payload)) {
                // Handlers take no action for this event.
            }
        }
    }

    /**
     * A null iterator does nothing. Otherwise the groups are drained in order into a list.
     */
    @Override public void writeGroups(OutboundGroupIterator groupIterator) {
        CommandClient client = (CommandClient) this.payload;
        if (groupIterator != null) {
            ArrayList mutableList = new ArrayList();

            while (groupIterator.hasNext()) {
                OutboundGroup next = groupIterator.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                mutableList.add(next);
            }

            for (ClientHandler handler : (ArrayList<ClientHandler>) CommandClient.getHandlers(client)) {
                // Handlers take no action for this event.
            }
        }
    }

    @Override public void writeLogs(final LogIterator logIterator) {
    }

    @Override public void writeStatus(StatusMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Every registered handler is cast to StatusNotification, so a handler of any other class
        // throws here.
        for (ClientHandler handler : (ArrayList<ClientHandler>) CommandClient.getHandlers((CommandClient) this.payload)) {
            StatusNotification notification = (StatusNotification) handler;

            String speedString = Libbox.formatBytes(message.getUplink()) + "/s ↑\t" +
                    Libbox.formatBytes(message.getDownlink()) + "/s ↓";

            NotificationManager notifyManager = (NotificationManager) MainApplication.notificationManager.getValue();

            z_2 builder = (z_2) notification.notificationBuilder.getValue();
            builder.f = z_2.b(speedString);
            // The id is always 1, so each status update replaces the previous notification instead
            // of adding one.
            notifyManager.notify(1, builder.a());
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

    /**
     * Returns null when the file is missing or reading or parsing fails. Failures are logged, not
     * thrown.
     */
    public JSONObject readCachedSettings() {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }

        FileInputStream stream = null;
        JSONObject settings = null;
        try {
            File settingsFile = (File) this.payload;
            if (settingsFile.exists()) {
                stream = new FileInputStream(settingsFile);
                settings = new JSONObject(u5.f_2.j(stream));
            } else if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
            }
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            // Runs on every path; stream is still null when the file does not exist.
            u5.f_2.b(stream, "Error while closing settings cache file.");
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
        // Scans a 10-byte window that slides one byte at a time. Each full ID3 tag adds header
        // plus frames to peekedBytes.
        ParsableBytes scratch = (ParsableBytes) this.payload;
        Metadata metadata = null;
        int peekedBytes = 0;

        while (true) {
            int searchedBytes = 0;

            while (true) {
                // Example: searchedBytes 3 gives offset 3 and end 13, so one new byte lands at
                // index 12.
                int offset = searchedBytes % 10;
                int end = offset + 10;
                // Once the offset wraps to 0, the 9 bytes above index 10 move to the front so the
                // window starts again at 0.
                if (offset == 0 && searchedBytes != 0) {
                    byte[] data = scratch.data;
                    System.arraycopy(data, 10, data, 0, 9);
                }

                // Only the first read fills all 10 bytes; after that one byte is added per step.
                int length = searchedBytes == 0 ? 10 : 1;

                try {
                    // Keeps the EOFException handler reachable for the compiler.
                    if (false) {
                        throw (EOFException) null;
                    }
                    source.peekFully(scratch.data, end - length, length);
                } catch (EOFException e) {
                    // Running out of input is a normal end. It returns whatever tag was already
                    // decoded.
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
                    scratch.skipBytes(6);
                    int framesLength = scratch.readSynchSafeInt();
                    // The 10 header bytes plus frames: framesLength 100 gives tagLength 110.
                    int tagLength = framesLength + 10;
                    // Only the first tag found is decoded; any later tag is passed over with
                    // advancePeekPosition(framesLength).
                    if (metadata == null) {
                        byte[] tagData = new byte[tagLength];
                        System.arraycopy(scratch.data, start, tagData, 0, 10);
                        source.peekFully(tagData, 10, framesLength);
                        metadata = new Id3Decoder(framePredicate).decode(tagLength, tagData);
                    } else {
                        source.advancePeekPosition(framesLength);
                    }

                    peekedBytes += tagLength;
                    // Leaves the inner loop so the outer loop restarts the scan at searchedBytes
                    // 0, right after this tag.
                    break;
                }

                // When getFrameSize() returns -1, the scan goes on one byte at a time until
                // searchedBytes passes maxSearchBytes. With maxSearchBytes 0 it stops after the
                // first miss. Any other result ends the scan at once.
                if (extractor.MpegAudioHeader.getFrameSize(scratch.readInt()) == -1) {
                    if (searchedBytes == 0) {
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
