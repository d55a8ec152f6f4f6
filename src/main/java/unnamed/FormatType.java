package unnamed;

/** Identifies the format of a surface. */
public final class FormatType {
}
