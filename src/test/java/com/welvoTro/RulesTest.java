/*
 * Checks MyCar's steering, acceleration, drift and wall bounce, Circle's overlap test and
 * ParticleSystem's pool directly, without an activity. Each check sets fields by hand, calls
 * update, bounce, isCollided or draw, and compares the resulting numbers. Private fields such as
 * the car's _vec and the particle pool are reached by reflection.
 */
package com.welvoTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import gl.GLStandIn;

/** The car, collision and particle rules. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void carTurnsAndIsPulledAtCheckPointOne() {
		// Each update with a turn flag changes mAngle by 3 degrees, left adding and right
		// subtracting. So one left and two rights end at -3.
		MyCar car = new MyCar(0.0f, 0.0f, 0.0f, 0.02f);
		car.mIsTurnLeft = true;
		car.update();
		assertEquals(3.0f, car.mAngle, 0.0f);
		car.mIsTurnLeft = false;
		car.mIsTurnRight = true;
		car.update();
		car.update();
		assertEquals(-3.0f, car.mAngle, 0.0f);

		car.mIsTurnRight = false;
		// At check point 1, with no turn flag, the car still turns by -3 per step. Once it reaches
		// -90, the angle holds there.
		car.mCheckPoint = 1;
		car.update();
		assertEquals(-6.0f, car.mAngle, 0.0f);
		car.mAngle = -90.0f;
		car.update();
		assertEquals(-90.0f, car.mAngle, 0.0f);
	}

	@Test
	public void carAcceleratesAlongHeadingWithFrictionAndSidewaysGrip() {
		MyCar car = new MyCar(0.0f, 0.0f, 90.0f, 0.02f);
		car.mIsAccelerator = true;
		// Heading 90 accelerates along +y by 0.00025 per step, which then loses 1 % to friction.
		// That stays below the drift threshold.
		car.update();
		assertEquals(0.0f, car.mPower.mX, 1e-7f);
		assertEquals(0.00025f * 0.99f, car.mPower.mY, 1e-9f);
		assertFalse(car.isDrift);

		// Heading along x: all the power is sideways, losing 1 % and then 5 %.
		car = new MyCar(0.0f, 0.0f, 0.0f, 0.02f);
		car.mPower = new Vector2D(0.0f, 0.01f);
		car.update();
		assertEquals(0.01f * 0.99f * 0.95f, car.mPower.mY, 1e-7f);
		assertTrue(car.isDrift);
		// A sideways power of 0.01 sets isDrift but 0.001 does not, so drift depends on how much
		// power is sideways.
		car.mPower = new Vector2D(0.0f, 0.001f);
		car.update();
		assertFalse(car.isDrift);
	}

	@Test
	public void carBouncesOffAWallLine() {
		MyCar car = new MyCar(0.0f, 0.0f, 0.0f, 0.02f);
		Vec vec = ReflectionHelpers.getField(car, "_vec");
		vec._x = 0.5f;
		vec._y = 2.0f;
		Vec wall = new Vec();
		wall._x = 1.0f;
		wall.distance = 0.01f;
		// With _vec at (0.5, 2) and a wall of distance 0.01, the bounce keeps x, zeroes y and
		// moves the centre to y -0.08. A distance of -0.01 moves it back to 0.
		car.bounce(wall);
		assertEquals(0.5f, vec._x, 1e-6f);
		assertEquals(0.0f, vec._y, 1e-6f);
		assertEquals(0.0f, car.mCenter.mX, 1e-6f);
		assertEquals(-0.08f, car.mCenter.mY, 1e-6f);

		wall.distance = -0.01f;
		car.bounce(wall);
		assertEquals(0.0f, car.mCenter.mY, 1e-6f);
	}

	@Test
	public void circlesCollideWhenTheyTouchOrOverlap() {
		Circle circle = new Circle(0.0f, 0.0f, 1.0f);
		// Centres 2 apart touch for radii 1 + 1 and count as collided. (1, 1) is √2 ≈ 1.41 away
		// and overlaps. (1.5, 1.5) is about 2.12 away and does not.
		assertTrue(circle.isCollided(new TyreBarrier(2.0f, 0.0f, 1.0f)));
		assertTrue(circle.isCollided(new TyreBarrier(1.0f, 1.0f, 1.0f)));
		assertFalse(circle.isCollided(new TyreBarrier(1.5f, 1.5f, 1.0f)));
	}

	@Test
	public void particlesFillFreeSlotsMoveFadeAndRetire() {
		// A pool of 2 slots with a life of 3 frames. A third spark is dropped while both slots are
		// busy, and slot 0 is reused once it retires.
		ParticleSystem system = new ParticleSystem(2, 3);
		Particle[] particles = ReflectionHelpers.getField(system, "mParticles");
		system.add(1.0f, 2.0f, 0.1f, 0.5f, -0.5f);
		system.update();
		assertEquals(1.5f, particles[0].mX, 0.0f);
		assertEquals(1.5f, particles[0].mY, 0.0f);
		assertEquals(1, particles[0].mFrameNumber);

		system.add(5.0f, 5.0f, 0.1f, 0.0f, 0.0f);
		system.add(9.0f, 9.0f, 0.1f, 0.0f, 0.0f);	// pool full: dropped
		assertEquals(1.5f, particles[0].mX, 0.0f);
		assertEquals(5.0f, particles[1].mX, 0.0f);

		system.update();
		system.update();
		assertFalse(particles[0].mIsActive);
		assertTrue(particles[1].mIsActive);
		system.add(7.0f, 7.0f, 0.1f, 0.0f, 0.0f);
		assertEquals(7.0f, particles[0].mX, 0.0f);

		GLStandIn standIn = new GLStandIn();
		system.draw(standIn.gl, 1);
		assertEquals(12, standIn.vertices);
		// Each spark takes 6 vertices of 4 colour floats, so index 3 is the first spark's alpha
		// and index 27 the second's.
		float[] colors = GraphicUtil.getColors(2 * 4 * 6);
		assertEquals(0.0f, colors[3], 1e-6f);		// frame 0 of 3
		assertEquals(2.0f / 3.0f, colors[27], 1e-6f);	// frame 2 of 3
	}
}
