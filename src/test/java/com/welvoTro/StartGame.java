/*
 * Runs the game for about three seconds under Robolectric and prints one line per frame. After
 * building MainActivity, it reads the private thread and renderer by reflection and sets up the
 * renderer on GLStandIn's GL at 480 by 800. It then sends a single reading with y at -9.8. Each of
 * the 12 frames sleeps 250 ms while the game thread steps, then draws. It prints the frame's
 * vertices, the textures and buffers still alive, the car's position and the lap time in seconds,
 * all read under the thread's lock.
 */
package com.welvoTro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import gl.GLStandIn;

/**
 * The start: launches MainActivity, then does the GL thread's part, which the host can't do
 * here, with the GL stand-in, tilting the device forward. Run by `mvn -B test -Dtest=StartGame`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyGameThread thread = ReflectionHelpers.getField(activity, "mGameThread");
		MyRenderer renderer = ReflectionHelpers.getField(activity, "mRenderer");

		GLStandIn standIn = new GLStandIn();
		renderer.onSurfaceCreated(standIn.gl, null);
		renderer.onSurfaceChanged(standIn.gl, 480, 800);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0.0f, -9.8f, 0.0f })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		for (int frame = 1; frame <= 12; frame++) {
			Thread.sleep(250);
			// Resetting the count before each draw makes the printed number that frame's vertices
			// alone.
			standIn.vertices = 0;
			renderer.onDrawFrame(standIn.gl);
			synchronized (thread) {
				System.out.printf("frame %2d: %3d vertices, %d textures, %d buffers alive; car at (%.3f, %.3f); lap %.2f s%n",
						frame, standIn.vertices, standIn.textures.size(), standIn.buffers.size(),
						thread.mCar.mCenter.mX, thread.mCar.mCenter.mY, thread.mCurrentLapTime / 1000.0);
			}
		}
	}
}
