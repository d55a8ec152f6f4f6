/*
 * Pairs a session config with a new IpFormatter(3) handler; the static instances set and lock are
 * shared by every holder.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class SessionHolder {
    public static final LinkedHashSet instances = new LinkedHashSet<>();
    public static final Object lock = new Object();

    public final ValueFunction handler;

    public final SessionConfig config;

    public SessionHolder(SessionConfig config) {
        this.handler = new IpFormatter(3);
        this.config = config;
    }
}
