/*
 * An abstract base activity that starts the cocos2d engine and routes UI work through one
 * main-thread Handler. onCreate sets up device and engine state and then calls the subclass's
 * onGameInitialize. It then attaches the director's GL view as content, and only after that calls
 * runWithInContentScene. Callers post messages whose payload sits in a Bundle under the decimal
 * string of msg.what, and playSoundEffect, handleToast and handleCallBackForMsg read it back with
 * that same key. Subclasses route each message in handleMsgCall, and any exception thrown there is
 * logged rather than propagated.
 */
package com.vellavel.game.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.Toast;

import com.vellavel.game.dialog.system.GameAlertBuilder;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.GLSurfaceView;

public abstract class CCBaseActivity extends Activity {
	/**
	 * Holds the most recently created instance of any subclass, set in onCreate and returned by
	 * getActivity.
	 */
	static CCBaseActivity theapp;
	/**
	 * The no-argument Handler binds to the Looper of the thread building the activity, so every
	 * message below is handled on that thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Catching here keeps a failing subclass handler from escaping the message loop; the
			// message is simply dropped after logging.
			try {
				handleMsgCall(msg);
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theapp = this;
		// 初始化系统界面变量
		DeviceManager.CC_ACTIVITY_INIT(this);
		// 初始化游戏引擎
		DeviceManager.CC_ENGINE_INIT(this);
		// 初始化场景内容界面
		onGameInitialize();
		// 导入内容渲染界面
		attachInContentGLView();
		// 加载具体场景
		runWithInContentScene();
		// 防止 应用失去焦点  黑屏
		GLSurfaceView.noPause = true;
		// Reports window focus to the director's current GL view right away; the null check covers
		// a director with no view set.
		CCDirector director = CCDirector.sharedDirector();
		GLSurfaceView view = director.getOpenGLView();
		if (view != null) {
			view.onWindowFocusChanged(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public static CCBaseActivity getActivity() {
		return theapp;
	}

	/**
	 * Reuses the director's existing GL view if one is set, so a re-created activity keeps it. A
	 * new CCGLSurfaceView is built and registered with DeviceManager's viewport only when none
	 * exists.
	 */
	protected void attachInContentGLView() {
		CCDirector director = CCDirector.sharedDirector();
		GLSurfaceView glview = director.getOpenGLView();
		if (glview == null) {
			glview = new CCGLSurfaceView(this);
			director.setOpenGLView(glview, DeviceManager._viewPortRect);
		}
		setContentView(glview);
	}

	/**
	 * 初始化游戏场景内容接口
	 */
	protected abstract void onGameInitialize();

	/**
	 * 运行场景内容接口
	 */
	protected abstract void runWithInContentScene();

	public abstract void onGameExit();

	protected abstract void handleMsgCall(Message msg);

	// 通知播放音效（消息 115137）
	public void notifyPlaySdEft(int sd) {
		// The int is boxed to Integer, so createBundle stores it with putInt, which is what
		// playSoundEffect reads back.
		sendMessage(GameConstant.MSG_PLAY_SD_EFT, sd);
	}

	// 播放短音效
	public void playSoundEffect(Message msg) {
		try {
			// Uses the same key createBundle wrote. getInt yields 0 when the key is absent, and
			// that 0 is passed to SoundManager unchanged.
			String key = String.valueOf(msg.what);
			int sdEftRawId = msg.getData().getInt(key);
			SoundManager.playEffect(sdEftRawId);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	//  系统消息Toast显示
	public void handleToast(Message msg) {
		// A message sent without a String payload gives null text here.
		String msgWhat = msg.what + "";
		String toastText = msg.getData().getString(msgWhat);
		Toast t = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	// 系统消息Toast显示
	public void activateToast(Message msg) {
		handleToast(msg);
	}

	// 系统消息提示框显示
	public void activateGameAlertDialog(boolean viewNoPause, String title,
			String message, String positiveText, String negativeText,
			final LogicalHandleCallBack positiveCallBack,
			final LogicalHandleCallBack negativeCallBack) {
		// Sets the global noPause flag for the GL view before showing the dialog. The value
		// persists after the dialog closes and replaces what onCreate set.
		GLSurfaceView.noPause = viewNoPause;
		GameAlertBuilder.alertBuilder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Calls updateHandle first and then updateHandleObject with the
								// dialog and button id; a null callback skips both.
								if (positiveCallBack != null) {
									positiveCallBack.updateHandle();
									positiveCallBack.updateHandleObject(dialog, which);
								}
							}
						})
				.setNegativeButton(negativeText,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (negativeCallBack != null) {
									negativeCallBack.updateHandle();
									negativeCallBack.updateHandleObject(dialog, which);
								}
							}
						}).create().show();
	}

	// 回调里面运行代码（消息 40092）
	public void activateCallBackToMsg(Parcelable pare) {
		// Both activateCallBackToMsg and activateCallBackToThread overloads build the same
		// message: the Parcelable stored under the message code's string. They differ only in the
		// code and in an optional delay given in milliseconds.
		Message msg = Message.obtain();
		msg.what = GameConstant.MSG_WHAT_CALLBACK;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	// 回调里面运行代码（消息 40092）
	public void activateCallBackToMsg(Parcelable pare, long delay) {
		Message msg = Message.obtain();
		msg.what = GameConstant.MSG_WHAT_CALLBACK;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		mHandler.sendMessageDelayed(msg, delay);
	}

	// 时间运行回调（消息 4671303）
	public void activateCallBackToThread(Parcelable pare) {
		Message msg = Message.obtain();
		msg.what = GameConstant.MSG_THREAD_HANDLE_CALLBACK;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	// 时间运行回调（消息 4671303）
	public void activateCallBackToThread(Parcelable pare, long time) {
		Message msg = Message.obtain();
		msg.what = GameConstant.MSG_THREAD_HANDLE_CALLBACK;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		mHandler.sendMessageDelayed(msg, time);
	}

	// 处理回调
	public void handleCallBackForMsg(Message msg) {
		try {
			// Works for any message code stored by the activateCallBack methods. A payload that is
			// not a LogicalHandleCallBack throws ClassCastException, which is caught and logged.
			Parcelable parce = msg.getData().getParcelable(
					String.valueOf(msg.what));
			if (parce != null) {
				LogicalHandleCallBack callBack = (LogicalHandleCallBack) parce;
				callBack.updateHandle();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * The message carries only a code, so handlers that read its Bundle find no payload.
	 */
	public void sendEmptyMessage(int key) {
		mHandler.sendEmptyMessage(key);
	}

	/**
	 * Any payload type createBundle does not handle, including null, produces an empty Bundle.
	 */
	public void sendMessage(int key, Object object) {
		Message msg = Message.obtain();
		msg.what = key;
		msg.setData(createBundle(msg, object));
		mHandler.sendMessage(msg);
	}

	private Bundle createBundle(Message msg, Object object) {
		Bundle bundle = new Bundle();
		String msgWhat = String.valueOf(msg.what);
		if (object instanceof String) {
			bundle.putString(msgWhat, (String) object);
		} else if (object instanceof Integer) {
			bundle.putInt(msgWhat, (Integer) object);
		} else if (object instanceof String[]) {
			bundle.putStringArray(msgWhat, (String[]) object);
		} else if (object instanceof Integer[]) {
			// Each element is unboxed into an int array. A null element throws
			// NullPointerException in the caller's thread, before anything is posted.
			Integer[] values = (Integer[]) object;
			int[] ints = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				ints[i] = values[i];
			}
			bundle.putIntArray(msgWhat, ints);
		}
		return bundle;
	}

}
