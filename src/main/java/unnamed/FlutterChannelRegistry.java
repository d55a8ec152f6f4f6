/*
 * Shares the current Flutter channel across threads through a volatile weak reference, with a
 * handler for posting work to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * The live Flutter channel, so widget actions reach Dart while the engine runs.
 */
public abstract class FlutterChannelRegistry {
    /**
     * Readers call get() and check it for null; the weak reference does not keep the channel
     * alive.
     */
    public static volatile WeakReference<FlutterChannel> channelRef;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
