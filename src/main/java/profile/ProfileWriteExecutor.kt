/*
 * Executes synchronously: execute returns only after the command ends and passes on anything it
 * throws.
 */
package profile

import java.util.concurrent.Executor

/** Runs the profile writer's steps on the calling thread (CallbackRunnable kind 0 runs in the background already). */
class ProfileWriteExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
