package unnamed;

/** A field number with its validation mode. */
public final class FieldTag {
    public final int number;
    public final ValidationMode mode;

    public FieldTag(int number, ValidationMode mode) {
        this.number = number;
        this.mode = mode;
    }
}
