/*
 * A Circle under another name, adding no state or behaviour.
 */
package com.welvoTro;

//コース上のタイヤバリア
public class TyreBarrier extends Circle {

	//コンストラクタ
	public TyreBarrier(float x, float y, float radius){
		super(x, y, radius);
	}
}
