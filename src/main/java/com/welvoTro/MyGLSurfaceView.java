/*
 * GL view that records touch events by writing flags and coordinates onto the public fields of the
 * game thread given to setGameThread, which must be set before any touch arrives.
 */
package com.welvoTro;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyGLSurfaceView extends GLSurfaceView {
	
	//メインアクティビティのコンテキスト
	private Context mContext;
	private MyGameThread mGameThread;
	
	// インスタンス生成
	Handler handler = new Handler();
	
	//コンストラクタ
	public MyGLSurfaceView(Context context) {
		super(context);
		mContext = context;
	}
	
	//コンストラクタ
	public MyGLSurfaceView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
	}
	
	//ゲームスレッドのセット
	public void setGameThread(MyGameThread mGameThread){
		this.mGameThread = mGameThread;
		setFocusable(true);
	}

	private boolean touchedButton(final MotionEvent event) {
	    boolean handled = true;
	    final int action = event.getAction();

        // The pointer index bits are zero for plain down, move and up actions, so these read the
        // first pointer.
        int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        event.getPointerId(index);

	    switch (action & MotionEvent.ACTION_MASK) {

        //画面がタッチされた時（手が画面に触れた時）
        case MotionEvent.ACTION_DOWN://指での全画面タッチ

                // There is no break here, so a down also runs the move case. mMoveFlg becomes 1
                // and, before the start flag is set, mMoveLengthX resets to 0 because the touch
                // and move x are equal.
                mGameThread.mDownFlg = 1;

                mGameThread.mMoveX = event.getX(index);
                mGameThread.mMoveY = event.getY(index);

                mGameThread.mTouchX = event.getX(index);
                mGameThread.mTouchY = event.getY(index);

                mGameThread.touchFlg = 1;

                mGameThread.UpFlgForMenu = 0;

                // ドラッグの処理も続けて行う

        //ドラッグ！
        case MotionEvent.ACTION_MOVE:

                mGameThread.mMoveFlg = 1;

                mGameThread.mMoveX = event.getX(index);
                mGameThread.mMoveY = event.getY(index);

                if(mGameThread.mStartFlg == 0){
                    //ドラッグ距離を保存
                    mGameThread.mMoveLengthX = mGameThread.mTouchX - event.getX(index);
                }

                break;

        //画面が離された時（タッチしていた手が画面から離れた時）
        case MotionEvent.ACTION_UP:

                    // Up falls through to default as well, so up events are reported as not
                    // handled.
                    mGameThread.mDownFlg = 0;

                    mGameThread.mTouchX = event.getX(index);
                    mGameThread.mTouchY = event.getY(index);

                    mGameThread.mUpFlg = 1;

                    mGameThread.mMoveFlg = 0;

                    mGameThread.UpFlgForMenu = 1;

        default:
                handled = false;
                break;

		}
    return handled;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return touchedButton(event);
	}
}
