/*
 * Hosts the Cocos2d-x game and acts as both handler and helper for the third-party platform layer.
 * onCreate wires a ThirdpartyResponseSupporter to this activity, and lifecycle callbacks are
 * forwarded to the shared ThirdpartySupporter. Platform requests from the engine or from
 * sendMessage all pass through handlePlatformRequest, which forwards them to that supporter.
 * Responses go back to the engine through Cocos2dxHelper.handlePlatformResponse. Finishing the
 * activity ends the whole process.
 */
package com.jt.bleach.zenvono;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;

import com.bradania.support.ThirdpartyResponseSupporter;
import com.jarworld.thirdparty.join.ThirdpartyHandler;
import com.jarworld.thirdparty.join.ThirdpartyHelper;
import com.jarworld.thirdparty.join.ThirdpartySupporter;
import com.testin.agent.TestinAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity implements ThirdpartyHandler, ThirdpartyHelper{

	public static final int HANDLER_PLATFORM_ACCOUNT_LOGIN = 4;
	public static final int HANDLER_PLATFORM_ACCOUNT_LOGOUT = 5;

	public static final int HANDLER_PLATFORM_PLATFORMRECHARGE = 6;
	
	public static final int HANDLER_PLATFORM_EXIT = 7;
	public static final int HANDLER_PLATFORM_PAUSE = 8;
	
	static {
        // Loads the native library when the class is initialised, before onCreate runs, so native
        // calls made by the engine can resolve.
        System.loadLibrary("jt");
    }
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//渠道名取自字符串资源
		String channel = getString(R.string.channel);
		String[] args = new String[] { channel};
		// The supporter object is not kept; its constructor passes it to the channel SDK, with
		// this activity given as both handler and helper.
		new ThirdpartyResponseSupporter(this,
				this,
				this,
				args);
		
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "zenvono");
	}
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
        LuaGLSurfaceView mGLSurfaceView = new LuaGLSurfaceView(this);
        // Asks for a 5-6-5 RGB surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return mGLSurfaceView;
    }
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onResume(){
		super.onResume();
		ThirdpartySupporter.getSupporter().resume();
	}
	@Override
	protected void onPause(){
		super.onPause();
		ThirdpartySupporter.getSupporter().pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TestinAgent.onStart(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		ThirdpartySupporter.getSupporter().destroy();
	
	}
	@Override
	public void toBack(boolean success) {
		super.toBack(success);
		// The engine is told with response code 210 before the process is killed, since nothing
		// runs after killProcess.
		Cocos2dxHelper.handlePlatformResponse(210, "", 0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	@Override
	public void destory() {
		this.handlePlatformRequest(0, -200, "");

		super.destory();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}
		
		
		ActivityManager am = (ActivityManager) this.getSystemService("activity");
		am.restartPackage(getPackageName());
		System.exit(0);
	}
	
	@Override
	public void finish() {
	    super.finish();
	    this.destory();
	}

	@Override
	public void handleUncaughtException(Thread thread, Throwable ex) {
		super.handleUncaughtException(thread, ex);
	}
	
	@Override
	public void handlePlatformRequest(final int platform, final int request, final String data) {

		// Code 500 also uploads data as an exception report. Every request, including 500, is then
		// forwarded to the supporter.
		switch (request) {
		case 500: {
			TestinAgent.uploadException(this, data, new Throwable());
			break;
		}
		default: {
			break;
		}
		}
		
		ThirdpartySupporter.getSupporter().handlePlatformRequest(platform, request, data);
	}

	@Override
	public void handleOpenURL(final String data) {
		
	}
	
	@Override
	public void handleMessage(Message message) {
		// Turns internal message codes into platform requests on platform 0 with null data: 4
		// gives 10, 5 gives 20, 6 gives 40, 7 gives 326 and 8 gives 325. Other codes go to the
		// base class.
		switch(message.what){
			case HANDLER_PLATFORM_ACCOUNT_LOGIN:{
				handlePlatformRequest(0, 10, null);
				break;
			}
			case HANDLER_PLATFORM_ACCOUNT_LOGOUT:{
				handlePlatformRequest(0, 20, null);
				break;
			}
			case HANDLER_PLATFORM_PLATFORMRECHARGE:{
				handlePlatformRequest(0, 40, null);
				break;
			}
			case HANDLER_PLATFORM_EXIT:{
				handlePlatformRequest(0, 326, null);
				break;
			}
			case HANDLER_PLATFORM_PAUSE:{
				handlePlatformRequest(0, 325, null);
				break;
			}
			default: {
					super.handleMessage(message);
					break;
			}
		}
	}
	
	@Override
	public void showExitDialog() {
		showExitDialog("提示","是否退出游戏？","确定","取消");
	}
	
	@Override
	public void thirdpartyPlatformResponse(final int platform, final String pText, final int pInt) {
		Cocos2dxHelper.handlePlatformResponse(platform, pText, pInt);
	}
	
	@Override
	public String getApplicationName() {
		return Cocos2dxHelper.SystemInfoHelper.getApplicationName();
	}

	@Override
	public String getDisplayMetrics() {
		return Cocos2dxHelper.SystemInfoHelper.getDisplayMetrics();
	}

	@Override
	public String getIMEI() {
		return Cocos2dxHelper.SystemInfoHelper.getIMEI();
	}

	@Override
	public String[] getVersion() {
		return Cocos2dxHelper.SystemInfoHelper.getVersion();
	}
	@Override
	public void sendMessage(final int message) {
		// Maps 0..4 to message codes 4..8. For example, sendMessage(2) builds a message with what
		// 6, which becomes request 40 once handleMessage receives it. The empty AlertDialogMessage
		// only fills obj, and other values are ignored.
		switch(message){
		case 0:{
			Message msg = new Message();
			msg.what = HANDLER_PLATFORM_ACCOUNT_LOGIN;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("","","","");
			sendMessage(msg);
			break;
		}
		case 1:{
			Message msg = new Message();
			msg.what = HANDLER_PLATFORM_ACCOUNT_LOGOUT;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("","","","");
			sendMessage(msg);
			break;
		}
		case 2:{
			Message msg = new Message();
			msg.what = HANDLER_PLATFORM_PLATFORMRECHARGE;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("","","","");
			sendMessage(msg);
			break;
		}
		case 3:{
			Message msg = new Message();
			msg.what = HANDLER_PLATFORM_EXIT;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("","","","");
			sendMessage(msg);
			break;
		}
		case 4:{
			Message msg = new Message();
			msg.what = HANDLER_PLATFORM_PAUSE;
			msg.obj = new Cocos2dxHandler.AlertDialogMessage("","","","");
			sendMessage(msg);
			break;
		}
		default:
			break;
		}
	}

}
