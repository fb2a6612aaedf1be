/*
 * Runs the race simulation on its own thread. run steps update at a fixed 18 ms interval, and each
 * update advances the lap clock, the car, the barrier sparks and the particles while holding this
 * object's lock. newGame, called from the constructor, builds the barriers, particles and car and
 * loads scores, settings and mode from shared preferences. The activity pauses and resumes the
 * loop through a volatile flag, and the touch view writes the input fields directly.
 */
package com.welvoTro;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import jp.maru.scorecenter.ScoreCenter;

public class MyGameThread extends Thread {
	
	private Context mContext;//メインアクティビティのコンテキスト
	
	//ハイスコア
	public int mHighScore;
	public int mHighScore2;
	public int mHighScore3;
	public int mHighCombo;
	public int mHighScoreClassic;
	public int mHighScoreFlg;
	
	//ハイレベル
	public int mHighLevel;
	public int mHighLevel2;
	public int mHighLevel3;
	
		
	public int select1; // 選択される数字
	public int select2; // 選択される数字
	public int select3; // 選択される数字
	
	//コンボ
	public int mCombo;
	public int mDispCombo;
	public int mMaxCombo;
	public float mComboModeX;
	
	//スコア
	public int mScore;
	public int selectNum; //選択された数字
	public int selectFlg; //選択フラグ
	public int selectFlg2; //選択フラグ
	
	//0~mNumの数字	
	public int mNum; // MAX数字
	
	public int[] mRandNum;
	
	public int UpFlgForMenu;
	
	public int mMode;
	
	//スタートフラグ
	public int mStartFlg;

	//タッチフラグ
	public int mTouchable;
	
	//起動フラグ
	public int mBonusFlg;
	
	//ストップフラグ
	public int mStopFlg;	

	//スタートからのタイマーカウント
	public int mCountTen;
	
	//残り時間
	public int mTime;
	public int mTime2;
	public int mTime3;
	public int mTimeDef;
	public int mTimeCombo;
	
	//ボーナス
	public int mTimeBonus;
	
	//レベルのタイムアップ
	public int mTimeLevelUp;
	
	//画面タッチした位置
	public float mTouchX, mTouchY;

    public float mMoveX, mMoveY;
    public int touchFlg;
    public int mDownFlg;
    public int mMoveFlg;	// 0: 動いてない 1: 動いた
    public int mUpFlg;

    public float mMoveLengthX;

    public float mLengthX;

	//数字のレベル
	public int mLevel;
	
	// キーを離しても値を保持させるために変数に代入
	public int mSoundFlg; // 効果音用の変数

	public int mVibrationFlg; // バイブ用の変数
	
	//スコア送ったかどうか
	public int mSendHighScoreFlg;
	
	//ランキングを表示してるかどうか
	public int mRankingFlg;
	
	//数字が減るスピード
	public int mSpeed;
	
	//足すレベルのセレクター
	public int mTempCount;

	/**
	 * Volatile because the activity's thread changes it while run reads it.
	 */
	private volatile boolean mIsActive = true;  // 動作中フラグ

	
    /* パーティクルシステム */
    public ParticleSystem mParticleSystem;

    public MyCar mCar;
	/**
	 * Sets the length of mTyreBarriers when newGame runs.
	 */
	public int TYRE_BARRIER_COUNT = 20;
    public TyreBarrier[] mTyreBarriers;
    public TyreBarrier[] mChecks;
    public TyreBarrier[] mHoles;
    
    //ラップの経過時間
    public long mCurrentLapTime;
    public long mFastestLapTime;
    public long mCurrentLapStartTime;
    
	// 次のチェックポインタ
	public int mNextCheckPointId;

	public boolean mIsReverseRun;
	private static final float SPARK_SPEED = 0.005f;
	public int mLapId;	
	
	//スコアセンター 
	public ScoreCenter mScoreCenter;

	//コンストラクタ
	 public MyGameThread(Context context){
		 super();
		 
		 // mContext has to be set first because newGame reads preferences through it.
		 mContext = context;
	    
		 newGame();
	 }

    private void update() {
        synchronized (this) {
           //ラップ時間計測
           long nowTime = System.currentTimeMillis();
           // Lap time uses wall-clock milliseconds, so time spent paused is included once updates
           // resume.
           mCurrentLapTime = nowTime - mCurrentLapStartTime;

           mCar.update();

           //タイヤバリアに当たったら火花を散らす
           for (TyreBarrier barrier : mTyreBarriers) {
               if (mCar.isCollided(barrier)) {
                   // Each colliding barrier emits one spark from the car center, in a random
                   // direction in [0, 2π) at speed 0.005.
                   double direction = Global.rand.nextDouble() * 2.0 * Math.PI;
                   mParticleSystem.add(mCar.mCenter.mX, mCar.mCenter.mY, 0.01f,
                           (float) Math.cos(direction) * SPARK_SPEED, (float) Math.sin(direction) * SPARK_SPEED);
               }
           }
           mParticleSystem.update();
        }
    }

    //ゲーム本体を動かす
    public void run() {
        //更新間隔（ミリ秒）
        final long updateDelay = 18;

        long prevTime = System.currentTimeMillis();
        // The loop runs until the thread is interrupted; pausing only skips updates, and the
        // thread still wakes every 10 ms.
        while (true) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            // While paused, prevTime keeps tracking the clock, so resuming does not set off a
            // burst of catch-up updates.
            if (!mIsActive) {
                prevTime = System.currentTimeMillis();
                continue;
            }
            long currentTime = System.currentTimeMillis();
            long currentLag = currentTime - prevTime;

            // Fixed-step catch-up: with 40 ms elapsed, two 18 ms updates run and 4 ms carries into
            // the next pass.
            while (currentLag >= updateDelay) {
                    currentLag -= updateDelay;
                    update();
            }
            // Moving prevTime back by the leftover keeps unspent time from being lost.
            prevTime = currentTime - currentLag;
        }
    }

    // 動作再開
    public void resumeGameThread() {
        mIsActive = true;
    }

    // 動作一時停止
    public void pauseGameThread() {
        mIsActive = false;
    }
    
	/**
	 * シングルゲームを開始します．
	 */
	public void newGame(){
		
		mTyreBarriers = new TyreBarrier[TYRE_BARRIER_COUNT];
		for (int i = 0; i < TYRE_BARRIER_COUNT; i++) {
			mTyreBarriers[i] = new TyreBarrier(0, 0, 0);
		}
		
		mParticleSystem  = new ParticleSystem(100, 30);

		// One unit below the tyre barriers, heading up (+y).
		mCar = new MyCar(0.0f, -1.0f, 90.0f, 0.02f);
		// Lap timing starts at creation; update measures mCurrentLapTime from this point.
		mCurrentLapStartTime = System.currentTimeMillis();
			
		mTouchX     = 0.0F;		//画面タッチしたX座標
		mTouchY     = 0.0F;		//画面タッチしたY座標

		touchFlg       = 0;		//0が未処理、1が処理済み
		mDownFlg        = 0;		//ACTION_DOWNの時に1になる
		mMoveFlg        = 0;		//ACTION_MOVEの時に1になる
		mUpFlg        = 0;    //ACTION_UPの時に1になる

		mMoveX = 0;
		mMoveY  = 0;

		mMoveLengthX = 0.0f;

        SharedPreferences prefMode = mContext.getSharedPreferences("mode", Context.MODE_PRIVATE);
		// The stored mode scales the x offset in steps of -0.4, so mode 2 gives -0.8.
		mLengthX = prefMode.getInt("mode", 0) * -0.4f;

		mNum	      = 10;   //0~9
		
		mRandNum = new int[20];
		Random rnd = new Random();

        for(int i=0; i<20; i++){
        	// nextInt(9) plus 1 fills the 20 slots with values from 1 to 9.
        	mRandNum[i] = rnd.nextInt(mNum - 1) + 1;
        }
		
		// 99 lies outside the 1 to 9 range of mRandNum.
		selectNum = 99;  //選択された数字
		select1 = 99;
		select2 = 99;
		select3 = 99;
		
		selectFlg = 0;
		selectFlg2 = 0;

		//コンボ
		mCombo	     = 0;  // コンボカウント
		mMaxCombo	 = 0;  // マックスコンボカウント
		
		//スコア
		mTimeDef      = 99;
		mTime      = 60;  // タイムボーナス加算用タイム
		mTime2     = 4;   //余り時間
		mTime3     = 5;
		mScore	     = 0;
		mCountTen = 0;
		mStartFlg = 0;
		
		mTouchable = 0;
		mRankingFlg = 0;
		
		mSendHighScoreFlg = 0;
		
		mLevel = 1;
		// 数字の速度
		mSpeed = 1000;
		
		mTempCount = 0;
		
		mBonusFlg = 0; // 起動したときはfalaseにする
		mStopFlg = 0; // 起動したときはfalaseにする
		
		mHighScoreFlg = 0;
		
		UpFlgForMenu = 1;
		
		mMode = 0;
		
		mComboModeX = 0.0f;
		
		SharedPreferences pref0 = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Missing settings default to sound on (1) and vibration off (0).
		mSoundFlg      = pref0.getInt("sound", 1); // 初期値は 1 にする
		mVibrationFlg = pref0.getInt("vibration", 0);
		
		SharedPreferences pref = mContext.getSharedPreferences("nomal_mode", Context.MODE_PRIVATE);
		// High scores and levels come from a separate preference file per mode and default to 0
		// when absent.
		mHighScore      = pref.getInt("highscore", 0);
		mHighScore2      = pref.getInt("highscore2", 0);
		mHighScore3      = pref.getInt("highscore3", 0);
		
		mHighLevel      = pref.getInt("highlevel", 0);
		mHighLevel2      = pref.getInt("highlevel2", 0);
		mHighLevel3      = pref.getInt("highlevel3", 0);
		
		SharedPreferences pref2 = mContext.getSharedPreferences("combo_mode", Context.MODE_PRIVATE);
		mHighCombo      = pref2.getInt("highcombo", 0);
		
		SharedPreferences pref3 = mContext.getSharedPreferences("classic_mode", Context.MODE_PRIVATE);
		mHighScoreClassic      = pref3.getInt("highscore", 0);
		

	}
}
