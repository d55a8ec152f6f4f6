/*
 * Base for session drivers: subclasses implement start and refresh over the shared session and
 * request fields.
 */
package unnamed;

/** Drives a session and its current request. */
public abstract class SessionController {
    public Session session;
    public Object activeRequest;
    public final RequestState requestState = new RequestState();

    public abstract void start();

    public abstract void refresh();
}
