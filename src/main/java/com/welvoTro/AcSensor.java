/*
 * Keeps one shared accelerometer listener whose latest x and y the game polls through getX and
 * getY. onCreate must run first, because onResume and onPause use the SensorManager it fetches.
 * onResume registers at game rate and onPause unregisters, so readings change only between those
 * two calls.
 */
package com.welvoTro;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The accelerometer, one shared instance. The latest event's x and y are kept.
 */
public class AcSensor implements SensorEventListener {

	private static final AcSensor mInstance = new AcSensor();

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	//最新のセンサー値
	private float mX;
	private float mY;

	public static AcSensor Inst(){
		return mInstance;
	}

	//センサーの取得
	public void onCreate(Activity activity){
		mSensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	//リスナー登録
	public void onResume(){
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	//リスナー解除
	public void onPause(){
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event){
		// Only axes 0 and 1 are kept. Until the first event arrives, both read 0.
		mX = event.values[0];
		mY = event.values[1];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){
	}

	public float getX(){
		return mX;
	}

	public float getY(){
		return mY;
	}
}
