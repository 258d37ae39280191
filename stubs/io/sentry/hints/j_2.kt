// Stand-in for the crash reporter's default settings transform.
package io.sentry.hints

import C5.d_2
import org.json.JSONObject

class j_2(val version: Int) : C5.g_2 {
    override fun c(clock: m3.i, json: JSONObject) = d_2(3600, clock.a() + 3600_000L)
}
