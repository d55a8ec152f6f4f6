/*
 * Bundles three final references set once in the constructor, so a bundle always hands out the
 * same store, service and log sink.
 */
package unnamed;

/** The store, service and log sink a component is built from. */
public final class ComponentBundle {
    public final PrefsStore store;
    public final ServiceWrapper service;
    public final LogSink log;

    public ComponentBundle(PrefsStore store, ServiceWrapper service, LogSink log) {
        this.store = store;
        this.service = service;
        this.log = log;
    }
}
