/*
 * A marker interface that declares no members, so implementing it only tags a type.
 */
package unnamed;

public interface ClassNameSource {
}
