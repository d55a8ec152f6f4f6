/*
 * Runs one of three actions on a SessionController, chosen by kind: 0 starts it, 1 refreshes it,
 * and any other value tears down its session and pending request.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final SessionController owner;
    public DispatchRunnable(SessionController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: owner.start(); break;
            case 1: owner.refresh(); break;
            default:
                Session session = owner.session;
                if (session != null) session.end();
                if (owner.activeRequest == null) {
                    RequestState requestState = owner.requestState;
                    requestState.cancelRequested = true;
                    PendingTask pending;
                    // Future.cancel(true) returns false if the task already finished or was
                    // cancelled, so the request state is cleared only when this call stopped it;
                    // cancelRequested stays set either way.
                    if ((pending = requestState.task) != null && pending.future.cancel(true)) {
                        requestState.key = null;
                        requestState.task = null;
                        requestState.result = null;
                    }
                }
                owner.activeRequest = null;
                break;
        }
    }

}
