/*
 * Watches the system close-system-dialogs broadcast and turns its reason extra into home-key
 * callbacks. The constructor prepares the filter and receiver, startListen registers them on the
 * given context, and stopListen unregisters them. Both calls swallow failures such as
 * unregistering a receiver that was never registered. The listener may be set or replaced at any
 * time and is read on each broadcast.
 */
package com.vellavel.game.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class Homelister {
	/**
	 * 点击桌面按键监听事件
	 */
	public interface OnHomePressedListener {
		/**
		 * 点击桌面HOME按键后
		 */
		void onHomePressed();

		/**
		 * long点击桌面HOME按键后
		 */
		void onHomeLongPressed();
	}

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerRecevier mRecevier;

	/**
	 * get监听类实例
	 * 
	 * @param context
	 */
	public Homelister(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mRecevier = new InnerRecevier();
	}

	/**
	 * set监听回调行为
	 * 
	 * @param listener
	 */
	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startListen() {
		try {
			if (mRecevier != null) {

				mContext.registerReceiver(mRecevier, mFilter);

			}
		} catch (Exception e) {

		}
	}

	public void stopListen() {
		try {
			if (mRecevier != null) {
				mContext.unregisterReceiver(mRecevier);

			}
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * 广播监听类，监听系统广播
	 * 
	 */
	class InnerRecevier extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				System.out.println("xsl" + reason);
				// Broadcasts with no reason, or with a reason other than the two constants, are
				// ignored. So is any broadcast that arrives while no listener is set.
				if (reason != null) {
					if (mListener != null) {
						if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
							// 短按Home键
							mListener.onHomePressed();
						} else if (reason
								.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
							// 长按Home键 或者 activity切换键
							mListener.onHomeLongPressed();
						}
					}
				}
			}
		}
	}

}
