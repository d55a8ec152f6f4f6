package unnamed;

import java.util.concurrent.Future;

/** A future whose value is read once it is done. */
public interface FutureSource extends Future {
}
