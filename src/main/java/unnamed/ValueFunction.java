package unnamed;

/**
 * A function of one argument, under the name its callers in this package use.
 */
public interface ValueFunction extends Function1Like {
}
