package unnamed;

import java.nio.charset.Charset;

/** A text encoding. */
public final class Encoding {
    public final Charset charset;

    public Encoding(Charset charset) {
        this.charset = charset;
    }
}
