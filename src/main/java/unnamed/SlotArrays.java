package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Parallel arrays holding slot values and their handlers.
 */
public final class SlotArrays {

    /**
     * The values assigned to slots.
     */
    public final Object[] values;

    /**
     * The handlers for slots, index-aligned with {@link #values}.
     */
    public final SlotHandler[] handlers;

    /**
     * Both arrays get length size with every entry null; a negative size throws
     * NegativeArraySizeException.
     */
    public SlotArrays(int size, CoroutineContext key) {
        values = new Object[size];
        handlers = new SlotHandler[size];
    }

}
