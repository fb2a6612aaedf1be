/*
 * Holds one textured triangle mesh of positions and 2D texture coordinates in a single OpenGL ES
 * 1.1 vertex buffer object. loadFromFile reads an asset, calls alloc to create the buffer name and
 * arrays, fills the arrays and then calls bufferData to upload them. draw and delete use the
 * buffer name from alloc, so alloc has to run first. Positions take the first mVCount bytes of the
 * buffer and texture coordinates follow from that offset.
 */
package com.welvoTro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MyVbo2
{
	// Vboのインデックス
	public int[] mVbo;

	// 頂点
	public float[] mVertices;
	public FloatBuffer mVerticesBuffer;
	public float[]	mTexCoords;
	public FloatBuffer mTexCoordsBuffer;

	// 頂点とかテクスチャのバイト数
	public int mVCount;
	public int mTCount;

	// テクスチャ
	public int		 mTexture;
	
	// ポリゴンの個数
	public int		 mPCount;

	/**
	 * Each triangle has three vertices of three position floats and two texture floats, so 2
	 * polygons need 18 and 12 floats.
	 */
	public void alloc(GL10 gl, int polygonCount)
	{
		GL11 gl11 = (GL11) gl;
		mVbo = new int[1];
		gl11.glGenBuffers(1, mVbo, 0);

		// それぞれの配列を確保
		mVertices = GraphicUtil.getVertices(polygonCount * 3 * 3);
		mTexCoords   = GraphicUtil.getCoords(polygonCount * 2 * 3);
		
		// Vboの配列にセットするときのサイズをGLOESの配列の形式に合わせる
		// These are byte sizes; the texture coordinates start at byte mVCount.
		mVCount = Sizeof.sizeof(new float[polygonCount * 3 * 3]);
		mTCount = Sizeof.sizeof(new float[polygonCount * 2 * 3]);
		mPCount = polygonCount;
	}

	/**
	 * Must run after the arrays are filled; it sizes the buffer once with no data and then copies
	 * positions and texture coordinates into two regions of the same buffer.
	 */
	public void bufferData(GL10 gl)
	{
		mVerticesBuffer  = GraphicUtil.makeVerticesBuffer(mVertices);
		mTexCoordsBuffer = GraphicUtil.makeTexCoordsBuffer(mTexCoords);

		GL11 gl11 = (GL11) gl;

		// Vboの中のインデックス0番目の頂点Vboをセット
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVbo[0]);

		// Vboを初期化
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER, mVCount + mTCount, null, GL11.GL_STATIC_DRAW);
		// 0からVCount分を頂点バッファにコピー
		gl11.glBufferSubData(GL11.GL_ARRAY_BUFFER, 0, mVCount, mVerticesBuffer);
		// VCountのところから先はテクスチャ座標バッファにコピー
		gl11.glBufferSubData(GL11.GL_ARRAY_BUFFER, mVCount, mTCount, mTexCoordsBuffer);

		// Vboの中へのアクセスを終了
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Draws mPCount * 3 vertices as separate triangles with mTexture bound, then unbinds the array
	 * buffer so later client-array pointer calls are not taken as buffer offsets.
	 */
	public void draw(GL10 gl)
	{
		GL11 gl11 = (GL11) gl;

		// Vboのインデックス0へのアクセスを開始
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVbo[0]);

		gl11.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl11.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl11.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// それぞれのバッファがどの頂点以降のデータなのかを指示
		gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
		gl11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		// With the buffer bound, this offset is in bytes, so texture coordinates are read starting
		// just past the positions.
		gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mVCount);
		gl11.glEnable( GL10.GL_TEXTURE_2D );
		gl11.glBindTexture(GL10.GL_TEXTURE_2D, mTexture);

		// 描画実行
		gl11.glDrawArrays(GL10.GL_TRIANGLES, 0, mPCount * 3);
		
		// Vboへのアクセスを終了
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

		// それぞれのバッファを無効化
		gl11.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl11.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	public void delete(GL10 gl)
	{
		GL11 gl11 = (GL11) gl;
		gl11.glDeleteBuffers(1, mVbo, 0);
	}
	
	// ファイルから座標を読み込む
	public void loadFromFile(GL10 gl, String filename)
	{
		String data = "";
		StringBuffer strBuf = new StringBuffer();
		try
		{
			InputStream in = Global.mainActivity.getAssets().open(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			while(null != (data = reader.readLine()))
			{
				if (data.length() != 0)
				{
					strBuf.append(data);
					strBuf.append(end);
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		
		// 文字列を行で区切る
		String[] line = strBuf.toString().split(end);
		
		// 1行ずつ分析
		String[] param;
		// Every three nonblank lines form one triangle, so 6 lines give 2 polygons; alloc must
		// come first because it creates the arrays filled below.
		int polygonCount = line.length / 3;
		alloc(gl, polygonCount);	// 最初に先にバイト数などを計算しておく
		int vi  = 0;
		int ti  = 0;
		for(String l: line)
		{
			// Each line holds five comma-separated floats: position x, y, z, then texture u, v.
			param = l.split(",");
			
			// positionを読み込み
			mVertices[vi++] = Float.parseFloat(param[0]);
			mVertices[vi++] = Float.parseFloat(param[1]);
			mVertices[vi++] = Float.parseFloat(param[2]);
			
			// テクスチャ座標を読み込み
			mTexCoords[ti++] = Float.parseFloat(param[3]);
			mTexCoords[ti++] = Float.parseFloat(param[4]);
		}

		// 共通のパラメータを設定
		bufferData(gl);
	}
	
	// 各行の終りを表す
	private static final String end = "\n";
}
