/*
 * Creates uniquely named scratch files in the app's cache directory and fills them from raw
 * resources. getTempFile makes an empty file and copyToFile then writes a resource into it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Temporary font files in the cache directory. */
public abstract class FontFileUtils {
    public static File getTempFile(Context context) {
        File dir = context.getCacheDir();
        if (dir == null) return null;
        // Process and thread ids keep concurrent callers apart, for example .font1234-5678-0;
        // createNewFile succeeds only for a name not yet taken.
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(dir, prefix + i);
            try {
                if (file.createNewFile()) return file;
            } catch (IOException ignored) {
            }
        }
        // Reached once all 100 names are taken or have failed with IOException.
        return null;
    }

    public static boolean copyToFile(File file, Resources resources, int id) {
        try (InputStream in = resources.openRawResource(id); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1; try-with-resources closes both
            // streams.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            // Only IOException turns into false, and the file may then hold a partial copy.
            return false;
        }
    }
}
