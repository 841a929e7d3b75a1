// Working replacement for the AdDialog library (com.uuch.adlibrary), written from MainActivity's calls.
package com.uuch.adlibrary.utils;

/** The screen's size in dp, filled by AdManager from the activity's display. */
public class DisplayUtil {
	public static int screenWidthDip;
	public static int screenHightDip;
}
