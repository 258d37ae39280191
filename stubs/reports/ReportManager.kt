// Stand-in for the crash reporter's report manager; the upload server is a plain list of sent reports.
package reports

import tasks.TaskSource
import java.util.concurrent.Executor

class ReportManager(executor: Executor, pending: Collection<String>) {
    class Worker(val executor: Executor)

    inner class Controller {
        val sent = ArrayList<String>()

        fun submitReports(filter: Any?, executor: Executor) {
            val batch = ArrayList(readied)
            readied.clear()
            executor.execute { sent.addAll(batch) }
        }
    }

    private val pending = ArrayList(pending)
    private val readied = ArrayList<String>()
    val controller = Controller()
    val worker = Worker(executor)
    val pendingResult = TaskSource()

    companion object {
        fun prepare(manager: ReportManager) {
            manager.readied.addAll(manager.pending)
            manager.pending.clear()
        }
    }
}
