// Stand-in for the cocos2d-android engine fork (not a renderer): a pressable node that calls a selector on a target.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CCMenuItem extends CCNode {
	protected Object target;
	protected String selector;
	protected CGSize hitSize;   // set by CCMenuItemSprite.setByChangeBoundingBoxWithSize
	private Method invocation;
	private boolean isEnabled = true;
	private boolean isSelected;

	protected CCMenuItem(Object target, String selector) {
		setAnchorPoint(0.5f, 0.5f);
		this.target = target;
		this.selector = selector;
		if (target != null && selector != null) {
			try {
				invocation = target.getClass().getMethod(selector, Object.class);
				invocation.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException("no public void " + selector + "(Object) in " + target.getClass().getName(), e);
			}
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void selected() {
		isSelected = true;
	}

	public void unselected() {
		isSelected = false;
	}

	// Calls target.<selector>(this) when enabled.
	public void activate() {
		if (isEnabled && invocation != null) {
			invoke(invocation, target, this);
		}
	}

	// The hit area in the parent's space: the bounding box, or a box of hitSize centred on it.
	public CGRect rect() {
		CGRect bb = getBoundingBox();
		if (hitSize == null) {
			return bb;
		}
		return CGRect.make(CGRect.midX(bb) - hitSize.width / 2, bb.origin.y + bb.size.height / 2 - hitSize.height / 2,
				hitSize.width, hitSize.height);
	}

	static void invoke(Method m, Object receiver, Object... args) {
		try {
			m.invoke(receiver, args);
		} catch (InvocationTargetException e) {
			Throwable c = e.getCause();
			if (c instanceof RuntimeException) {
				throw (RuntimeException) c;
			}
			if (c instanceof Error) {
				throw (Error) c;
			}
			throw new RuntimeException(c);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
