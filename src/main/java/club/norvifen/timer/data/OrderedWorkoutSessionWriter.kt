/*
 * Writes workout sessions one at a time, in the order they were submitted. Each caller gets back a
 * Deferred that settles when its own write finishes or fails. A single coroutine, launched in the
 * given scope, reads an unbounded queue and calls the write function for each request. Closing the
 * queue lets requests already queued finish before the Deferred returned by close completes.
 */
package club.norvifen.timer.data

import club.norvifen.timer.domain.WorkoutSession
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

class OrderedWorkoutSessionWriter(
    scope: CoroutineScope,
    private val write: suspend (WorkoutSession) -> Unit,
) {
    private val requests = Channel<WriteRequest>(Channel.UNLIMITED)
    private val closed = CompletableDeferred<Unit>()

    init {
        // Single consumer: sessions are written one at a time, in submission order.
        scope.launch {
            var failure: Throwable? = null
            try {
                // After close, the loop still receives every request sent before the close, then
                // ends normally.
                for (request in requests) {
                    try {
                        write(request.session)
                        request.completion.complete(Unit)
                    } catch (throwable: Throwable) {
                        // A failed write fails only its own caller's Deferred, and later requests
                        // still run.
                        request.completion.completeExceptionally(throwable)
                    }
                }
            } catch (throwable: Throwable) {
                // This is reached if the loop itself throws, for example when the scope is
                // cancelled. The error is kept so it can be rethrown after cleanup.
                failure = throwable
            } finally {
                // Fail whatever is still queued once the loop has stopped.
                val closedException = IllegalStateException("Workout history writer closed before draining")
                while (true) {
                    val request = requests.tryReceive().getOrNull() ?: break
                    request.completion.completeExceptionally(closedException)
                }
                closed.complete(Unit)
            }
            failure?.let { throw it }
        }
    }

    fun submit(session: WorkoutSession): Deferred<Unit> {
        val completion = CompletableDeferred<Unit>()
        // With an unlimited buffer, trySend fails only once the channel has been closed.
        val result = requests.trySend(WriteRequest(session, completion))
        if (result.isFailure) {
            completion.completeExceptionally(
                result.exceptionOrNull() ?: IllegalStateException("Workout history writer is closed"),
            )
        }
        return completion
    }

    fun close(): Deferred<Unit> {
        requests.close()
        return closed
    }

    private data class WriteRequest(
        val session: WorkoutSession,
        val completion: CompletableDeferred<Unit>,
    )
}
