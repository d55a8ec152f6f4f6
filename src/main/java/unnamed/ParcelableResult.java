/*
 * Holds session strings and two parcelable links, and writes them into a Parcel as one framed
 * object with field ids 2 through 8 in a fixed order. Reading back goes through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableResult extends ParcelableBase {
  public String sessionId;
  public String accessToken;
  public String deviceName;
  public String userEmail;
  public String region;
  public ParcelableRef inboundLink;
  public ParcelableRef outboundLink;

  public ParcelableResult() {}

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // beginObject returns the header position, and finishObject needs that same position to close
    // the frame after every field has been written.
    int headerPosition = ParcelWriter.beginObject(out, 20293);
    ParcelWriter.writeString(out, 2, this.sessionId);
    ParcelWriter.writeString(out, 3, this.accessToken);
    ParcelWriter.writeString(out, 4, this.deviceName);
    ParcelWriter.writeString(out, 5, this.userEmail);
    ParcelWriter.writeString(out, 6, this.region);
    ParcelWriter.writeParcelable(out, 7, this.inboundLink, flags);
    ParcelWriter.writeParcelable(out, 8, this.outboundLink, flags);
    ParcelWriter.finishObject(out, headerPosition);
  }

  public static final Parcelable.Creator<ParcelableResult> CREATOR = new ParcelCreator(24);

}
