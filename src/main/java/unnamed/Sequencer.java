/*
 * tryRegister returns isDispatchNeeded for the queue and registers nothing itself.
 */
package unnamed;

/** A dispatcher that a QueueHolder's worker hands itself back to when it asks for dispatch. */
public abstract class Sequencer extends CoroutineDispatcher {
    public boolean tryRegister(QueueHolder queue) {
        return isDispatchNeeded(queue);
    }
}
