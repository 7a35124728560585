// Stand-in for the cocos2d-android engine fork (not a renderer): an explosion that only keeps its settings and lifetime.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class CCParticleExplosion extends CCNode {
	private static final float EMIT_DURATION = 0.1f;

	private final int totalParticles;
	private CCTexture2D texture;
	private float startSize, life, speed, speedVar;
	private CGPoint gravity = CGPoint.zero();
	private boolean autoRemoveOnFinish;
	private float elapsed;

	public CCParticleExplosion(int numberOfParticles) {
		totalParticles = numberOfParticles;
	}

	public void setTexture(CCTexture2D t) {
		texture = t;
	}

	public void setStartSize(float s) {
		startSize = s;
	}

	public void setGravity(CGPoint g) {
		gravity = CGPoint.ccp(g.x, g.y);
	}

	public void setLife(float l) {
		life = l;
	}

	public void setSpeed(float s) {
		speed = s;
	}

	public void setSpeedVar(float s) {
		speedVar = s;
	}

	public void setAutoRemoveOnFinish(boolean b) {
		autoRemoveOnFinish = b;
	}

	// The burst lasts EMIT_DURATION, its last particles live `life` more; then it removes itself if asked to.
	@Override
	public void tick(float dt) {
		super.tick(dt);
		if (!isRunning()) {
			return;
		}
		elapsed += dt;
		// Removal is at a fixed time (life 1.5 gives 1.6 s), not when the last particle dies.
		if (autoRemoveOnFinish && elapsed >= EMIT_DURATION + life) {
			removeSelf();
		}
	}
}
