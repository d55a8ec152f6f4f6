/*
 * Output that accepts strings and booleans, either of which may fail with an IOException.
 */
package unnamed;

import java.io.IOException;

public interface ValueSink {
    void writeString(String value) throws IOException;

    void writeBoolean(boolean value) throws IOException;
}
