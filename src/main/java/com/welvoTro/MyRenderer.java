/*
 * Draws each frame from a MyGameThread's state: a perspective camera over the car and course,
 * blended sparks, then the lap time in an orthographic overlay. onSurfaceCreated loads three
 * textures and, on GL11 only, the car and course buffer objects. onSurfaceChanged records the
 * aspect ratio that both projections use. onDrawFrame reads the thread's car, sparks and lap time
 * while holding the thread's lock. deleteVbo frees and nulls the buffers so a later
 * onSurfaceCreated rebuilds them.
 */
package com.welvoTro;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MyRenderer implements GLSurfaceView.Renderer {

	//メインアクティビティのコンテキスト
	private Context mContext;
	private MyGameThread mGameThread;

	//テクスチャ
	private int mNumberTexture;
	private int mParticleTexture;
	private int mWallTexture;

	//車とコース
	private MyVbo mCarVbo;
	private MyVbo2 mCourseVbo;

	//画面の縦横比
	private float mAspect = 1.0f;

	//コンストラクタ
	public MyRenderer(Context context, MyGameThread gameThread){
		mContext = context;
		mGameThread = gameThread;
	}

	/**
	 * Runs again on each new surface after a pause, which freed every texture and buffer.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config){
		Global.gl = gl;
		Global.isES11 = gl instanceof GL11;

		//テクスチャのロード
		mNumberTexture = GraphicUtil.loadTexture(gl, mContext.getResources(), R.drawable.number_texture);
		mParticleTexture = GraphicUtil.loadTexture(gl, mContext.getResources(), R.drawable.particle);
		mWallTexture = GraphicUtil.loadTexture(gl, mContext.getResources(), R.drawable.wall);

		// Buffer objects need GL11.
		if(Global.isES11){
			mCarVbo = new MyVbo();
			mCarVbo.loadFromFile(gl, "car.txt");
			mCourseVbo = new MyVbo2();
			mCourseVbo.loadFromFile(gl, "course.txt");
			mCourseVbo.mTexture = mWallTexture;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height){
		gl.glViewport(0, 0, width, height);
		// For example, 480 by 800 gives 0.6, so the overlay spans x from -0.6 to 0.6.
		mAspect = (float)width / height;
	}

	@Override
	public void onDrawFrame(GL10 gl){
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// update() runs under the same lock, so the frame sees one step's state.
		synchronized(mGameThread){
			MyCar car = mGameThread.mCar;

			//車を上から見下ろすカメラ
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			GLU.gluPerspective(gl, 45.0f, mAspect, 0.01f, 10.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			// The eye sits 0.3 behind and 0.6 above the car's centre, looking at it with y as up.
			// The camera follows the car's position but not its heading.
			GLU.gluLookAt(gl, car.mCenter.mX, car.mCenter.mY - 0.3f, 0.6f, car.mCenter.mX, car.mCenter.mY, 0.0f, 0.0f, 1.0f, 0.0f);
			gl.glEnable(GL10.GL_DEPTH_TEST);

			//コースと車
			if(mCourseVbo != null){
				// mCourseVbo is set and cleared together with mCarVbo, so this one check covers
				// drawing both meshes.
				mCourseVbo.draw(gl);
				gl.glPushMatrix();
				gl.glTranslatef(car.mCenter.mX, car.mCenter.mY, 0.0f);
				gl.glRotatef(car.mAngle, 0.0f, 0.0f, 1.0f);
				mCarVbo.draw(gl);
				gl.glPopMatrix();
				// MyVbo.draw leaves the normal array on.
				gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			}

			//火花
			gl.glDisable(GL10.GL_DEPTH_TEST);
			// Sparks are drawn with the depth test off and alpha blending on, so they show over
			// the course and car whatever their depth.
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mGameThread.mParticleSystem.draw(gl, mParticleTexture);

			//ラップタイム（1/100秒）
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(-mAspect, mAspect, -1.0f, 1.0f, -1.0f, 1.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			// Dividing the lap time by 10 gives hundredths of a second, shown in five cells 0.1
			// wide near the top. For example, 12345 ms shows as 1234.
			GraphicUtil.drawNumbers(gl, 0.0f, 0.85f, 0.1f, 0.1f, mNumberTexture, (int)(mGameThread.mCurrentLapTime / 10), 5, 1.0f, 1.0f, 1.0f, 1.0f);
			gl.glDisable(GL10.GL_BLEND);
		}
	}

	//VBOの開放
	public void deleteVbo(GL10 gl){
		// Only mCarVbo is checked, because both meshes are created and nulled together.
		if(mCarVbo != null){
			mCarVbo.delete(gl);
			mCourseVbo.delete(gl);
			mCarVbo = null;
			mCourseVbo = null;
		}
	}
}
