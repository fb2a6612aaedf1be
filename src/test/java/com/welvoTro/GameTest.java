/*
 * Drives a real MainActivity under Robolectric and checks the game through its private
 * MyGameThread and MyRenderer, read by reflection. addAccelerometer registers an accelerometer
 * with the shadow SensorManager before each test so getDefaultSensor finds one. launch builds the
 * activity up to the resumed state. The game thread runs on its own, so the tests sleep to let it
 * step and read shared state under the thread's lock, the same lock the renderer draws under.
 * GLStandIn supplies the GL object, so the counts of textures, buffers and vertices are what the
 * GL checks measure.
 */
package com.welvoTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import gl.GLStandIn;
import jp.maru.scorecenter.ScoreCenter;

/** The game through the running MainActivity: start, renderer, loop, tilt, touch, keys, pause and settings. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private Context context = RuntimeEnvironment.getApplication();
	private SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	private GLStandIn standIn = new GLStandIn();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MyGameThread thread;
	private MyRenderer renderer;

	@Before
	public void addAccelerometer() {
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		thread = ReflectionHelpers.getField(activity, "mGameThread");
		renderer = ReflectionHelpers.getField(activity, "mRenderer");
		// Sends a level reading so AcSensor holds x 0 and y 0 before any test tilts.
		tilt(0.0f, 0.0f);
	}

	private void tilt(float x, float y) {
		// Builds an event for the shadow accelerometer with z fixed at 9.8 and the current elapsed
		// time. The event goes to every registered listener, AcSensor among them.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, 9.8f })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	private float carY() {
		synchronized (thread) {
			return thread.mCar.mCenter.mY;
		}
	}

	private int liveSparks() {
		int count = 0;
		// Counts the active slots of ParticleSystem's private pool, under the lock so the count is
		// not taken in the middle of an update.
		synchronized (thread) {
			for (Particle particle : (Particle[]) ReflectionHelpers.getField(thread.mParticleSystem, "mParticles")) {
				if (particle.mIsActive) count++;
			}
		}
		return count;
	}

	@Test
	public void startOpensTheGame() {
		launch();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		MyGLSurfaceView view = activity.findViewById(R.id.glView);
		// The view must hold this exact renderer. ScoreCenter must be initialised with the
		// application context and handed to the thread.
		assertSame(renderer, ReflectionHelpers.getField(view, "mRenderer"));
		assertSame(activity.getApplicationContext(), ReflectionHelpers.getField(ScoreCenter.getInstance(), "mContext"));
		assertSame(ScoreCenter.getInstance(), thread.mScoreCenter);
		assertTrue(thread.isAlive());
		assertSame(activity, Global.mainActivity);
		assertTrue(shadowOf(sensors).hasListener(AcSensor.Inst()));
	}

	@Test
	public void rendererLoadsAndDrawsTheGame() throws Exception {
		launch();
		// The GL thread's calls are made by hand here. standIn.gl implements GL11, so both buffer
		// objects are built, giving three textures and two buffers.
		renderer.onSurfaceCreated(standIn.gl, null);
		assertSame(standIn.gl, Global.gl);
		assertTrue(Global.isES11);
		assertEquals(3, standIn.textures.size());
		assertEquals(2, standIn.buffers.size());
		renderer.onSurfaceChanged(standIn.gl, 480, 800);

		// Pausing keeps the game loop from adding or retiring sparks while the two are placed. The
		// sleep lets a step already in progress finish.
		thread.pauseGameThread();
		Thread.sleep(50);
		synchronized (thread) {
			thread.mParticleSystem.add(0.0f, 0.0f, 0.01f, 0.0f, 0.0f);
			thread.mParticleSystem.add(0.1f, 0.0f, 0.01f, 0.0f, 0.0f);
		}
		renderer.onDrawFrame(standIn.gl);
		// course 6, car 12, two sparks 12, five digits 4 each
		assertEquals(6 + 12 + 12 + 20, standIn.vertices);
	}

	@Test
	public void gameLoopMovesLapCarAndSparks() throws Exception {
		long before = System.currentTimeMillis();
		launch();
		// With y tilted to -9.8, after 300 ms the lap clock must be positive but no more than the
		// wall-clock time since before launch, and the car must be above y -1.
		tilt(0.0f, -9.8f);
		Thread.sleep(300);
		long lapTime = thread.mCurrentLapTime;
		assertTrue(lapTime > 0 && lapTime <= System.currentTimeMillis() - before);
		assertTrue(carY() > -1.0f);

		// After pausing and a 50 ms settle, the car must not move at all over the next 100 ms.
		thread.pauseGameThread();
		Thread.sleep(50);
		float pausedY = carY();
		Thread.sleep(100);
		assertEquals(pausedY, carY(), 0.0f);

		tilt(0.0f, 0.0f);
		synchronized (thread) {
			// A car placed at the origin must produce sparks within 100 ms of resuming. Moved to
			// (0, -1), it must let every spark retire within 800 ms.
			thread.mCar = new MyCar(0.0f, 0.0f, 90.0f, 0.02f);
		}
		thread.resumeGameThread();
		Thread.sleep(100);
		assertTrue(liveSparks() > 0);
		synchronized (thread) {
			thread.mCar = new MyCar(0.0f, -1.0f, 90.0f, 0.02f);
		}
		Thread.sleep(800);
		assertEquals(0, liveSparks());
	}

	@Test
	public void tiltDriftsTheCar() throws Exception {
		launch();
		tilt(5.0f, 0.0f);
		// AcSensor keeps the raw value. After 300 ms, a positive x tilt must have pushed the car
		// to negative x.
		assertEquals(5.0f, AcSensor.Inst().getX(), 0.0f);
		Thread.sleep(300);
		synchronized (thread) {
			assertTrue(thread.mCar.mCenter.mX < 0.0f);
		}
	}

	@Test
	public void touchSetsTheThreadsFlags() {
		launch();
		MyGLSurfaceView view = activity.findViewById(R.id.glView);
		// A down at (100, 200) is consumed and sets the down, touch and move flags. A move to x 60
		// then records 100 - 60 = 40 as mMoveLengthX.
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100.0f, 200.0f, 0)));
		assertEquals(1, thread.mDownFlg);
		assertEquals(1, thread.touchFlg);
		assertEquals(1, thread.mMoveFlg);
		assertEquals(0, thread.UpFlgForMenu);
		assertEquals(200.0f, thread.mTouchY, 0.0f);
		assertEquals(0.0f, thread.mMoveLengthX, 0.0f);

		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60.0f, 210.0f, 0));
		assertEquals(40.0f, thread.mMoveLengthX, 0.0f);
		assertEquals(210.0f, thread.mMoveY, 0.0f);
		// Once mStartFlg is 1, a further move leaves mMoveLengthX at 40.
		thread.mStartFlg = 1;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20.0f, 210.0f, 0));
		assertEquals(40.0f, thread.mMoveLengthX, 0.0f);

		// The up is not consumed, but it clears the down and move flags, raises the up flags and
		// records the release x.
		assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20.0f, 220.0f, 0)));
		assertEquals(0, thread.mDownFlg);
		assertEquals(1, thread.mUpFlg);
		assertEquals(0, thread.mMoveFlg);
		assertEquals(1, thread.UpFlgForMenu);
		assertEquals(20.0f, thread.mTouchX, 0.0f);
	}

	@Test
	public void backPausesThenClosesRankingThenFinishes() {
		launch();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// With touch enabled and the ranking open, back-down pauses and disables touch but keeps
		// the ranking. Back-up closes the ranking without finishing. A second press and release
		// finishes the activity.
		thread.mTouchable = 1;
		thread.mRankingFlg = 1;
		assertTrue(activity.dispatchKeyEvent(down));
		assertEquals(1, thread.mStopFlg);
		assertEquals(0, thread.mTouchable);
		assertEquals(1, thread.mRankingFlg);
		assertTrue(activity.dispatchKeyEvent(up));
		assertEquals(0, thread.mRankingFlg);
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseFreesEverythingAndResumeBringsItBack() throws Exception {
		launch();
		renderer.onSurfaceCreated(standIn.gl, null);
		// Pausing the activity must free every texture and buffer, unregister AcSensor and hold
		// the lap time still across a 100 ms wait.
		controller.pause();
		assertTrue(standIn.textures.isEmpty());
		assertTrue(standIn.buffers.isEmpty());
		assertFalse(shadowOf(sensors).hasListener(AcSensor.Inst()));
		Thread.sleep(50);
		long lapTime = thread.mCurrentLapTime;
		Thread.sleep(100);
		assertEquals(lapTime, thread.mCurrentLapTime);

		// Resuming re-registers AcSensor and restarts the clock. The GL objects return only when
		// onSurfaceCreated runs again.
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(AcSensor.Inst()));
		Thread.sleep(100);
		assertNotEquals(lapTime, thread.mCurrentLapTime);
		renderer.onSurfaceCreated(standIn.gl, null);
		assertEquals(3, standIn.textures.size());
		assertEquals(2, standIn.buffers.size());
	}

	@Test
	public void newGameReadsStoredSettingsWithDefaults() {
		launch();
		// With no stored preferences, the defaults are no offset, sound on, vibration off and high
		// score 0.
		assertEquals(0.0f, thread.mLengthX, 0.0f);
		assertEquals(1, thread.mSoundFlg);
		assertEquals(0, thread.mVibrationFlg);
		assertEquals(0, thread.mHighScore);

		context.getSharedPreferences("mode", Context.MODE_PRIVATE).edit().putInt("mode", 2).commit();
		context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("sound", 0).putInt("vibration", 1).commit();
		context.getSharedPreferences("nomal_mode", Context.MODE_PRIVATE).edit().putInt("highscore", 120).putInt("highlevel3", 4).commit();
		context.getSharedPreferences("combo_mode", Context.MODE_PRIVATE).edit().putInt("highcombo", 9).commit();
		context.getSharedPreferences("classic_mode", Context.MODE_PRIVATE).edit().putInt("highscore", 77).commit();
		// newGame rereads all five preference files, so values written after launch take effect
		// without rebuilding the activity.
		thread.newGame();
		assertEquals(-0.8f, thread.mLengthX, 0.0001f);
		assertEquals(0, thread.mSoundFlg);
		assertEquals(1, thread.mVibrationFlg);
		assertEquals(120, thread.mHighScore);
		assertEquals(4, thread.mHighLevel3);
		assertEquals(9, thread.mHighCombo);
		assertEquals(77, thread.mHighScoreClassic);
	}
}
