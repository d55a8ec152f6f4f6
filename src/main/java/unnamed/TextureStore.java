package unnamed;

/** Texture registry. */
public interface TextureStore {
}
