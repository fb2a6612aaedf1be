/*
 * Keeps a fixed pool of particles, each drawn as a textured square that fades in and out. add
 * reuses the first inactive slot, update passes each active particle to its own update, and draw
 * rebuilds vertex, color and texture arrays every call from the active ones. Drawing uses
 * client-side arrays, not buffer objects.
 */
package com.welvoTro;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem
{
	/**
	 * The pool is filled up front and never grows; every particle gets the same lifespan.
	 */
	public ParticleSystem(int capacity, int particleLifeSpan)
	{
		mCapacity = capacity;
		mParticles = new Particle[mCapacity];
		Particle particles[] = mParticles;
		for (int i = 0; i < mCapacity; i++)
		{
			particles[i] = new Particle();
			particles[i].mLifeSpan = particleLifeSpan;
		}
	}
	
	/**
	 * When every slot is active the new particle is dropped without notice.
	 */
	public void add(float x, float y, float size, float mx, float my)
	{
		Particle particles[] = mParticles;

		// 空きを探して新しいパーティクルを登録
		for (int i = 0; i < mCapacity; i++)
		{
			if (particles[i].mIsActive == false)
			{
				particles[i].mIsActive = true;
				particles[i].mX = x;
				particles[i].mY = y;
				particles[i].mSize = size;
				particles[i].mMoveX = mx;
				particles[i].mMoveY = my;
				particles[i].mFrameNumber = 0;
				break;
			}
		}
	}
	
	public void draw(GL10 gl, int texture)
	{
		Particle particles[] = mParticles;

		int count = 0;
		float vertices[] = GraphicUtil.getVertices(mCapacity * 4 * 3);
		float colors[] = GraphicUtil.getColors(mCapacity * 4 * 6);
		float texCoords[] = GraphicUtil.getCoords(mCapacity * 4 * 3);
		int iv = 0;
		int ic = 0;
		int it = 0;
		
		// 有効なパーティクルを導く
		for (int i = 0; i < mCapacity; i++)
		{
			if (particles[i].mIsActive)
			{
				float x = particles[i].mX;
				float y = particles[i].mY;
				float size = particles[i].mSize;
				
				// パーティクルの各頂点
				float x0 = x - size / 2;
				float y0 = y - size / 2;
				float x1 = x + size / 2;
				float y1 = y + size / 2;

				// 2つの三角形でパーティクルを描画する
				vertices[iv++] = x0;
				vertices[iv++] = y1;
				vertices[iv++] = x1;
				vertices[iv++] = y1;
				vertices[iv++] = x0;
				vertices[iv++] = y0;
				vertices[iv++] = x1;
				vertices[iv++] = y1;
				vertices[iv++] = x0;
				vertices[iv++] = y0;
				vertices[iv++] = x1;
				vertices[iv++] = y0;
				
				// ライフの半分まではアルファが加算されていき、その後は減算される
				float percentage = (float) particles[i].mFrameNumber / particles[i].mLifeSpan;
				// Example with lifespan 20: frame 5 gives 0.5, frame 10 gives 1.0, frame 15 gives
				// 0.5.
				float alpha = percentage <= 0.5f ? percentage * 2.0f : (1.0f - percentage) * 2.0f;
				// All six vertices of the two triangles share one color, white with the computed
				// alpha.
				for (int j = 0; j < 6; j++)
				{
					colors[ic++] = 1;
					colors[ic++] = 1;
					colors[ic++] = 1;
					colors[ic++] = alpha;
				}

				// The y1 edge gets texture v 0 and the y0 edge gets v 1, matching the vertex order
				// above.
				texCoords[it++] = 0;
				texCoords[it++] = 0;
				texCoords[it++] = 1;
				texCoords[it++] = 0;
				texCoords[it++] = 0;
				texCoords[it++] = 1;
				texCoords[it++] = 1;
				texCoords[it++] = 0;
				texCoords[it++] = 0;
				texCoords[it++] = 1;
				texCoords[it++] = 1;
				texCoords[it++] = 1;

				count++;
			}
		}
		FloatBuffer verticesBuffer  = GraphicUtil.makeVerticesBuffer(vertices);
		FloatBuffer colorsBuffer = GraphicUtil.makeColorsBuffer(colors);
		FloatBuffer texCoordsBuffer = GraphicUtil.makeTexCoordsBuffer(texCoords);

		// 描画実行
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		// Vertices are 2D, two floats each, so the 12 floats per particle give 6 vertices.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verticesBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorsBuffer);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsBuffer);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Active particles are packed at the front of the arrays, so only the first count * 6
		// vertices are drawn and inactive slots leave no gaps.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	public void update()
	{
		Particle particles[] = mParticles;
		for (int i = 0; i < mCapacity; i++)
		{
			if (particles[i].mIsActive)
			{
				particles[i].update();
			}
		}
	}
	
	// ストレージ
	private Particle				mParticles[];
	// ストレージの容量
	public final int				mCapacity;
}
