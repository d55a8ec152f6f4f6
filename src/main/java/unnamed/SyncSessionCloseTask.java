/*
 * Runs one of two session callbacks, chosen by type. Type 0 removes the owner from the registry's
 * active and closing sets, then reports the close. Any other type calls onSessionFinished for the
 * active session.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Objects;

public final class SyncSessionCloseTask implements Runnable {
   public final int type;
   public final CaptureSession base;
   public final CaptureSession active;

   public SyncSessionCloseTask(CaptureSession base, CaptureSession active, int type) {
      this.type = type;
      this.base = base;
      this.active = active;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0: {
            CaptureSession owner = this.base;
            CaptureSession session = this.active;
            SessionRegistry registry = owner.registry;
            // Only the set removal runs under the registry lock; the callbacks below run outside
            // it.
            synchronized (registry.lock) {
               ((LinkedHashSet) registry.activeSessions).remove(owner);
               ((LinkedHashSet) registry.closingSessions).remove(owner);
            }

            owner.notifyClosed(session);
            // onClosed fires only when the owner has a configured captureSession; otherwise the
            // skip is logged, though notifyClosed has already run.
            if (owner.captureSession != null) {
               Objects.requireNonNull(owner.stateCallback);
               owner.stateCallback.onClosed(session);
            } else {
               LogUtil.i("SyncCaptureSessionBase", "[" + owner + "] Cannot call onClosed() when the CameraCaptureSession is not correctly configured.");
            }
            return;
         }
         default: {
            CaptureSession owner = this.base;
            CaptureSession session = this.active;
            Objects.requireNonNull(owner.stateCallback);
            owner.stateCallback.onSessionFinished(session);
            return;
         }
      }
   }
}
