/*
 * Pairs a File with an atomic closed flag. close only sets the flag and never touches the file, so
 * calling it again has no further effect.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileHandle implements Releasable {

    public final File file;

    public final AtomicBoolean closed;

    public FileHandle(File file) {
        this.file = file;
        this.closed = new AtomicBoolean(false);
    }

    @Override
    public void close() {
        closed.set(true);
    }
}
