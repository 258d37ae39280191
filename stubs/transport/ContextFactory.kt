// Stand-in for the transport library's creation context: keeps the context and its clocks.
package transport

import android.content.Context
import time.WallClock
import timing.UptimeClock

class ContextFactory(val context: Context, val wallClock: WallClock, val monotonicClock: UptimeClock)
