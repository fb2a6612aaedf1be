/*
 * Hosts the game: builds the game thread and renderer, wires both to the GL view from the layout
 * and starts the thread. Pause and resume are forwarded to the thread and the sensor, and pausing
 * also frees GL resources. Back key presses become game state changes before the system sees them.
 */
package com.welvoTro;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import jp.maru.scorecenter.ScoreCenter;

public class MainActivity extends Activity{

	private MyGameThread mGameThread;
    private MyRenderer mRenderer;

	    @Override
	    public void onCreate(Bundle savedInstanceState){
		    super.onCreate(savedInstanceState);
			    
			//ステータスバーを消す
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  	//タイトルバーを消す
		    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 		    
		    // Volume keys adjust the music stream while this activity is in front.
		    setVolumeControlStream(AudioManager.STREAM_MUSIC);
		    
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			//スコアセンター初期化
			ScoreCenter scoreCenter = ScoreCenter.getInstance();
			scoreCenter.initialize(getApplicationContext());

			//メインコンテキスト
			Global.mainActivity = this;
			
			//コンテントビューセット
			setContentView(R.layout.main);		
			
			//xml上のビューを取得
			MyGLSurfaceView view = findViewById(R.id.glView);
			
			//ゲームスレッド生成
			mGameThread = new MyGameThread(this);


			mGameThread.mScoreCenter = scoreCenter;
			
			//レンダラー生成
			mRenderer = new MyRenderer(this, mGameThread);
			
			//ゲームスレッドのセット
			view.setGameThread(mGameThread);
			
			//レンダラーのセット
			view.setRenderer(mRenderer);

			//ゲームスレッド開始
			mGameThread.start();				
            
			// センサの開始
			AcSensor.Inst().onCreate(this);
	    }

	    //コンテントが再びアクティブになった時
		@Override
		public void onResume() {
			//再開
	   	    super.onResume();
	   	    
	   	    mGameThread.resumeGameThread();

			// センサの取得
			AcSensor.Inst().onResume();
			
		}

	    //コンテントが非アクティブ
	    @Override
		public void onPause(){
	    	super.onPause();

	    	// Stops updates first, then frees textures and VBOs through the GL context stored in
	    	// Global.
	    	mGameThread.pauseGameThread();
	    	
	    	//テクスチャの開放
	    	TextureManager.deleteAll(Global.gl);
	    	//VBOの開放
	    	mRenderer.deleteVbo(Global.gl);

			// センサの終了
			AcSensor.Inst().onPause();
		}
	    
	    //戻るボタンが押された
	    @Override
		public boolean dispatchKeyEvent(KeyEvent event){
	    	// While playing (mTouchable 1), Back pauses the game; otherwise it closes the ranking
	    	// if it is shown; the default handling runs only when neither applies. Handled presses
	    	// return true so the system ignores them.
	    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				//再開状態ならポーズ状態に移行
	    		if(mGameThread.mTouchable == 1) {
	    			mGameThread.mStopFlg = 1;
	    			mGameThread.mTouchable = 0;
	    		}else{
	    			if(mGameThread.mRankingFlg == 1){
	    				mGameThread.mRankingFlg = 0;
	    			}else{
	    				return super.dispatchKeyEvent(event);
	    			}
	    		}
	    	}else{
	    		return super.dispatchKeyEvent(event);
	    	}
	    	
	    	return true;
	    }
}
