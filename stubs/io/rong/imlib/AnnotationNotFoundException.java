// Stand-in for the RongCloud IM SDK 2.x (not served): thrown when a message class registered
// with RongIMClient lacks @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

	public AnnotationNotFoundException(String message) {
		super(message);
	}
}
