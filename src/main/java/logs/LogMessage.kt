/*
 * Maps a message id to its text when invoked; only id 5 has text of its own.
 */
package logs

/**
 * Lazy log text by id, in the form of the app.stats.lambdas suppliers.
 */
class LogMessage(private val id: Int) : () -> String {
    override fun invoke(): String = when (id) {
        5 -> "sendStatsRequest: no stored events to send"
        else -> "log message $id"
    }
}
