// Stand-in for the ULSee native helper functions (com.uls.facetrack.UlsFunction)
package com.uls.facetrack;

public class UlsFunction {

	public static void refreshClock() {
	}
}
