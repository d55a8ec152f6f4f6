package unnamed;

/** Factory of use case configs (an option value type). */
public interface UseCaseConfigFactory {
}
