/*
 * Stand-in for the SDK of the outside score-ranking service, which no registry serves.
 * It holds only what the game calls: one shared instance and initialize(Context).
 */
package jp.maru.scorecenter;

import android.content.Context;

public class ScoreCenter {

	private static final ScoreCenter mInstance = new ScoreCenter();

	private Context mContext;

	public static ScoreCenter getInstance(){
		return mInstance;
	}

	public void initialize(Context context){
		mContext = context;
	}
}
