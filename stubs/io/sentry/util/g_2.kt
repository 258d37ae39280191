// Stand-in for the crash reporter's settings transform of version 3.
package io.sentry.util

import C5.d_2
import org.json.JSONObject

class g_2 : C5.g_2 {
    override fun c(clock: m3.i, json: JSONObject): d_2 {
        val duration = json.optInt("cache_duration", 3600)
        return d_2(duration, clock.a() + duration * 1000L)
    }
}
