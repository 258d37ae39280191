// Stand-in for the sign-in service's hub activity: holds the result it hands back.
package com.google.android.gms.auth.api.signin.internal

import android.app.Activity
import android.content.Intent

class SignInHubActivity : Activity() {
    @JvmField
    var resultCode = 0

    @JvmField
    var resultData: Intent? = null
}
