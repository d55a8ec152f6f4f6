/*
 * Immutable pair of an int kind and a default BaseMessage instance, fixed in the constructor.
 */
package unnamed;

/** Builder of the given kind over a message's default instance. */
public final class MessageField {
    public final int kind;
    public final BaseMessage defaultInstance;

    public MessageField(int kind, BaseMessage defaultInstance) {
        this.kind = kind;
        this.defaultInstance = defaultInstance;
    }
}
