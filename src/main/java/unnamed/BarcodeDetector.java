/*
 * Holds the shared detector's state. The counters are atomic so several threads can update them,
 * while released is static and so shared by every instance.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** A shared barcode detector; refCount counts its open users. */
public class BarcodeDetector {
    public static boolean released;
    public final AtomicInteger refCount = new AtomicInteger();
    public final AtomicBoolean active = new AtomicBoolean();
    public ScannerResource resource;
    public boolean useThick;
    public Source source;
    public Context context;
}
