/*
 * Hands out a Random taken from a RandomThreadLocal pool built with 4, casting whatever the pool
 * returns.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends RandomSource {

    public final RandomThreadLocal randomPool = new RandomThreadLocal(4);

    @Override
    public Random getRandom() {
        return (Random) randomPool.get();
    }
}
