package unnamed;

/** A font family read from resources. */
public interface FontFamilyInfo {
}
