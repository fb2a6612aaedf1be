/*
 * A circular car body moved once per game update. Steering keys turn its heading, the accelerator
 * pushes along it, and friction and sideways grip shape the velocity. The tilt sensor then adds a
 * further drift. update drives the whole step and calls setVec and then Move after the physics.
 * bounce reflects the tilt vector off a surface and pushes the car out of it.
 */
package com.welvoTro;

public class MyCar extends Circle {

	public boolean mIsTurnLeft; 	//左矢印キーが押されたかどうか
	public boolean mIsTurnRight;	//右矢印キーが押されたかどうか
	public boolean mIsAccelerator;//加速キー（上）が押されたかどうか
	public boolean isDrift;//ドリフト中かどうか
	public float mAngle;			//車の向いている角度
	public Vector2D mPower;		//車体の影響を与えている力
	public int mCheckPoint;			//通過した中間地点
	public float mTyreRotation;	//タイヤの回転値（ハンドル）

	public float mTyreRotationX;	//タイヤの回転値（前後）
	public float mTyreRotationY;	//タイヤの回転値（左右）
	public float mTyreRotationZ;	//タイヤの回転値（上下）
	                                                        
	public float mRotationX;	//車体の回転値（前後）
	public float mRotationY;	//車体の回転値（左右）

	//コンストラクタ
	public MyCar(float centerX, float centerY, float Angle, float radius){
		super();
		mCenter = new Vector2D(centerX, centerY);
		mAngle = Angle;
		mRadius = radius;
		mPower = new Vector2D();
		mIsTurnLeft = false;
		mIsTurnRight = false;
		mIsAccelerator = false;

		mTyreRotation = 0.0f;
		mTyreRotationX = 0.0f;
		mTyreRotationY = 0.0f;
		mTyreRotationZ = 0.0f;
		mRotationX = 0.0f;
		mRotationY = 0.0f;

		mCheckPoint = 0;
	}
	
	//毎フレーム更新
	public void update(){
		// Angles are in degrees and change by 3 per update; a larger angle means a
		// counterclockwise turn.
		if(mIsTurnLeft) mAngle += 3.0f;
		if(mIsTurnRight) mAngle -= 3.0f;
		
		// After checkpoint 1 the heading turns clockwise by 3 per update until it reaches -90 or
		// below.
		if(mCheckPoint == 1 && mAngle > -90.0f){
			mAngle -= 3.0f;
		}
		
		//加速キーが押されている場合は前方向に力を加える
		if(mIsAccelerator){
			float radian = mAngle / 180.0f * (float)Math.PI;
			
			//加速係数を乗算
			float multCoff = 0.00025f;			

			mPower.mX += Math.cos(radian) * multCoff;
			mPower.mY += Math.sin(radian) * multCoff;
		}
		
		//速度を摩擦力によって減衰
		mPower.mX *= 0.99f;
		mPower.mY *= 0.99f;
		
		//自機方向の垂直ベクトルに自機方向の速度を乗算
		float Degree = (mAngle + 90.0f);
		
		// The unit vector at heading plus 90 degrees is the car's sideways axis, and coef is the
		// sideways speed. Each update removes 5 percent of that component, so slip decays. Drift
		// is flagged while the sideways speed is at least about 0.0032, the square root of
		// 0.00001.
		float radian = Degree / 180.0f * (float)Math.PI;
		
		Vector2D direction = new Vector2D((float)Math.cos(radian), (float)Math.sin(radian));
		
		//方向との内積計算
		float coef = mPower.dotProduct(direction);
		
		//係数乗算
		Vector2D directionMul = direction.multiplication(coef);
		
		//摩擦影響係数を乗算
		float multCoff = 0.05f;
		
		mPower = mPower.subtraction(directionMul.multiplication(multCoff));
		
		//ドリフト状態取得
		if(directionMul.getSquareLength() >= 0.00001f){
			isDrift = true;
		}
		else{
			isDrift = false;
		}
		
		//自機の座標に速度を加算
		mCenter.mX += mPower.mX;
		mCenter.mY += mPower.mY;
		
		//自機方向への速度情報を取得
		radian = mAngle / 180.0f * (float)Math.PI;
		Vector2D Rot = new Vector2D((float)Math.cos(radian), (float)Math.sin(radian));
		
		// Forward speed along the heading times 6000 spins the tyres; a forward speed of 0.01 adds
		// 60.
		coef = mPower.dotProduct(Rot);
		
		//タイヤの回転
		mTyreRotation += coef * 6000.0f;
		
    	//追加更新部
    	setVec();
    	
    	Move();
    	//追加更新部

		
	}

	

	private Vec _vec = new Vec(); //加速度センサーからの値のベクトル
    private Vec _sensorVec = new Vec();

	private void setVec(){
		//加速度センサーの値
    	float  accValueX = AcSensor.Inst().getY();
    	
    	float  accValueY = AcSensor.Inst().getX();
    			
    	//xが進行方向
		_sensorVec._x = -accValueY;
		_sensorVec._y = accValueX;
		
		//センサー値を少しずつ反映させる
		_vec.blend(_sensorVec, 0.05f);
	}
	
	/**
	 * Moves the center by a thousandth of the smoothed tilt vector, with y inverted, and rolls the
	 * tyre angles by the tilt.
	 */
	private void Move(){
		// 円の中心(ボールの中心)
		mCenter.mX += (_vec._x * 0.001);
		mCenter.mY -= (_vec._y * 0.001);
		
		//車の回転
		mTyreRotationX += _vec._x;

		mTyreRotationY += Math.cos(Math.toRadians(mTyreRotationX/2.0f)) * _vec._y;
	
	}
	
		public void bounce(Vec surfaceLine) {

			// 面のベクトルに対する内積の比率
			float rate = (surfaceLine._x * _vec._y + surfaceLine._y * _vec._x)
					/ (surfaceLine._x * surfaceLine._x + surfaceLine._y
							* surfaceLine._y);

			float tempVecx;
			if (surfaceLine._x > 0.0f) {

				tempVecx = _vec._x + surfaceLine._y * rate;
			} else {

				tempVecx = _vec._x - surfaceLine._y * rate;
			}
			_vec._y -= surfaceLine._x * rate;
			_vec._x = tempVecx;
			
				//バウンド方向に移動
			final float SIZE = 0.02f;
			// Pushes the car off the surface along its perpendicular by the square root of
			// |distance| minus 0.02; the sign of distance chooses the side.
			if (surfaceLine.distance >= 0) {
				mCenter.mX += (Math.sqrt(Math.abs(surfaceLine.distance)) -
						SIZE) * Math.abs(surfaceLine._y);
				mCenter.mY += (Math.sqrt(Math.abs(surfaceLine.distance)) -
						SIZE) * -Math.abs(surfaceLine._x);
			} else {
				mCenter.mX += (Math.sqrt(Math.abs(surfaceLine.distance)) -
						SIZE) * -Math.abs(surfaceLine._y);
				mCenter.mY += (Math.sqrt(Math.abs(surfaceLine.distance)) -
						SIZE) * Math.abs(surfaceLine._x);
			}

		}
}
