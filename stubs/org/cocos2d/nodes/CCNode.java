// Stand-in for the cocos2d-android engine fork (not a renderer): scene-graph node with children, geometry, actions and schedules.
package org.cocos2d.nodes;

import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CCNode {
	protected List<CCNode> children = new ArrayList<CCNode>();
	protected CCNode parent;
	protected int tag = -1;
	protected String name = "";
	protected Object userData;
	protected CGPoint position = CGPoint.zero();
	protected CGPoint anchorPoint = CGPoint.zero();
	protected CGSize contentSize = CGSize.zero();
	protected float scaleX = 1, scaleY = 1, rotation;
	protected boolean visible = true;
	protected int zOrder;
	protected boolean isRunning;
	protected int opacity = 255;
	protected ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	private final List<CCAction> actions = new ArrayList<CCAction>();
	private final Map<String, Method> schedules = new LinkedHashMap<String, Method>();

	public CCNode() {
	}

	// ---- tree ----

	public CCNode addChild(CCNode child) {
		return addChild(child, child.zOrder);
	}

	public CCNode addChild(CCNode child, int z, int tag) {
		child.tag = tag;
		return addChild(child, z);
	}

	public CCNode addChild(CCNode child, int z, String name) {
		child.setName(name);
		return addChild(child, z);
	}

	public CCNode addChild(CCNode child, int z) {
		// cocos2d asserts that a child being added has no parent; this stub logs a warning and
		// moves the child from its old parent instead.
		if (child.parent != null) {
			Log.w("CCNode", "child already has a parent; moving it");
			child.parent.removeChild(child, false);
		}
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z) {
			i--;
		}
		child.zOrder = z;
		child.parent = this;
		children.add(i, child);
		if (isRunning) {
			child.onEnter();
		}
		return this;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || child.parent != this) {
			return;
		}
		if (isRunning) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanupTree();
		}
		children.remove(child);
		child.parent = null;
	}

	public void removeSelf() {
		if (parent != null) {
			parent.removeChild(this, true);
		}
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<CCNode>(children)) {
			removeChild(c, cleanup);
		}
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children) {
			if (c.tag == tag) {
				return c;
			}
		}
		return null;
	}

	public CCNode getChildByName(String name) {
		for (CCNode c : children) {
			if (c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	public CCNode getParent() {
		return parent;
	}

	public void onEnter() {
		isRunning = true;
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onEnter();
		}
	}

	public void onExit() {
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onExit();
		}
		isRunning = false;
	}

	public boolean isRunning() {
		return isRunning;
	}

	// Stops actions and schedules here and below (used by removeChild(.., true) and the director).
	void cleanupTree() {
		stopAllActions();
		unscheduleAllSelectors();
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.cleanupTree();
		}
	}

	// ---- properties ----

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public int getZOrder() {
		return zOrder;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int o) {
		opacity = o;
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public void setColor(ccColor3B c) {
		color = ccColor3B.ccc3(c.r, c.g, c.b);
	}

	// ---- geometry ----

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public float getPositionX() {
		return position.x;
	}

	public float getPositionY() {
		return position.y;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	// offset from the parent's anchor point (in points); without a parent the offset itself.
	public void setPositionWithCcso(CGPoint offset) {
		setPositionWithCcso(offset.x, offset.y);
	}

	public void setPositionWithCcso(float x, float y) {
		if (parent == null) {
			setPosition(x, y);
			return;
		}
		setPosition(parent.anchorPoint.x * parent.contentSize.width + x,
				parent.anchorPoint.y * parent.contentSize.height + y);
	}

	public void setPositionWithCcso(CGPoint anchor, CGSize refSize, CGPoint offset) {
		setPosition(anchor.x * refSize.width + offset.x, anchor.y * refSize.height + offset.y);
	}

	// (x, y) in the 1080x1980 "big" design units, converted to the 480x800 design size.
	public void setPositionWithBigSize(float x, float y) {
		setPosition(x * 480f / 1080f, y * 800f / 1980f);
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.ccp(anchorPoint.x, anchorPoint.y);
	}

	public void setAnchorPoint(CGPoint p) {
		setAnchorPoint(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.ccp(x, y);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public CGSize getContentSizeRef() {
		return contentSize;
	}

	public void setContentSize(CGSize s) {
		setContentSize(s.width, s.height);
	}

	public void setContentSize(float w, float h) {
		contentSize = CGSize.make(w, h);
	}

	/**
	 * cocos2d reports an error when scaleX and scaleY differ; this stub returns scaleX without any
	 * check.
	 */
	public float getScale() {
		return scaleX;
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	// In the parent's space; rotation is ignored.
	public CGRect getBoundingBox() {
		// The engine maps the content rect through the node's full transform, rotation included,
		// and returns the axis-aligned box around the result, so a rotated node gets a larger box
		// there than here.
		float w = contentSize.width * scaleX, h = contentSize.height * scaleY;
		float x = position.x - anchorPoint.x * w, y = position.y - anchorPoint.y * h;
		return CGRect.make(Math.min(x, x + w), Math.min(y, y + h), Math.abs(w), Math.abs(h));
	}

	// local point -> parent space: position + rotate(scale(p - anchorInPoints)), rotation clockwise in degrees.
	private CGPoint toParent(float x, float y) {
		x = (x - anchorPoint.x * contentSize.width) * scaleX;
		y = (y - anchorPoint.y * contentSize.height) * scaleY;
		double r = Math.toRadians(rotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		return CGPoint.ccp(position.x + x * c + y * s, position.y - x * s + y * c);
	}

	private CGPoint fromParent(float x, float y) {
		x -= position.x;
		y -= position.y;
		double r = Math.toRadians(rotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float lx = x * c - y * s, ly = x * s + y * c;
		return CGPoint.ccp(lx / scaleX + anchorPoint.x * contentSize.width, ly / scaleY + anchorPoint.y * contentSize.height);
	}

	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint p = CGPoint.ccp(x, y);
		for (CCNode n = this; n != null; n = n.parent) {
			p = n.toParent(p.x, p.y);
		}
		return p;
	}

	public CGPoint convertToNodeSpace(float x, float y) {
		List<CCNode> chain = new ArrayList<CCNode>();
		for (CCNode n = this; n != null; n = n.parent) {
			chain.add(0, n);
		}
		CGPoint p = CGPoint.ccp(x, y);
		for (CCNode n : chain) {
			p = n.fromParent(p.x, p.y);
		}
		return p;
	}

	public CGPoint convertTouchToNodeSpace(MotionEvent e) {
		CGPoint gl = CCDirector.sharedDirector().convertToGL(e.getX(), e.getY());
		return convertToNodeSpace(gl.x, gl.y);
	}

	// ---- actions ----

	public CCAction runAction(CCAction a) {
		actions.add(a);
		a.startWithTarget(this);
		return a;
	}

	public void stopAllActions() {
		List<CCAction> copy = new ArrayList<CCAction>(actions);
		actions.clear();
		for (CCAction a : copy) {
			a.stop();
		}
	}

	public void stopAction(CCAction a) {
		if (actions.remove(a)) {
			a.stop();
		}
	}

	public void stopAction(int tag) {
		CCAction a = getAction(tag);
		if (a != null) {
			stopAction(a);
		}
	}

	public CCAction getAction(int tag) {
		for (CCAction a : actions) {
			if (a.getTag() == tag) {
				return a;
			}
		}
		return null;
	}

	public int numberOfRunningActions() {
		return actions.size();
	}

	// ---- scheduling: each tick calls public void <selector>(float dt) ----

	public void schedule(String selector) {
		if (schedules.containsKey(selector)) {
			return;
		}
		try {
			Method m = getClass().getMethod(selector, float.class);
			m.setAccessible(true);
			schedules.put(selector, m);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no public void " + selector + "(float) in " + getClass().getName(), e);
		}
	}

	public void unschedule(String selector) {
		schedules.remove(selector);
	}

	public void unscheduleAllSelectors() {
		schedules.clear();
	}

	// One frame for this running node: step actions, call schedules, then tick the children.
	public void tick(float dt) {
		// In cocos2d a shared scheduler and action manager keep their own lists of targets and
		// step them each frame. Here only nodes reached by walking down from the running scene are
		// stepped: actions first, then schedules in the order they were added, then children in z
		// order.
		if (!isRunning) {
			return;
		}
		for (CCAction a : new ArrayList<CCAction>(actions)) {
			if (!actions.contains(a)) {
				continue;
			}
			a.step(dt);
			if (a.isDone() && actions.remove(a)) {
				a.stop();
			}
		}
		for (String sel : new ArrayList<String>(schedules.keySet())) {
			Method m = schedules.get(sel);
			if (!isRunning) {
				return;
			}
			if (m == null) {
				continue;
			}
			try {
				m.invoke(this, dt);
			} catch (InvocationTargetException ex) {
				Throwable c = ex.getCause();
				if (c instanceof RuntimeException) {
					throw (RuntimeException) c;
				}
				if (c instanceof Error) {
					throw (Error) c;
				}
				throw new RuntimeException(c);
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
		}
		for (CCNode c : new ArrayList<CCNode>(children)) {
			if (!isRunning) {
				return;
			}
			if (c.parent == this) {
				c.tick(dt);
			}
		}
	}
}
