/*
 * Draws textured, tinted quads with OpenGL ES 1.0 client-side arrays and loads bitmap resources
 * into GL textures. Each quad draw fills pooled float arrays, copies them into pooled direct
 * FloatBuffers and hands those to GL, so a frame does not allocate. Both pools are keyed by
 * length. Digit drawing sits on top of this and picks cells from a 4 by 4 texture atlas. Pooled
 * objects are static, so every caller asking for the same length shares one instance, and its
 * contents last only until the next request of that length.
 */
package com.welvoTro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

public class GraphicUtil {
	/**
	 * Plain arrays cached by length, one entry per distinct length ever requested.
	 */
	private static Hashtable<Integer,float[]> verticesPool = new Hashtable<Integer,float[]>();
	private static Hashtable<Integer,float[]> normalsPool = new Hashtable<Integer,float[]>();
	private static Hashtable<Integer,float[]> colorsPool = new Hashtable<Integer,float[]>();
	private static Hashtable<Integer,float[]> coordsPool = new Hashtable<Integer,float[]>();


	/**
	 * Direct buffers cached by source array length and refilled on each later request of that
	 * length.
	 */
	private static Hashtable<Integer, FloatBuffer> squareVerticesPool = new Hashtable<Integer, FloatBuffer>();
	private static Hashtable<Integer, FloatBuffer> squareNormalsPool = new Hashtable<Integer, FloatBuffer>();
	private static Hashtable<Integer, FloatBuffer> squareColorsPool = new Hashtable<Integer, FloatBuffer>();
	private static Hashtable<Integer, FloatBuffer> texCoordsPool = new Hashtable<Integer, FloatBuffer>();
	
	private static final BitmapFactory.Options options = new BitmapFactory.Options(); //Bitmapファイルを読み込むときに使うオプション
	
	//初期化
	static {
		// Keeps decoded bitmaps at their stored pixel size instead of scaling them for screen
		// density, and asks for 32-bit ARGB pixels.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}
	
	//new回避のために内部に配列を保持
	public static float[] getVertices(int length){
		float[] vertices;
		
		// The first call for a length creates and caches the array. Later calls return that same
		// instance with its old contents, so callers must overwrite every element they use.
		if(verticesPool.containsKey(length)) vertices = verticesPool.get(length);
		else{
			vertices = new float[length];
			verticesPool.put(length,vertices);
		}
		
		return vertices;
		
	}
	
	//new回避のために内部に配列を保持
	public static float[] getNormals(int length){
		float[] normals;
		
		if(normalsPool.containsKey(length)) normals = normalsPool.get(length);
		else{
			normals = new float[length];
			normalsPool.put(length,normals);
		}
		
		return normals;
		
	}

	//new回避のために内部に配列を保持
	public static float[] getColors(int length){
		float[] colors;
		
		if(colorsPool.containsKey(length)) colors = colorsPool.get(length);
		else{
			colors = new float[length];
			colorsPool.put(length,colors);
		}
		
		return colors;
		
	}

	//new回避のために内部に配列を保持
	public static float[] getCoords(int length){
		float[] rets;
		
		if(coordsPool.containsKey(length)) rets = coordsPool.get(length);
		else{
			rets = new float[length];
			coordsPool.put(length,rets);
		}
		
		return rets;
	}
	
	//floatの配列からFloatBufferを生成
	public static final FloatBuffer makeVerticesBuffer(float[] source){
		FloatBuffer fb;
		
		//ない場合はnew, あればキャッシュ済みのを利用
		if(squareVerticesPool.containsKey(source.length)){
			// A hit clears the cached buffer, copies the array in and rewinds it; the length key
			// makes the array fit exactly. Any buffer returned earlier for this length now holds
			// the new data.
			fb = squareVerticesPool.get(source.length);
			((Buffer) fb).clear();
			fb.put(source);
			((Buffer) fb).position(0);
		}
		else{
			fb = makeFloatBuffer(source);
			squareVerticesPool.put(source.length,fb);
		}
		
		return fb;
		
	}
	
	//floatの配列からFloatBufferを生成
	public static final FloatBuffer makeNormalsBuffer(float[] source){
		FloatBuffer fb;
		
		//ない場合はnew, あればキャッシュ済みのを利用
		if(squareNormalsPool.containsKey(source.length)){
			fb = squareNormalsPool.get(source.length);
			((Buffer) fb).clear();
			fb.put(source);
			((Buffer) fb).position(0);
		}
		else{
			fb = makeFloatBuffer(source);
			squareNormalsPool.put(source.length,fb);
		}
		
		return fb;
		
	}
	
	//floatの配列からFloatBufferを生成
	public static final FloatBuffer makeColorsBuffer(float[] source){
		FloatBuffer fb;
		
		//ない場合はnew, あればキャッシュ済みのを利用
		if(squareColorsPool.containsKey(source.length)){
			fb = squareColorsPool.get(source.length);
			((Buffer) fb).clear();
			fb.put(source);
			((Buffer) fb).position(0);
		}
		else{
			fb = makeFloatBuffer(source);
			squareColorsPool.put(source.length,fb);
		}
		
		return fb;
		
	}
	
	//floatの配列からFloatBufferを生成
	public static final FloatBuffer makeTexCoordsBuffer(float[] source){
		FloatBuffer fb;
		
		//ない場合はnew, あればキャッシュ済みのを利用
		if(texCoordsPool.containsKey(source.length)){
			fb = texCoordsPool.get(source.length);
			((Buffer) fb).clear();
			fb.put(source);
			((Buffer) fb).position(0);
		}
		else{
			fb = makeFloatBuffer(source);
			texCoordsPool.put(source.length,fb);
		}
		
		return fb;
		
	}
	
	//テクスチャ画像から数字を取り出し、描画
	public static final void drawNumbers(GL10 gl, float x, float y, float figure_width, float figure_height, int texture, int number, int drawCount, float r, float g, float b, float a){
		// Centers the row of digits on x and puts the ones digit rightmost. With x 0, width 1 and
		// drawCount 3, the start is 1.5 minus 0.5 = 1.0, so the digits land at 1, 0 and -1.
		float currentOffsetX = x + 0.5f*(figure_width * drawCount);
		currentOffsetX -= 0.5f*(figure_width);
		
		for(int i=0; i<drawCount; i++){
			// Digit i is number divided by 10 to the power i, mod 10. For 345 this gives 5, 4, 3,
			// and a shorter number gets leading zeros drawn.
			int tempNum = (number/(int)Math.pow(10.0, i))%10;//1桁取り出す
			
			drawNumber(gl, currentOffsetX-figure_width*i, y, figure_width, figure_height, texture, tempNum, r, g, b, a);
		}
		
		
	}
	
	//テクスチャ画像から数字を取り出し、描画
	//0~9の部分だけなので、大丈夫
	public static final void drawNumber(GL10 gl, float x, float y, float figure_width, float figure_height, int texture, int number, float r, float g, float b, float a){
		// Digits sit in a 4 by 4 atlas, row by row. For example 6 maps to column 2, row 1, so u is
		// 0.5 and v is 0.25, and each cell is a quarter wide.
		float partU = 0.25f * (number%4);
		float partV = 0.25f * (number/4);
		
		drawTexture(gl, x, y, figure_width, figure_height, texture, partU, partV, 0.25f, 0.25f, r, g, b, a);
	}
	
	//テクスチャの指定範囲を描画
	public static final void drawTexture(GL10 gl, float x, float y, float w, float h, int texture, float u, float v, float u_w, float v_h, float r, float g, float b, float a){
		{
			// Corners go bottom-left, bottom-right, top-left, top-right, the order a triangle
			// strip needs to cover the quad with two triangles.
			final float [] vertices = getVertices(8);
			vertices[0] = -w*0.5f+x;
			vertices[1] = -h*0.5f+y;
			vertices[2] = +w*0.5f+x;
			vertices[3] = -h*0.5f+y;
			vertices[4] = -w*0.5f+x;
			vertices[5] = +h*0.5f+y;
			vertices[6] = +w*0.5f+x;
			vertices[7] = +h*0.5f+y;

			
			int currentColorOffset = 0;
			final float [] colors = getColors(16);
			
			for(int i=0; i<16/4; i++){
				colors[currentColorOffset++] = r;
				colors[currentColorOffset++] = g;
				colors[currentColorOffset++] = b;
				colors[currentColorOffset++] = a;
			}

			
			final float [] coords = getCoords(8);
			// Bottom corners take v plus v_h and top corners take v, so the region's upper texture
			// row shows at the top of the quad.
			coords[0] = u; coords[1] = v+v_h;
			coords[2] = u+u_w; coords[3] = v+v_h;
			coords[4] = u; coords[5] = v;
			coords[6] = u+u_w; coords[7] = v;

			final FloatBuffer squareVertices = makeVerticesBuffer(vertices);
			final FloatBuffer squareColors = makeColorsBuffer(colors);
			final FloatBuffer texCoords = makeTexCoordsBuffer(coords);

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
			
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, squareVertices);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, squareColors);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
			// Only the texture coordinate array and texturing are switched off afterwards; the
			// vertex and color arrays stay enabled for later draws.
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);		
		}
	}
	
	public static final void drawTexture(GL10 gl, float x, float y, float w, float h, int texture, float r, float g, float b, float a){
		//テクスチャ全体を描画
		drawTexture(gl, x, y, w, h, texture, 0, 0, 1, 1, r, g, b, a);
	}
	
	//テクスチャのロード
	public static final int loadTexture(GL10 gl, Resources res, int id){
		// Returns 0 when the resource cannot be decoded; otherwise returns the new GL texture
		// name.
		final int[] texIds = new int[1];
		
		final Bitmap bmp = BitmapFactory.decodeResource(res, id, options);
		
		int retId = 0;
		
		if(bmp != null){
			gl.glGenTextures(1, texIds, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texIds[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

			//バイリニアフィルタ
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

			// Unbinds so the texture is not left bound for later calls.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

			// The pixels are already uploaded to GL, so the bitmap memory can be released at once.
			bmp.recycle();
			

			
			// Records the GL name under the resource id in TextureManager, whose deleteAll the
			// activity calls on pause.
			TextureManager.addTexture(id, texIds[0]);
		
			retId = texIds[0];
		}
		
		return retId;
	}
	
	//配列 -> FloatBuffer
	public static final FloatBuffer makeFloatBuffer(float[] array){
		// GL reads client arrays from native memory, so the buffer is direct, 4 bytes per float,
		// in the device's byte order.
		final ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
		bb.order(ByteOrder.nativeOrder());
		
		final FloatBuffer fb = bb.asFloatBuffer();
		fb.put(array);
		((Buffer) fb).position(0);
		
		return fb;
	}
}
