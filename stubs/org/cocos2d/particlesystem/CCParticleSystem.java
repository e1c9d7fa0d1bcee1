// Stand-in for the cocos2d-android engine, which no registry serves: it holds a particle system's settings and,
// like the rest of this stand-in, draws nothing.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class CCParticleSystem extends CCNode {
	public static final int kCCParticleDurationInfinity = -1;
	public static final int kCCParticleModeRadius = 1;

	protected final int totalParticles;
	protected CCTexture2D texture;
	protected boolean blendAdditive;
	protected int emitterMode;
	protected float duration, angle, angleVar, life, lifeVar, emissionRate;
	protected float startSize, startSizeVar, endSize, endSizeVar, endSpin, endSpinVar;
	protected float startRadius, startRadiusVar, endRadius, endRadiusVar;
	protected CGPoint posVar;

	protected CCParticleSystem(int numberOfParticles) {
		totalParticles = numberOfParticles;
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	/**
	 * Only stores the flag, unlike cocos2d, which also switches the blend function to additive.
	 */
	public void setBlendAdditive(boolean additive) {
		blendAdditive = additive;
	}

	public void setStartRadius(float radius) {
		startRadius = radius;
	}

	public void setStartRadiusVar(float radius) {
		startRadiusVar = radius;
	}

	public void setEndRadius(float radius) {
		endRadius = radius;
	}

	public void setEndRadiusVar(float radius) {
		endRadiusVar = radius;
	}
}
