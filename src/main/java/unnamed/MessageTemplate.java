package unnamed;

/** Type the field tags are registered for. */
public interface MessageTemplate {
}
