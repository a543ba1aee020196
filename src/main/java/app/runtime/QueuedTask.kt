package app.runtime

/** One action waiting in a [TaskQueue]. */
class QueuedTask(val action: Runnable)
