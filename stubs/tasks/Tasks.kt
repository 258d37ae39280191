// Stand-in for the tasks library: a task that completes once, its source and its listeners.
package tasks

interface SuccessListener {
    fun onSuccess(result: Any?)
}

interface SuccessContinuation {
    fun onSettingsLoaded(settingsData: Any?): Task
}

class Task {
    var isComplete = false
        private set
    var result: Any? = null
        private set

    fun complete(value: Any? = null): Boolean {
        if (isComplete) return false
        result = value
        isComplete = true
        return true
    }
}

class TaskSource {
    val task = Task()

    fun trySetResult(result: Any?) = task.complete(result)
}
