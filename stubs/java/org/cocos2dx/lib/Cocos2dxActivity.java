// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib): the game's view, its message handler and exit dialog.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

public abstract class Cocos2dxActivity extends Activity {

	private Cocos2dxHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		mHandler = new Cocos2dxHandler(this);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	/** Messages sent through sendMessage arrive here on the main thread; the engine itself handles none. */
	public void handleMessage(Message msg) {
	}

	public void showExitDialog(String title, String message, String ok, String cancel) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toBack(true);
						finish();
					}
				}).setNegativeButton(cancel, null).show();
	}

	/** The game leaves the screen. */
	public void toBack(boolean success) {
		moveTaskToBack(true);
	}

	/** Tears the engine down: no further messages reach the game. */
	public void destory() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void handleUncaughtException(Thread thread, Throwable ex) {
		System.out.println("engine: uncaught exception in " + thread.getName());
		ex.printStackTrace();
	}
}
