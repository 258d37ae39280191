// Stand-in for the crash reporter's settings transform and its cache values.
package C5

import org.json.JSONObject

class d_2(val cacheDurationSeconds: Int, val expiresAtMillis: Long)

interface g_2 {
    fun c(clock: m3.i, json: JSONObject): d_2
}
