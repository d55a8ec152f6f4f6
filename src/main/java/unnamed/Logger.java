/*
 * Writes every log line to logcat and, while logFile is set, also appends it with a timestamp. The
 * file is opened and closed for each line, and a failed write is ignored, so log never throws to
 * its caller.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The VPN's log: every line goes to logcat and, once logFile is set, is appended to it.
 */
public abstract class Logger {
    public static volatile File logFile;

    public static void log(String message) {
        Log.i("DorbedorVpn", message);
        // Read once into a local, so the null check and the write use the same file even if
        // logFile changes meanwhile.
        File file = logFile;
        if (file == null) return;
        // Formatted outside the lock, so under contention lines can land slightly out of timestamp
        // order.
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date());
        // The class-wide lock stops lines from different threads from interleaving inside the
        // file.
        synchronized (Logger.class) {
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(stamp + " " + message + "\n");
            } catch (Exception ignored) {
            }
        }
    }
}
