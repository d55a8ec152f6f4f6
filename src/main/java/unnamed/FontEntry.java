/*
 * Immutable pair of a font weight and an italic flag, both fixed in the constructor.
 */
package unnamed;

/** A font file's weight and slant. */
public final class FontEntry {
    public final int weight;
    public final boolean italic;

    public FontEntry(int weight, boolean italic) {
        this.weight = weight;
        this.italic = italic;
    }
}
