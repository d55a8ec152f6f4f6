/*
 * Four untyped, mutable slots that a receive loop fills and reads.
 */
package unnamed;

/** What a receive loop works on: its counter, scope, block and channel. */
public final class LoopState {
    public Object counter;
    public Object executor;
    public Object block;
    public Object channel;
}
