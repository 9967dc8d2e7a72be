// Stand-in for the RongCloud IM SDK 2.x (not served): a received message; the app uses it as a
// parameter type only.
package io.rong.imlib.model;

public class Message {
}
