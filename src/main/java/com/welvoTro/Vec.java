package com.welvoTro;

public class Vec {

	public float _x;
	public float _y;
	// Signed distance of a wall line, read by MyCar.bounce.
	public float distance;

	// Moves this toward target by rate: 0.05 closes 5 percent of the gap per call.
	public void blend(Vec target, float rate){
		// Rate 1 jumps straight to target; rate 0 leaves this unchanged.
		_x += (target._x - _x) * rate;
		_y += (target._y - _y) * rate;
	}
}
