/*
 * A marker that prints as its name in angle brackets, such as <CLOSED>. It does not override
 * equals, so two markers are equal only if they are the same object.
 */
package unnamed;

/** A named marker value; the int argument is not used. */
public final class ChannelSymbol {
    public final String name;

    public ChannelSymbol(String name, int mask) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
