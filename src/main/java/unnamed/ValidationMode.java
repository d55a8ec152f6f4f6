package unnamed;

public enum ValidationMode {
    DEFAULT
}
