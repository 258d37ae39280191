// Stand-in for the crash reporter's task helpers.
package util

import tasks.Task

object TaskUtils {
    fun forResult(result: Any?) = Task().apply { complete(result) }
}
