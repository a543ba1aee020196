/*
 * Declares a single-method dispose handle, usable as a lambda.
 */
package registry

fun interface Disposable {
    fun dispose()
}
