package unnamed;

/** A segment of BufferedChannel cells. */
public class ChannelElement extends Segment {
}
