/*
 * Loading the class constructs one CompactMap with argument 0, keeping no reference.
 */
package unnamed;

public final class ConfigInitializer {
   static {
      new CompactMap(0);
   }
}
