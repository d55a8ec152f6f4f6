/*
 * Singleton StateLabel, shared through INSTANCE, whose toString gives "Active".
 */
package unnamed;

public final class ActiveState implements StateLabel {
   public static final ActiveState INSTANCE = new ActiveState();

   @Override
   public final String toString() {
      return "Active";
   }
}
