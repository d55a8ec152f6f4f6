/*
 * The insertion-ordered sets list sessions in the order they were added; lock is the one monitor
 * named for both sets.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Open and closing sessions under one lock; also a logged session's model type and options. */
public class SessionRegistry {
    public final Object lock = new Object();
    public final Set activeSessions = new LinkedHashSet();
    public final Set closingSessions = new LinkedHashSet();
    public ModelType modelType;
    public Options options;
}
