// Stand-in for Play services' API call and the sign-in loader.
package L3

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity

class i

class d_2(val activity: SignInHubActivity, val clients: Set<*>) : r0.g_2(activity)
