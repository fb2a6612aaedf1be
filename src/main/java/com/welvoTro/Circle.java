/*
 * A circle given by center and radius, with an overlap test against another circle.
 */
package com.welvoTro;

public class Circle {
	
	public Vector2D mCenter;				//中心座標
	public float mRadius; //半径

	//コンストラクタ
	public Circle(){
		mCenter = new Vector2D();
		mRadius = 1.0f;
	}
	
	//コンストラクタ
	public Circle(float x, float y, float radius){
		mCenter = new Vector2D(x, y);
		mRadius = radius;
	}
	
	//制限内かどうか
	public boolean isCollided(Circle target){
		// Compares the squared distance with the squared radius sum, which avoids a square root;
		// circles that just touch count as collided.
		float squareDistance = mCenter.subtraction(target.mCenter).getSquareLength();
		if(squareDistance <= Math.pow(mRadius + target.mRadius, 2)){
			return true;
		}
		
		return false;
	}
}
