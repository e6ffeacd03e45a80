/*
 * Base for the SDK's screens. It tracks every created instance in a static list so finishAll can
 * close them together. For every screen except AnFanLogin it inflates a shared container with a
 * title bar, sets the title from getAnfanTitle and places the subclass's onCreateView result
 * inside. Its onClick closes the screen when the back layout is tapped, so subclasses that
 * override onClick must call super to keep that. The remaining helpers turn resource names into
 * ids, views and strings through AnFanResourceUtil.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.utils.AnFanResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * activity的基类
 *
 * 功 能：<br>
 * 所有的activity继承该类
 * 
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	//在此保存所有的activity
	public static List<BaseActivity> sListActivitys = new ArrayList<BaseActivity>();
	// 标题栏
	private View mAnfanTitle;
	// 返回按钮的布局
	private View mLLBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, which holds because
		// setContentView runs only at the end of this method.
		super.onCreate(savedInstanceState);
		//window去掉自身的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Added before any layout work, so even the login screen, which skips the container, is
		// reached by finishAll; onDestroy removes it again.
		sListActivitys.add(this);
		//如果不是登录界面
		if(!(this instanceof AnFanLogin)){
			//加载容器
			View view = View.inflate(this, AnFanResourceUtil.getLayoutId(
					this, "anfan_container"), null);
			// Looked up only on the container path; for AnFanLogin both stay null, so
			// setAnfanTitleVisibility requires a non-login screen.
			mAnfanTitle = view.findViewById(AnFanResourceUtil.getId(this,
					"anfan_title"));
			mLLBack = view.findViewById(AnFanResourceUtil.getId(this,
					"anfan_back"));
			mLLBack.setOnClickListener(this);
			//设置动态标题
			TextView titleTV = mLLBack.findViewById(AnFanResourceUtil.getId(this,
					"anfan_title_tv"));
			// getAnfanTitle runs before onCreateView, so a title cannot depend on fields set
			// there; a null title shows as empty text.
			titleTV.setText(getAnfanTitle());

			RelativeLayout container = view
					.findViewById(AnFanResourceUtil.getId(this, "anfan_container"));
			//该方法会在子类实现,返回Activity具体的View
			View contentView = onCreateView();
			// A null view leaves the container empty, as with AnFanRechargeActivity, which sets
			// its own layout afterwards.
			if (contentView != null) {
				container.addView(contentView, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
			}

			setContentView(view);
		}
	}

	/**
	 * 退出所有的界面
	 */
	public static void finishAll() {
		// finish only schedules destruction, so onDestroy's removals happen later and this index
		// loop sees a stable list; clearing afterwards drops every reference at once.
		for (int i = 0; i < sListActivitys.size(); i++) {
			Activity activity = sListActivitys.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		sListActivitys.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//从list中移除该Activity
		sListActivitys.remove(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mLLBack) {
			finish();
		}
	}

	/**
	 * 功 能：<br>
	 * 方便子类通过getActivity()获取到当前activity
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * 功能： <br>
	 * 设置anfan_title的visiblity
	 */
	public void setAnfanTitleVisibility(boolean visible) {
		mAnfanTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 功 能：<br>
	 * 通过id的名称获取到view
	 * 
	 */
	protected View findViewByName(View v, String name) {
		// Resolves the id by name on each call and searches only under v, e.g. the name
		// anfan_uppass_updatebtn finds that button inside the given root.
		return v.findViewById(AnFanResourceUtil.getId(getActivity(), name));
	}

	/**
	 * 功 能：<br>
	 * 通过layout的名称加载view
	 * 
	 */
	protected View inflateViewByXML(String name) {
		return View.inflate(getActivity(),
				AnFanResourceUtil.getLayoutId(getActivity(), name), null);
	}

	/**
	 * 功 能：<br>
	 * 通过string的名称获取到string的id
	 * 
	 */
	protected int getStringId(String name) {
		return AnFanResourceUtil.getStringId(getActivity(), name);
	}

	/**
	 * 功 能：<br>
	 * 通过string的名称获取到string
	 * 
	 */
	protected String getString(String name) {
		// Converts the name to a string id, then to its text; getResources().getString throws
		// Resources.NotFoundException if no string has that id.
		return getResources().getString(getStringId(name));
	}

	/**
	 * 功能：<br>
	 * 返回标题栏显示的标题
	 */
	public abstract String getAnfanTitle();

	/**
	 * 功能：<br>
	 * 子类实现此方法，返回内容区的view，可返回null
	 */
	public abstract View onCreateView();
}
