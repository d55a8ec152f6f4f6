package unnamed;

/** A segment of BufferChannel cells. */
public class ChannelSegment extends ChannelElement {
}
