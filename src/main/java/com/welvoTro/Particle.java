package com.welvoTro;

/**
 * One slot of ParticleSystem's pool.
 */
public class Particle
{
	public boolean mIsActive;
	public float mX;
	public float mY;
	public float mSize;
	public float mMoveX;
	public float mMoveY;
	public int mFrameNumber;
	public int mLifeSpan;

	/**
	 * Retires the particle at mLifeSpan, where draw's alpha has faded to 0.
	 */
	public void update()
	{
		mX += mMoveX;
		mY += mMoveY;
		mFrameNumber++;
		// With mLifeSpan 3 the particle retires on its third update.
		if (mFrameNumber >= mLifeSpan)
		{
			mIsActive = false;
		}
	}
}
