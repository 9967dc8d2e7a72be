// Stand-in for the AMap location SDK, LocationManagerProxy era (not served): the error state of
// a fix. The stand-in's fixes never fail, so the code is always 0 (no error).
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	public int getErrorCode() {
		return 0;
	}
}
