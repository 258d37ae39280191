// Stand-in for the posted task that hands user data to the handler's updater.
package A3

import app.handler.MultiHandler

class e_2(private val owner: Any, private val kind: Int, private val value: Any) : Runnable {
    override fun run() {
        if (kind == 18) ((owner as MultiHandler).payload as I6.k_2).userData = value as I6.b_2
    }
}
