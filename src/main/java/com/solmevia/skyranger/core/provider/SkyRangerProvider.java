/*
 * Serves incoming IPC calls through a ContentProvider whose data operations do nothing.
 * getIContentProvider hands out HookIContentProvider instead of the framework's transport. The
 * hook routes the call() method and its own transaction codes to call(), processMethodSend,
 * processMethodRecycleRemote and connect, and forwards every other IContentProvider method to the
 * framework's transport. Each Call gets the caller's pid and uid recorded and is dispatched
 * through CallHelpers. It yields a Reply, or null when the caller expects nothing. onCreate
 * initialises SkyRanger and announces the provider once through ConnectNotifier.
 */
package com.solmevia.skyranger.core.provider;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.IContentProvider;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ICancellationSignal;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallback;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.cache.AnnotationListCache;
import com.solmevia.skyranger.cache.ServiceCache;
import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.ext.CallerData;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.TaskDispatcher;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import ipc.ServiceCallInterface;

@Keep
public class SkyRangerProvider extends ContentProvider implements ServiceCallInterface {
    private static final String TAG = "SkyRangerProvider";
    /**
     * This flag is set by the first connect and never reset, so each provider instance runs
     * ConnectNotifier at most once.
     */
    private final AtomicBoolean isConnectFlag = new AtomicBoolean(false);
    private final HookIContentProvider mHookIContentProvider = new HookIContentProvider();
    /** This provider as installed (its app's package), known once the system attaches it. */
    private volatile ComponentName component;

    /**
     * The data operations are stubs: delete and update report zero rows, and getType, insert and
     * query return null.
     */
    @Override
    public int delete(@NonNull Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // component is set before super.attachInfo because the framework calls onCreate from
        // there, and onCreate's connect passes component to ConnectNotifier.
        if (info != null && info.packageName != null) {
            component = new ComponentName(info.packageName, info.name);
        }
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        if (getContext() != null) {
            // SkyRanger is initialised with the application context before connect, which
            // ConnectNotifier reads through SkyRanger.getContext.
            SkyRanger.init((Application) getContext().getApplicationContext());
        }
        connect();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Keep
    @Override
    public Bundle call(String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle remoteCallResult = new Bundle();
        if (extras == null) {
            extras = new Bundle();
        }
        switch (method) {
            case "call": {
                // The Call is unparceled by class name, so the Bundle needs SkyRanger's class
                // loader to resolve it.
                extras.setClassLoader(SkyRanger.class.getClassLoader());
                Call call = extras.getParcelable("call");
                Reply reply = processMethodSend(call);
                if (reply != null) {
                    remoteCallResult.putParcelable("reply", reply);
                }
            }
            break;
            case "recycle_remote":
                // Missing keys give a null array, which the dispatched task skips, and a pid of 0.
                long[] timeStamps = extras.getLongArray("timeStamps");
                int pid = extras.getInt("pid");
                processMethodRecycleRemote(timeStamps, pid);
                break;
            case "connect":
                connect();
                break;
            default:
                break;
        }
        return remoteCallResult;
    }

    /**
     * Returns at once, because the recycle runs on a dispatched worker. Errors from dispatching or
     * from recycling are only logged.
     */
    private void processMethodRecycleRemote(long[] timeStamps, int pid) {
        try {
            IPCLog.i(TAG, "[onTransact][recycleRemote]");
            TaskDispatcher.dispatch(false, false, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (timeStamps != null) {
                            recycle(pid, timeStamps);
                        }
                    } catch (Throwable e) {
                        IPCLog.w(TAG, "[onTransact][recycle]", "exception", e);
                    }
                }
            });
        } catch (Throwable e) {
            IPCLog.w(TAG, "[onTransact][recycle]", "exception", e);
        }
    }

    private Reply processMethodSend(Call call) {
        try {
            // A caller whose protocol is newer than this server's gets error 52, with the server's
            // PROTOCOL_VERSION attached, instead of having its call run.
            if (call.isProtocolInvalidFlag()) {
                return Reply.obtain().setIPCException(new IPCException(
                        52,
                        "the protocol from the caller is higher than the server, please update server SkyRanger version to match the caller side!",
                        String.valueOf(Constants.PROTOCOL_VERSION)));
            }
            Reply reply = sendCall(call);
            // isOneway is tested first because sendCall returns null for one-way calls. A void
            // call with no error and no flow parameters also returns null, so no Reply is sent
            // back.
            if (call.getMethodWrapper().isOneway() || (call.getMethodWrapper().isVoid() &&
                    reply.getIPCException() == null &&
                    reply.getFlowParameterWrappers() == null)) {
                return null;
            }
            reply.setProtocolVersion(call.getProtocolVersion());
            return reply;
        } catch (Throwable e) {
            IPCLog.w(TAG, "[onTransact][sendCall]", "exception", e);
            // Anything thrown, including by sendCall, is returned as an IPCException with code 10.
            return Reply.obtain().setIPCException(new IPCException(10, e));
        }
    }

    @Keep
    @Nullable
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void connect() {
        Class<?> cls = getClass();
        // compareAndSet lets only the first connect dispatch the notifier. Later calls, including
        // the "connect" method of call() and transaction code 2, do nothing.
        if (isConnectFlag.compareAndSet(false, true)) {
            ConnectNotifier connectNotifier = new ConnectNotifier(cls, component);
            TaskDispatcher.dispatch(false, false, connectNotifier);
        }
    }

    @Override
    public void recycle(int pid, long[] timeStamps) {
        // Services are keyed by the caller's pid and the timestamp as a string. For example, pid
        // 1234 with timestamp 99 removes the entry (1234, "99"). The removed value, null if there
        // was none, goes to clearEntry.
        ServiceCache cache = ServiceCache.getInstance();
        for (long timeStamp : timeStamps) {
            ServiceCache.clearEntry(cache.services.remove(new Pair<>(pid, String.valueOf(timeStamp))));
        }
    }

    @Override
    public void disconnect() {
    }

    @Override
    public Reply sendCall(Call call) {
        CallerData callerData = new CallerData();
        // A one-way call takes the pid carried in its method wrapper, while a two-way call uses
        // the binder's calling pid. The uid always comes from Binder.getCallingUid.
        callerData.setPid(call.getMethodWrapper().isOneway() ? call.getMethodWrapper().getPid() : Binder.getCallingPid());
        callerData.setUid(Binder.getCallingUid());
        call.setCallerData(callerData);
        // The recorded pid, not the binder's, decides sameProcess, so a one-way call is judged by
        // the pid it carried.
        call.getServiceWrapper().setSameProcess(call.getCallerData().getPid() == android.os.Process.myPid());
        if (call.getMethodWrapper().isOneway()) {
            return sendAsyncCall(call);
        }
        return sendSyncCall(call);
    }

    private Reply sendAsyncCall(final Call call) {
        // The one-way call runs later on a worker through sendSyncCall. Its Reply is dropped, and
        // any throwable is only logged.
        TaskDispatcher.dispatch(false, false, new Runnable() {
            @Override
            public void run() {
                try {
                    sendSyncCall(call);
                } catch (Throwable e) {
                    IPCLog.w(TAG, "[sendCallAsync]", "exception", e);
                }
            }
        });
        return null;
    }

    private Reply sendSyncCall(final Call call) {
        try {
            return androidx.collection.CallHelpers.dispatch(call).run();
        } catch (Throwable throwable) {
            // An IPCException passes through unchanged, and any other throwable is wrapped with
            // code 11.
            return Reply.obtain().setIPCException(throwable instanceof IPCException ? (IPCException) throwable : new IPCException(11, throwable));
        } finally {
            // Cleared in finally so that caller data from this call is gone whether the call
            // returned or threw.
            AnnotationListCache.getInstance().clearCallerData();
        }
    }

    /**
     * Handing out the hook means binder transactions for this provider reach
     * HookIContentProvider.onTransact rather than the framework's transport.
     */
    @Keep
    @Override
    public IContentProvider getIContentProvider() {
        return mHookIContentProvider;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    /** The framework's own transport of this provider, which the hook hands other calls to. */
    private IContentProvider transport() {
        // super bypasses the override of getIContentProvider above, which would otherwise return
        // the hook itself.
        return super.getIContentProvider();
    }

    /**
     * Binder that answers for this provider. The call overloads cover the differing
     * IContentProvider signatures, and all of them reach SkyRangerProvider.call, ignoring package,
     * attribution and authority. The data methods forward to transport(), and onTransact decodes
     * raw transactions itself.
     */
    @Keep
    public class HookIContentProvider extends Binder implements IContentProvider {
        public HookIContentProvider() {
            // Attached under the IContentProvider descriptor so that queryLocalInterface in this
            // process returns the hook itself.
            attachInterface(this, "android.content.IContentProvider");
        }

        @Keep
        @Override
        public Bundle call(String callingPkg, String method, @Nullable String arg, @Nullable Bundle extras) {
            return SkyRangerProvider.this.call(method, arg, extras);
        }

        @Keep
        public Bundle call(String callingPkg, String authority, String method, @Nullable String arg, @Nullable Bundle extras) {
            return SkyRangerProvider.this.call(method, arg, extras);
        }

        @Keep
        public Bundle call(String callingPkg, @Nullable String attributionTag, String authority, String method, @Nullable String arg, @Nullable Bundle extras) {
            return SkyRangerProvider.this.call(method, arg, extras);
        }

        @Keep
        @Override
        public Bundle call(AttributionSource attributionSource, String authority, String method, @Nullable String arg, @Nullable Bundle extras) {
            return SkyRangerProvider.this.call(method, arg, extras);
        }

        @Keep
        @Override
        public IBinder asBinder() {
            return this;
        }

        public String getProviderName() {
            // Gives the concrete provider class, which may be a subclass of SkyRangerProvider.
            return SkyRangerProvider.this.getClass().getName();
        }

        @Override
        public Cursor query(AttributionSource source, Uri uri, String[] projection, Bundle queryArgs, ICancellationSignal cancellationSignal) throws RemoteException {
            // This method and the others like it pass their arguments unchanged to transport() and
            // return or throw whatever it does.
            return transport().query(source, uri, projection, queryArgs, cancellationSignal);
        }

        @Override
        public String getType(AttributionSource source, Uri uri) throws RemoteException {
            return transport().getType(source, uri);
        }

        @Override
        public void getTypeAsync(AttributionSource source, Uri uri, RemoteCallback callback) throws RemoteException {
            transport().getTypeAsync(source, uri, callback);
        }

        @Override
        public void getTypeAnonymousAsync(Uri uri, RemoteCallback callback) throws RemoteException {
            transport().getTypeAnonymousAsync(uri, callback);
        }

        @Override
        public Uri insert(AttributionSource source, Uri uri, ContentValues values, Bundle extras) throws RemoteException {
            return transport().insert(source, uri, values, extras);
        }

        @Override
        public int bulkInsert(AttributionSource source, Uri uri, ContentValues[] values) throws RemoteException {
            return transport().bulkInsert(source, uri, values);
        }

        @Override
        public int delete(AttributionSource source, Uri uri, Bundle extras) throws RemoteException {
            return transport().delete(source, uri, extras);
        }

        @Override
        public int update(AttributionSource source, Uri uri, ContentValues values, Bundle extras) throws RemoteException {
            return transport().update(source, uri, values, extras);
        }

        @Override
        public ParcelFileDescriptor openFile(AttributionSource source, Uri uri, String mode, ICancellationSignal signal) throws RemoteException, FileNotFoundException {
            return transport().openFile(source, uri, mode, signal);
        }

        @Override
        public AssetFileDescriptor openAssetFile(AttributionSource source, Uri uri, String mode, ICancellationSignal signal) throws RemoteException, FileNotFoundException {
            return transport().openAssetFile(source, uri, mode, signal);
        }

        @Override
        public ContentProviderResult[] applyBatch(AttributionSource source, String authority, ArrayList<ContentProviderOperation> operations) throws RemoteException, OperationApplicationException {
            return transport().applyBatch(source, authority, operations);
        }

        @Override
        public int checkUriPermission(AttributionSource source, Uri uri, int uid, int modeFlags) throws RemoteException {
            return transport().checkUriPermission(source, uri, uid, modeFlags);
        }

        @Override
        public ICancellationSignal createCancellationSignal() throws RemoteException {
            return transport().createCancellationSignal();
        }

        @Override
        public Uri canonicalize(AttributionSource source, Uri uri) throws RemoteException {
            return transport().canonicalize(source, uri);
        }

        @Override
        public void canonicalizeAsync(AttributionSource source, Uri uri, RemoteCallback callback) throws RemoteException {
            transport().canonicalizeAsync(source, uri, callback);
        }

        @Override
        public Uri uncanonicalize(AttributionSource source, Uri uri) throws RemoteException {
            return transport().uncanonicalize(source, uri);
        }

        @Override
        public void uncanonicalizeAsync(AttributionSource source, Uri uri, RemoteCallback callback) throws RemoteException {
            transport().uncanonicalizeAsync(source, uri, callback);
        }

        @Override
        public boolean refresh(AttributionSource source, Uri uri, Bundle extras, ICancellationSignal signal) throws RemoteException {
            return transport().refresh(source, uri, extras, signal);
        }

        @Override
        public String[] getStreamTypes(AttributionSource source, Uri uri, String mimeTypeFilter) throws RemoteException {
            return transport().getStreamTypes(source, uri, mimeTypeFilter);
        }

        @Override
        public AssetFileDescriptor openTypedAssetFile(AttributionSource source, Uri uri, String mimeType, Bundle opts, ICancellationSignal signal) throws RemoteException, FileNotFoundException {
            return transport().openTypedAssetFile(source, uri, mimeType, opts, signal);
        }

        @Keep
        @Override
        public boolean onTransact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) {
            Bundle defaultReply;
            // Transaction used by the framework's default ContentProvider call
            if (code == 21) {
                try {
                    // A token mismatch throws, which ends in the catch below with code 39.
                    data.enforceInterface("android.content.IContentProvider");
                    // Skips a length-prefixed block. dataPosition() is evaluated before readInt(),
                    // so the jump counts from the start of the length int: at position 40 holding
                    // 120, reading resumes at 160.
                    data.setDataPosition(data.dataPosition() + data.readInt());
                    // This string is read only to step past it.
                    data.readString();
                    String defaultMethod = data.readString();
                    String defaultArg = data.readString();
                    Bundle defaultExtras = data.readBundle(getClass().getClassLoader());
                    // If readBundle returned null, getInt throws and the catch answers with code
                    // 39. A Bundle without the key falls back to this server's PROTOCOL_VERSION.
                    int defaultProtocolVersion = defaultExtras.getInt("protocolVersion", Constants.PROTOCOL_VERSION);
                    if (defaultMethod != null) {
                        defaultReply = SkyRangerProvider.this.call(defaultMethod, defaultArg, defaultExtras);
                    } else {
                        defaultReply = new Bundle();
                        defaultReply.putParcelable("reply", Reply.obtain().setProtocolVersion(defaultProtocolVersion).setIPCException(new IPCException(38, "read method null from default call parcel.")));
                    }
                } catch (Throwable e) {
                    IPCLog.w(TAG, "[onTransact][callTransaction]", "exception", e);
                    defaultReply = new Bundle();
                    defaultReply.putParcelable("reply", Reply.obtain().setProtocolVersion(Constants.PROTOCOL_VERSION).setIPCException(new IPCException(39, e)));
                }
                // A one-way transaction has no reply parcel.
                if (reply != null) {
                    // The reply starts with the no-exception header that Parcel.readException on
                    // the reading side consumes before it reads the Bundle.
                    reply.writeNoException();
                    reply.writeBundle(defaultReply);
                }
            } else if (code == 1) {
                IPCLog.i(TAG, "[onTransact][recycleRemote]");
                // Code 1 carries the timestamp array and then the pid, read in that order.
                // Recycling runs later on a worker, and nothing is written to reply.
                processMethodRecycleRemote(data.createLongArray(), data.readInt());
            } else if (code == 0) {
                // Code 0 carries a parceled Call. A null Reply, which comes from one-way or plain
                // void calls, leaves reply empty.
                Reply r = processMethodSend(Call.CREATOR.createFromParcel(data));
                if (r != null && reply != null) {
                    r.writeToParcel(reply, 0);
                }
            } else if (code == 2) {
                IPCLog.i(TAG, "[onTransact][connect]");
                // Code 2 has no payload, and connect still acts only the first time.
                SkyRangerProvider.this.connect();
            }
            // Every code returns true, including the framework's other IContentProvider codes,
            // without reaching super.onTransact or transport().
            return true;
        }
    }
}
