package com.welvoTro;

public class Sizeof {

	// Size in bytes, 4 per float: 18 floats take 72 bytes.
	public static int sizeof(float[] array){
		// A null array throws; past 536,870,911 floats the int product wraps negative.
		return array.length * 4;
	}
}
