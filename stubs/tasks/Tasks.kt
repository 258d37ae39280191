// Stand-in for the tasks library: a task that completes once, its source and its listeners, and a finished task's result.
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

interface TaskResult {
    fun getException(): Exception?
    fun getResult(): Any?
}

class FinishedTask(private val exception: Exception?, private val result: Any?, @JvmField val canceled: Boolean) : TaskResult {
    override fun getException() = exception

    override fun getResult() = result
}

interface OnCompleteListener {
    fun onComplete(task: TaskResult)
}

class TaskSource {
    val task = Task()

    fun trySetResult(result: Any?) = task.complete(result)
}
