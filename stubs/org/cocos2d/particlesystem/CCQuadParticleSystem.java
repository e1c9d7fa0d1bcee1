// Stand-in for the cocos2d-android engine, which no registry serves: the particle system that MenuSystem extends.
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
	/**
	 * Allocates no quads, unlike cocos2d.
	 */
	public CCQuadParticleSystem(int numberOfParticles) {
		super(numberOfParticles);
	}
}
