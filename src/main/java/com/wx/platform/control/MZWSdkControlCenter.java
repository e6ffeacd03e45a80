/*
 * Connects the game to the Mzw SDK for start-up and login, and completes login by exchanging the
 * SDK token for user data from the app server. initSDK stores the activity that later callbacks
 * and dialogs use, so it must run first. On a successful SDK login the token goes through
 * TokenInfoTask, and the shared InfoListener then reports the result to the login listener that
 * was stored most recently.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.muzhiwan.sdk.login.MzwApiCallback;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.wx.appserver.InfoListener;
import com.wx.appserver.TokenInfo;
import com.wx.appserver.TokenInfoTask;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.WXInitReturnCode;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.WXBaseInfo;
import com.wx.platform.utils.ProgressUtil;
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;

public class MZWSdkControlCenter {
	private String TAG = "SoGSdkControlCenter";
	private TokenInfoTask mTokenTask;
	private ProgressUtil progressUtil;
	/**
	 * Only the listener from the latest showLoginView call is kept; the shared InfoListener
	 * reports through it, so a second login started before the first finishes redirects both
	 * results.
	 */
	private WXCallBackListener.LoginListener loginListener;
	/* 支付请求代码 */
	protected static final int PAY = 0;

	private DGCSetting DGinfo;
	// 单例模式
	private static MZWSdkControlCenter instance = null;
	private TokenInfo mTokenInfo;
	private ProgressDialog pdgetuser;
	private Activity cxt;
	private SogouGamePlatform mSogouGamePlatform = SogouGamePlatform
			.getInstance();

	private MZWSdkControlCenter() {
	}

	public static MZWSdkControlCenter getInstance() {
		if (instance == null) {
			synchronized (MZWSdkControlCenter.class) {
				if (instance == null) {
					instance = new MZWSdkControlCenter();
				}
			}
		}

		return instance;
	}

	public void initSDK(final Activity activity, DGCSetting appInfo,
			int landscape, final WXCallBackListener.OnInitializeListener listener) {

		this.cxt = activity;
		progressUtil = new ProgressUtil();
		// The dialog is dismissed for every result code, but only code 1 calls the listener; any
		// other code just shows a toast.
		ProgressDialog pd = ProgressUtil.show(activity, "", "初始化..");

		MzwApiFactory.getInstance().init(activity, 0, new MzwApiCallback() {

			@Override
			public void onResult(int code, Object result) {
				ProgressUtil.dismiss(pd);
				if (code == 1) {
					listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);

				} else
					Toast.makeText(activity, "init error", Toast.LENGTH_LONG)
							.show();
			}
		});

	}

	public void showLoginView(Activity ctx, String extraParam,
			WXCallBackListener.LoginListener loginListener) {
		this.loginListener = loginListener;
		MzwApiFactory.getInstance().doLogin(ctx, new LoginCallback(loginListener));
	}

	/**
	 * Moves the SDK result onto the UI thread of the stored activity. Code 1 treats result as the
	 * token string; code 0 reports 4; other codes report nothing.
	 */
	class LoginCallback implements MzwApiCallback {

		private WXCallBackListener.LoginListener loginListener;

		LoginCallback(WXCallBackListener.LoginListener loginListener) {
			this.loginListener = loginListener;
		}

		@Override
		public void onResult(final int code, final Object result) {
			cxt.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (code == 1) {
						getUserInfo((String) result);
					} else if (code == 0) {
						loginListener.onCallBack(4);
					}
				}
			});


		}
	}

	/**
	 * A single listener shared by all logins. A missing token or a token without an id reports 4;
	 * otherwise the first argument is the user string built from the token's data, followed by the
	 * global platform id.
	 */
	InfoListener listener = new InfoListener() {

		@Override
		public void onGotTokenInfo(TokenInfo tokenInfo) {
			mTokenInfo = tokenInfo;
			ProgressUtil.dismiss(pdgetuser);
			// No answer, or one without a user: the login failed
			if (mTokenInfo == null || mTokenInfo.getId() == null) {
				loginListener.onCallBack(4);
				return;
			}
			// 设置用户信息
			loginListener.onLoginSucceeded(WX_GetUserInfo_JsonUtils.getInstance()
					.MZW_UserInfo_ThirdParty_Processor(mTokenInfo.getDatathis()), "", WXBaseInfo.gPlatformId, "");

		}

		@Override
		public void onGotOraderInfo(String jsoninfo) {

		}



	};

	/**
	 * Clears the old token first, so a failed request cannot leave the previous user's data
	 * behind; the dialog opened here is dismissed in onGotTokenInfo.
	 */
	private void getUserInfo(String token) {
		clearLoginResult();
		pdgetuser = ProgressUtil.show(cxt, "SdkCenter", "正在玩命获取用户信息，请稍后..");
		mTokenTask = TokenInfoTask.newInstance();

		mTokenTask.doRequest(cxt, token, listener, null,
				"https://www.sdk-center.example/sdk/getmzwuser?");

	}

	private void clearLoginResult() {
		mTokenInfo = null;
	}
}
