// Stand-in for Play services' API client: its states, connection callbacks, clients, calls and sign-in loader; they keep state and call back.
package apiclient

import android.os.Bundle
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.ConnectionResult
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * State objects here keep plain fields and open no connection; ConnectingState only records
 * begin(), returns each call unchanged and reports false from disconnect().
 */
interface ClientState {
    fun connect()
    fun execute(call: ApiCall): ApiCall
    fun begin()
    fun i(bundle: Bundle?)
    fun j(connectionResult: ConnectionResult?, api: Api?, z: Boolean)
    fun n(cause: Int)
    fun p()
    fun disconnect(): Boolean
}

interface ConnectionCallbacks {
    fun onConnectionSuspended(cause: Int)
    fun onConnected(bundle: Bundle?)
    fun onConnectionFailed(connectionResult: ConnectionResult)
}

fun interface SuspendedCallback {
    fun onConnectionSuspended(cause: Int)
}

class ApiClient(@JvmField var state: ClientState?, @JvmField val G: Any?, @JvmField val H: Any?, @JvmField val C: Any?, @JvmField val I: Any?, @JvmField val B: Any?) {
    @JvmField
    val lock: Lock = ReentrantLock()

    @JvmField
    val stateChanged: Condition = lock.newCondition()

    @JvmField
    val clients = HashMap<Any, Client>()

    @JvmField
    var L = this

    @JvmField
    var O: MutableSet<Any?> = HashSet()
}

class ConnectingState(val client: ApiClient, G: Any?, H: Any?, C: Any?, I: Any?, lock: Lock, B: Any?) : ClientState {
    var connecting = false
        private set

    override fun begin() {
        connecting = true
    }

    override fun connect() {}

    override fun execute(call: ApiCall) = call

    override fun i(bundle: Bundle?) {}

    override fun j(connectionResult: ConnectionResult?, api: Api?, z: Boolean) {}

    override fun n(cause: Int) {}

    override fun p() {}

    override fun disconnect() = false
}

class CompositeConnection(@JvmField val callbacks: ConnectionCallbacks, @JvmField val suspendedCallback: SuspendedCallback) {
    @JvmField
    val lock: Lock = ReentrantLock()

    @JvmField
    var K = false

    @JvmField
    var connectionHint: Bundle? = null

    @JvmField
    var result: ConnectionResult? = null

    @JvmField
    var J: ConnectionResult? = null

    fun j() {
        val result = this.result ?: return
        if (result.isSuccess()) callbacks.onConnected(connectionHint) else callbacks.onConnectionFailed(result)
    }
}

object Preconditions {
    /**
     * Unlike Play services, whose checkNotNull returns the checked reference, this one returns
     * nothing; it throws NullPointerException with the message on null.
     */
    @JvmStatic
    fun checkNotNull(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }
}

interface Client

class BaseClient : Client {
    var connected = true
        private set

    fun disconnect() {
        connected = false
    }
}

class Api

class ApiCall

object ApiClients {
    @JvmField
    val all: MutableSet<Any> = HashSet()
}

class SignInLoader(val activity: SignInHubActivity, val clients: Set<*>) : loader.Loader(activity)
