// Stand-in for the 4399 operate SDK (not available): init keeps the recharge listener, destroy drops it; no recharge is ever made.
package cn.m4399.operate;

import android.content.Context;

import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter {
	private static SingleOperateCenter instance;
	private SingleRechargeListener rechargeListener;

	public static synchronized SingleOperateCenter getInstance() {
		if (instance == null) {
			instance = new SingleOperateCenter();
		}
		return instance;
	}

	private SingleOperateCenter() {
	}

	public void init(Context context, SingleRechargeListener listener) {
		rechargeListener = listener;
	}

	public void destroy() {
		rechargeListener = null;
	}

	public SingleRechargeListener getRechargeListener() { return rechargeListener; }

	public interface SingleRechargeListener {
		void onRechargeFinished(boolean paySuccess, String msg);

		boolean notifyDeliverGoods(boolean dueDeliverGoods, RechargeOrder order);
	}
}
