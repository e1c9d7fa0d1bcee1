package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class MenuSystem extends CCQuadParticleSystem
{
	public static CCNode node()
	{
		return menuSystem();
	}

	public static MenuSystem menuSystem()
	{
		return new MenuSystem();
	}

	protected MenuSystem()
	{
		// Capacity of 250 particles; at 10 per second living 10 seconds, about 100 are alive at
		// once.
		this(250);
	}

	public MenuSystem(int p)
	{
		super(p);

		CGSize s = CCDirector.sharedDirector().winSize();
		setBlendAdditive(false);
		setTexture(CCTextureCache.sharedTextureCache().addImage("defaultobject.png"));

		// duration
		duration = CCParticleSystem.kCCParticleDurationInfinity;

		// Emitter mode: Radius mode
		emitterMode = CCParticleSystem.kCCParticleModeRadius;

		// radius mode: start and end radius in pixels
		setEndRadius(s.height / 2);
		// Particles start at the emitter and end half the window height away from it.
		setEndRadiusVar(0);
		setStartRadius(0);
		setStartRadiusVar(0);

		// radius mode: degrees per second
		endSpin = 300;
		endSpinVar = 0;

		// angle
		angle = 90;
		angleVar = 360;

		// emitter position
		setPosition(CGPoint.ccp(s.width / 2, s.height / 2));
		posVar = CGPoint.zero();

		// life of particles
		life = 10;
		lifeVar = 0;

		// size, in pixels
		startSize = 0;
		startSizeVar = 0;
		endSize = 64;
		// End size ranges from 34.5 to 93.5 pixels.
		endSizeVar = 29.5f;

		// emits per second
		emissionRate = 10;
	}
}
