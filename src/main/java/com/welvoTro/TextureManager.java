package com.welvoTro;

import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Remembers the textures that GraphicUtil.loadTexture made, so that they can all be freed.
 */
public class TextureManager {

	//リソースID -> テクスチャID
	private static Hashtable<Integer, Integer> mTextures = new Hashtable<Integer, Integer>();

	//テクスチャを登録
	public static final void addTexture(int resourceId, int textureId){
		// A second texture for the same resource id replaces the entry, so deleteAll frees only
		// the newer one.
		mTextures.put(resourceId, textureId);
	}

	//全テクスチャを削除
	public static final void deleteAll(GL10 gl){
		for(int textureId : mTextures.values()){
			gl.glDeleteTextures(1, new int[]{textureId}, 0);
		}
		// Emptied so a later call doesn't delete ids GL may have handed out again.
		mTextures.clear();
	}
}
