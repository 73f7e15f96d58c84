/*
 * Static holders for screen width, height and density, initially zero.
 */
package com.zenmelia.taisi;

public class AppSession {
	public static int Wid = 0;
	public static int Hei = 0;
	public static float Den = 0;
}
