// Stand-in for the RongCloud IM SDK 2.x (not served): the base of message types. A subclass
// carries @MessageTag, encodes itself to bytes and is rebuilt from bytes or a Parcel.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	public abstract byte[] encode();
}
