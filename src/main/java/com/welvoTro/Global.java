/*
 * Static state that other classes set and read directly; the random source is seeded from the
 * clock when the class loads.
 */
package com.welvoTro;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Global {

	public static MainActivity mainActivity;	//ゲーム全般に関する処理を行う
	public static GL10 gl;
	public static boolean isES11;
	public static Random rand = new Random(System.currentTimeMillis());
	public static boolean isDebuggable = BuildConfig.DEBUG;
}
