/*
 * Checks GraphicUtil's texture loading, digit drawing and pooled arrays, and the MyVbo and MyVbo2
 * meshes, against GLStandIn's GL. Each check reads back the arrays GraphicUtil last filled, or the
 * ids and vertex counts GLStandIn records. Native graphics mode lets drawables decode into real
 * bitmaps.
 */
package com.welvoTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gl.GLStandIn;

/** 2D drawing and meshes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	private GLStandIn standIn = new GLStandIn();

	@Test
	public void loadTextureUploadsAndRegistersOrGivesZero() {
		int texture = GraphicUtil.loadTexture(standIn.gl, RuntimeEnvironment.getApplication().getResources(), R.drawable.wall);
		assertNotEquals(0, texture);
		assertTrue(standIn.textures.contains(texture));
		// A layout id is not an image, so loading it must give 0. deleteAll must then release
		// every registered texture.
		assertEquals(0, GraphicUtil.loadTexture(standIn.gl, RuntimeEnvironment.getApplication().getResources(), R.layout.main));
		TextureManager.deleteAll(standIn.gl);
		assertTrue(standIn.textures.isEmpty());
	}

	@Test
	public void numbersPickTheirCellsOfTheDigitTexture() {
		// Digit 6 lies in column 6 % 4 = 2 and row 6 / 4 = 1 of cells a quarter wide, giving u 0.5
		// and v 0.25.
		GraphicUtil.drawNumber(standIn.gl, 0.0f, 0.0f, 1.0f, 1.0f, 1, 6, 1, 1, 1, 1);
		float[] coords = GraphicUtil.getCoords(8);
		assertEquals(0.5f, coords[0], 0.0f);	// column 2
		assertEquals(0.25f, coords[5], 0.0f);	// row 1

		// 472 in three cells centred on 100, in translucent red: the last drawn is the 4 at 90.
		GraphicUtil.drawNumbers(standIn.gl, 100.0f, 0.0f, 10.0f, 10.0f, 1, 472, 3, 1.0f, 0.0f, 0.0f, 0.5f);
		assertEquals(0.0f, GraphicUtil.getColors(16)[1], 0.0f);
		assertEquals(0.5f, GraphicUtil.getColors(16)[3], 0.0f);
		assertEquals(0.0f, coords[0], 0.0f);
		assertEquals(0.25f, coords[5], 0.0f);
		// The 4's cell starts at 90 - 10 / 2 = 85. The 16 vertices are 4 for the earlier 6 plus 4
		// for each of the three digits.
		assertEquals(85.0f, GraphicUtil.getVertices(8)[0], 0.0f);
		assertEquals(16, standIn.vertices);
	}

	@Test
	public void poolsHandBackTheSameArrayAndBuffer() {
		// Arrays and buffers are pooled by size, so the same request returns the same object. A
		// refilled buffer is rewound, with its new data starting at index 0.
		assertSame(GraphicUtil.getNormals(5), GraphicUtil.getNormals(5));
		FloatBuffer first = GraphicUtil.makeColorsBuffer(new float[] { 1.0f, 2.0f });
		FloatBuffer second = GraphicUtil.makeColorsBuffer(new float[] { 3.0f, 4.0f });
		assertSame(first, second);
		assertEquals(0, second.position());
		assertEquals(3.0f, second.get(0), 0.0f);
	}

	@Test
	public void meshesLoadFromAssetsDrawAndDelete() {
		Robolectric.buildActivity(MainActivity.class).setup();
		MyVbo car = new MyVbo();
		car.loadFromFile(standIn.gl, "car.txt");
		assertEquals(4, car.mPCount);
		assertEquals(4 * 9 * 4, car.mVCount);
		assertEquals(4 * 9 * 4, car.mNCount);
		assertEquals(-1.0f, car.mNormals[5], 0.0f);
		MyVbo2 course = new MyVbo2();
		course.loadFromFile(standIn.gl, "course.txt");
		assertEquals(2, course.mPCount);
		assertEquals(2 * 6 * 4, course.mTCount);
		assertEquals(1.5f, course.mVertices[3], 0.0f);
		assertEquals(2, standIn.buffers.size());

		// Drawing adds 12 vertices for the four-polygon car and 6 for the two-polygon course, 3
		// per polygon. Deleting must release both buffers.
		car.draw(standIn.gl);
		course.draw(standIn.gl);
		assertEquals(12 + 6, standIn.vertices);
		car.delete(standIn.gl);
		course.delete(standIn.gl);
		assertTrue(standIn.buffers.isEmpty());
	}
}
