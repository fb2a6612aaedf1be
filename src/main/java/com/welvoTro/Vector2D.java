package com.welvoTro;

public class Vector2D {

	public float mX;	//X成分
	public float mY;	//Y成分

	//コンストラクタ
	public Vector2D(){
		mX = 0.0f;
		mY = 0.0f;
	}

	//コンストラクタ
	public Vector2D(float x, float y){
		mX = x;
		mY = y;
	}

	// Returns a new vector; both operands stay as they were.
	public Vector2D subtraction(Vector2D target){
		return new Vector2D(mX - target.mX, mY - target.mY);
	}

	// Returns a new vector; this one stays as it was.
	public Vector2D multiplication(float value){
		return new Vector2D(mX * value, mY * value);
	}

	//内積
	public float dotProduct(Vector2D target){
		// Zero for perpendicular vectors; negative when they point more than 90 degrees apart.
		return mX * target.mX + mY * target.mY;
	}

	//長さの二乗
	public float getSquareLength(){
		// Skips the square root; compare it with squared distances.
		return mX * mX + mY * mY;
	}
}
