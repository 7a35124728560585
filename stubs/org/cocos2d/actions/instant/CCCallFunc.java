// Stand-in for the cocos2d-android engine fork: calls `public void <selector>()` on an object by reflection; errors are logged.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import android.util.Log;

public class CCCallFunc extends CCInstantAction {
	protected final Object targetCallback;
	protected final String selector;

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	protected CCCallFunc(Object target, String selector) {
		targetCallback = target;
		this.selector = selector;
	}

	@Override
	public void update(float t) {
		try {
			Method m = targetCallback.getClass().getMethod(selector);
			m.setAccessible(true);
			m.invoke(targetCallback);
		} catch (Exception e) {
			Log.e("CCCallFunc", "cannot call " + selector + "()", e);
		}
	}
}
