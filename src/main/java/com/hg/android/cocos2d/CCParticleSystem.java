package com.hg.android.cocos2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.Base64;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class CCParticleSystem extends CCNode implements CCProtocols.CCTextureProtocol 
{
	// Different modes
	public enum tCCEmitterMode 
	{
		kCCParticleModeGravity,
		kCCParticleModeRadius		
	};

	/** How the particles can be moved */
	public enum tCCPositionType 
	{
		kCCPositionTypeFree,
		kCCPositionTypeRelative,		
		kCCPositionTypeGrouped,
	};
	
	// Static constructor
	public static <T extends CCParticleSystem> T particleWithFile(Class<T> c, String plistFile)
	{
		T particleSystem = (T) NSObject.alloc(c);
		particleSystem.initWithFile(plistFile);
		return particleSystem;
	}
	
	/** all live particles */
	public tCCParticle[] particles;
	/** Is the emitter active */
	protected boolean active;
	/** If true, the system removes itself from its parent once all particles are gone */
	protected boolean autoRemoveOnFinish_;
	/** blend function */
	protected int[] blendFunc_ = new int[2];
	// Maximum number of particles
	protected int totalParticles;
	// Number of live particles
	protected int particleCount;

	// start size of the particles
	protected float startSize;
	// variance of the size of the particles
	protected float startSizeVar;
	// End size of the particle.
	protected float endSize;
	// variance of the end size of the particle.
	protected float endSizeVar;
	
	protected tCCPositionType positionType_;
	// How many seconds the emitter wil run.\n If duration is -1, then the particle system wont stop.
	protected float duration;
	// Total time the system has been running.
	protected float elapsed;
	// Initial angle of each particle.
	protected float angle;
	// Initial variance.
	protected float angleVar;
	// Start color of the particles.
	protected CCTypes.ccColor4F startColor = new CCTypes.ccColor4F();
	// Variance of the start color.
	protected CCTypes.ccColor4F startColorVar = new CCTypes.ccColor4F();
	// End color of the system.
	protected CCTypes.ccColor4F endColor = new CCTypes.ccColor4F();
	// Variance of the end color.
	protected CCTypes.ccColor4F endColorVar = new CCTypes.ccColor4F();
	// Starting spin of the particles.
	protected float startSpin;
	// Variance of the starting spin.
	protected float startSpinVar;
	// End spin of the system.
	protected float endSpin;
	// Variance of the end spin.
	protected float endSpinVar;
	// Current emission rate
	protected float emissionRate;
	// Accumulator for partial particle emission.
	protected float emitCounter;
	// Initial position of the emitter.
	protected CGGeometry.CGPoint sourcePosition = new CGGeometry.CGPoint();
	// Variance of the emitter.
	protected CGGeometry.CGPoint posVar = new CGGeometry.CGPoint();
	// Life of each particle.
	protected float life;
	// Life variance.
	protected float lifeVar;
	
	public int particleIdx;
	
	// scratch points reused by update()
	private CGGeometry.CGPoint currentPosition = new CGGeometry.CGPoint();
	private CGGeometry.CGPoint tmp = new CGGeometry.CGPoint();
	private CGGeometry.CGPoint radial = new CGGeometry.CGPoint();
	private CGGeometry.CGPoint tangential = new CGGeometry.CGPoint();
	
	// The texture of the system. 
	/** Sets a new texture. it will be retained */
	@Override
	public void setTexture(CCTexture2D texture_)
	{
		// The old texture is released before the new one is retained. Passing null clears the
		// texture.
		if (this.texture_ != null)
		{
			this.texture_.release();
		}
		
		if (texture_ != null)
		{
			this.texture_ = (CCTexture2D) texture_.retain();
		}
		else
		{
			this.texture_ = texture_;
		}
		
		// handle the premultiplied scenario: GL_ONE, GL_ONE_MINUS_SRC_ALPHA -> GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
		if (this.texture_ != null && !texture_.hasPremultipliedAlpha())
		{
			if (blendFunc_[0] == 1 && blendFunc_[1] == 771)
			{
				blendFunc_[0] = 770;
				blendFunc_[1] = 771;
			}
		}
	}
	@Override
	public CCTexture2D texture() { return texture_; }
	
	protected CCTexture2D texture_;
	
	// Emitter modes
	public tCCEmitterMode emitterMode() { return tCCEmitterMode.values()[emitterMode_]; }
	public void setEmitterMode(tCCEmitterMode mode)
	{
		// The mode parameters are replaced only when the mode actually changes, and any earlier
		// settings for that mode are lost.
		if (emitterMode_ != mode.ordinal())
		{
			emitterMode_ = mode.ordinal();
			if (mode == tCCEmitterMode.kCCParticleModeGravity)
			{
				this.mode = new emitterModeA();
			}
			else if (mode == tCCEmitterMode.kCCParticleModeRadius)
			{
				this.mode = new emitterModeB();
			}
		}
	}
	protected int emitterMode_;
	protected emitterMode mode;
	
	//
	// Different modes
	//
	// Gravity mode (A)
	public interface emitterMode {}
	public static class emitterModeA implements emitterMode
	{
		// Gravity value.
		public CGGeometry.CGPoint gravity = new CGGeometry.CGPoint();
		// speed of each particle.
		public float speed;
		// Variance of the speed.
		public float speedVar;
		// Tangential acceleration of each particle.
		public float tangentialAccel;
		// Variance of the tangential acceleration.
		public float tangentialAccelVar;
		// Radial acceleration of each particle. Gravity mode only.
		public float radialAccel;
		// Variance of the radial acceleration.
		public float radialAccelVar;
	};
	
	// Radius mode (B)
	public static class emitterModeB implements emitterMode
	{
		public float startRadius;	// The starting radius of the particles. Radius mode only.
		public float startRadiusVar;// Variance of the starting radius.
		public float endRadius;		// The ending radius of the particles. Radius mode only.
		public float endRadiusVar;	// Variance of the ending radius.
		public float rotatePerSecond;    // Number of degress to rotate a particle around the source pos per second. Radius mode only.
		public float rotatePerSecondVar; // Variance of the rotation of a particle.
	};
	
	/** A single simulated particle */
	public static class tCCParticle
	{
		public CGGeometry.CGPoint pos = new CGGeometry.CGPoint();
		public CGGeometry.CGPoint startPos = new CGGeometry.CGPoint();
		public CCTypes.ccColor4F color = new CCTypes.ccColor4F();
		public CCTypes.ccColor4F deltaColor = new CCTypes.ccColor4F();
		public float size;
		public float deltaSize;
		public float rotation;
		public float deltaRotation;
		public float timeToLive;
		public tCCParticleMode mode;
		
		public interface tCCParticleMode {}
		
		// Gravity mode (A)
		public static class tCCParticleModeA implements tCCParticleMode
		{
			public CGGeometry.CGPoint dir = new CGGeometry.CGPoint();
			public float radialAccel;
			public float tangentialAccel;
		}
		
		// Radius mode (B)
		public static class tCCParticleModeB implements tCCParticleMode
		{
			public float angle;
			public float degreesPerSecond;
			public float radius;
			public float deltaRadius;
		}
	}

	/** The particle has the same size at the start and at the end */
	public static final int kCCParticleStartSizeEqualToEndSize = -1;
	/** The emitter lives forever */
	public static final int kCCParticleDurationInfinity = -1;
	public static final int kCCParticleStartRadiusEqualToEndRadius = -1;
	public static final int kParticleStartSizeEqualToEndSize = -1;
	public static final int kParticleDurationInfinity = -1;
	
	/** Not supported, use initWithTotalParticles instead */
	@Override
	public void init()
	{
		// Construction must go through initWithTotalParticles so the particle array is sized.
		throw new IllegalStateException("Particle.init shall not be called. Use initWithTotalParticles instead.");
	}
	/**
	 * numberOfParticles fixes the capacity of the particles array; it is not resized later.
	 */
	public void initWithTotalParticles(int numberOfParticles)
	{
		super.init();
		totalParticles = numberOfParticles;
		
		// Slots are filled lazily by addParticle; only indices below particleCount hold live
		// particles.
		particles = new tCCParticle[totalParticles];
		
		// default, active
		active = true;
		
		// default blend function: GL_ONE, GL_ONE_MINUS_SRC_ALPHA
		blendFunc_[0] = 1;
		blendFunc_[1] = 771;
	
		// default movement type;
		positionType_ = tCCPositionType.kCCPositionTypeFree;
		emitterMode_ = tCCEmitterMode.kCCParticleModeGravity.ordinal();
		mode = new emitterModeA();

		autoRemoveOnFinish_ = false;
		
		// default
		scheduleUpdateWithPriority(1);
	}
	
	@Override
	public void dealloc()
	{
		particles = null;
		super.dealloc();
	}
	
 	/** Add a particle to the emitter */
 	public boolean addParticle() 
 	{
		// Returns false without adding when the array is at capacity.
		if( isFull() )
			return false;
		
		// A new particle object is allocated for each emission, not reused from a dead slot.
		tCCParticle particle = new tCCParticle();
		
		// The particle is stored before it is initialized and counted after, so particleCount
		// always covers fully initialized particles only.
		particles[particleCount] = particle;
		initParticle(particle);
		++particleCount;
		
		return true;
	}
	
	/** Initializes a particle */
	public void initParticle(tCCParticle particle)
	{
		// timeToLive
		// no negative life. prevent division by 0
		particle.timeToLive = Math.max(0f, life + lifeVar * CCMacros.CCRANDOM_MINUS1_1());
		
		// position
		particle.pos.x = sourcePosition.x + posVar.x * CCMacros.CCRANDOM_MINUS1_1();
		// Positions, sizes, speeds and accelerations are multiplied by the content scale factor,
		// so particle state is kept in pixels, not points.
		particle.pos.x *= CCMacros.CC_CONTENT_SCALE_FACTOR();
		particle.pos.y = sourcePosition.y + posVar.y * CCMacros.CCRANDOM_MINUS1_1();
		particle.pos.y *= CCMacros.CC_CONTENT_SCALE_FACTOR();
		
		// color
		CCTypes.ccColor4F start = new CCTypes.ccColor4F();
		start.r = startColor.r + startColorVar.r * CCMacros.CCRANDOM_MINUS1_1();
		start.g = startColor.g + startColorVar.g * CCMacros.CCRANDOM_MINUS1_1();
		start.b = startColor.b + startColorVar.b * CCMacros.CCRANDOM_MINUS1_1();
		start.a = startColor.a + startColorVar.a * CCMacros.CCRANDOM_MINUS1_1();
		
		CCTypes.ccColor4F end = new CCTypes.ccColor4F();
		end.r = endColor.r + endColorVar.r * CCMacros.CCRANDOM_MINUS1_1();
		end.g = endColor.g + endColorVar.g * CCMacros.CCRANDOM_MINUS1_1();
		end.b = endColor.b + endColorVar.b * CCMacros.CCRANDOM_MINUS1_1();
		end.a = endColor.a + endColorVar.a * CCMacros.CCRANDOM_MINUS1_1();
		
		particle.color = start;
		// Color, size, rotation and radius are stored as per-second rates so they reach their end
		// values when timeToLive reaches zero. Example: start alpha 1, end alpha 0, life 2 gives
		// deltaColor.a of -0.5 per second.
		particle.deltaColor.r = (end.r - start.r) / particle.timeToLive;
		particle.deltaColor.g = (end.g - start.g) / particle.timeToLive;
		particle.deltaColor.b = (end.b - start.b) / particle.timeToLive;
		particle.deltaColor.a = (end.a - start.a) / particle.timeToLive;
		
		// size
		float startSz = Math.max(0f, startSize + startSizeVar * CCMacros.CCRANDOM_MINUS1_1() );
		particle.size = startSz * CCMacros.CC_CONTENT_SCALE_FACTOR();
		
		// An endSize of -1 (kCCParticleStartSizeEqualToEndSize) keeps the size constant for the
		// whole life.
		if( endSize == kCCParticleStartSizeEqualToEndSize )
			particle.deltaSize = 0;
		else 
		{
			float endSz = Math.max(0f, endSize + endSizeVar * CCMacros.CCRANDOM_MINUS1_1());
			particle.deltaSize = (endSz * CCMacros.CC_CONTENT_SCALE_FACTOR() - startSz * CCMacros.CC_CONTENT_SCALE_FACTOR()) / particle.timeToLive;
		}
				
		// rotation
		float startA  = startSpin +  startSpinVar * CCMacros.CCRANDOM_MINUS1_1();
		float endA    = endSpin + endSpinVar * CCMacros.CCRANDOM_MINUS1_1();
		particle.rotation = startA;
		particle.deltaRotation = (endA - startA) / particle.timeToLive;
		
		// position
		if( positionType_ == tCCPositionType.kCCPositionTypeFree )
		{
			particle.startPos.set(convertToWorldSpace(CGGeometry.CGPointZero));
			particle.startPos.mult(CCMacros.CC_CONTENT_SCALE_FACTOR());
		}
		else if( positionType_ == tCCPositionType.kCCPositionTypeRelative )
		{
			particle.startPos.set(position);
			particle.startPos.mult(CCMacros.CC_CONTENT_SCALE_FACTOR());
		}
		
		// direction
		float a = CCMacros.CC_DEGREES_TO_RADIANS( angle + angleVar * CCMacros.CCRANDOM_MINUS1_1() );
		
		// Mode Gravity: A
		if( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal()) 
		{
			// The cast relies on this.mode matching emitterMode_; setEmitterMode and
			// initWithDictionary keep the two in step.
			emitterModeA mode = (emitterModeA) this.mode;
			
			CGGeometry.CGPoint v = CGGeometry.CGPointMake((float)Math.cos(a), (float)Math.sin( a ));
			float s = mode.speed + mode.speedVar * CCMacros.CCRANDOM_MINUS1_1();
			s *= CCMacros.CC_CONTENT_SCALE_FACTOR();
			
			// direction
			tCCParticle.tCCParticleModeA modeA = new tCCParticle.tCCParticleModeA();
			modeA.dir = CGPointExtension.ccpMult(v, s);
			
			// radial accel
			modeA.radialAccel = mode.radialAccel + mode.radialAccelVar * CCMacros.CCRANDOM_MINUS1_1();
			modeA.radialAccel *= CCMacros.CC_CONTENT_SCALE_FACTOR();
			
			// tangential accel
			modeA.tangentialAccel = mode.tangentialAccel + mode.tangentialAccelVar * CCMacros.CCRANDOM_MINUS1_1();
			modeA.tangentialAccel *= CCMacros.CC_CONTENT_SCALE_FACTOR();
			
			particle.mode = modeA;
		}
		// Mode Radius: B
		else 
		{
			emitterModeB mode = (emitterModeB) this.mode;
			
			// Set the default diameter of the particle from the source position
			float startRadius = mode.startRadius + mode.startRadiusVar * CCMacros.CCRANDOM_MINUS1_1();
			float endRadius = mode.endRadius + mode.endRadiusVar * CCMacros.CCRANDOM_MINUS1_1();
			
			startRadius *= CCMacros.CC_CONTENT_SCALE_FACTOR();
			endRadius *= CCMacros.CC_CONTENT_SCALE_FACTOR();
			
			tCCParticle.tCCParticleModeB modeB = new tCCParticle.tCCParticleModeB();
			modeB.radius = startRadius;
			
			// The sentinel is checked against the configured endRadius, before variance and
			// scaling are applied, so -1 keeps the radius fixed.
			if (mode.endRadius == kCCParticleStartRadiusEqualToEndRadius)
			{
				modeB.deltaRadius = 0;
			}
			else
			{
				modeB.deltaRadius =	(endRadius - startRadius) / particle.timeToLive;
			}
			
			modeB.angle = a;
			// Despite the name, degreesPerSecond holds radians per second, converted here from the
			// configured degrees.
			modeB.degreesPerSecond = CCMacros.CC_DEGREES_TO_RADIANS(mode.rotatePerSecond + mode.rotatePerSecondVar * CCMacros.CCRANDOM_MINUS1_1());
			
			particle.mode = modeB;
		}
	}
	
	/** Should be overriden by subclasses */
	public void updateQuadWithParticle(tCCParticle particle, CGGeometry.CGPoint newPos){}
	/** Should be overriden by subclasses */
	public void postStep(){}
	
	/**
	 * Each frame: emit new particles, age and move the live ones, hand each one to
	 * updateQuadWithParticle, then call postStep.
	 */
	@Override
	public void update(float delta)
	{
		if(active && emissionRate() != 0)
		{
			// One particle is emitted every 1/emissionRate seconds. Example: emissionRate 50 gives
			// rate 0.02; with delta 0.05 and emitCounter 0.01, the counter reaches 0.06 and two
			// particles are added, leaving 0.02.
			float rate = 1f/emissionRate;
			emitCounter += delta;
			// Emission stops at capacity even if emitCounter still holds time, so the leftover
			// carries into later frames and can cause a burst once particles die.
			while( particleCount < totalParticles && emitCounter > rate )
			{
				addParticle();
				emitCounter -= rate;
			}
			
			elapsed += delta;
			// A duration of -1 means the emitter never stops; any other value stops it once
			// elapsed passes it. Particles already alive keep running.
			if(duration != -1 && duration < elapsed)
			{
				stopSystem();
			}
		}
		
		particleIdx = 0;
		
		// Grouped keeps currentPosition at zero.
		currentPosition.clear();
		
		if(positionType_ == tCCPositionType.kCCPositionTypeFree)
		{
			currentPosition.set(convertToWorldSpace(CGGeometry.CGPointZero));
			currentPosition.x *= CCMacros.CC_CONTENT_SCALE_FACTOR();
			currentPosition.y *= CCMacros.CC_CONTENT_SCALE_FACTOR();
		}
		else if( positionType_ == tCCPositionType.kCCPositionTypeRelative )
		{
			
			currentPosition.set(position);
			currentPosition.x *= CCMacros.CC_CONTENT_SCALE_FACTOR();
			currentPosition.y *= CCMacros.CC_CONTENT_SCALE_FACTOR();
			
		}
		
		
		// Dead particles are removed by swap-with-last: the last live particle is copied into this
		// slot and particleIdx is not advanced, so the moved particle is processed in the same
		// pass. Order in the array is therefore not stable.
		while( particleIdx < particleCount) 
	    {
			tCCParticle p = particles[particleIdx];
			
			// life
			p.timeToLive -= delta;
			
			if( p.timeToLive > 0 )
			{
				// Mode A: gravity, direction, tangential accel & radial accel
				if( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal()) 
				{
					tmp.clear(); radial.clear(); tangential.clear();
					
					tCCParticle.tCCParticleModeA m = (tCCParticle.tCCParticleModeA) p.mode;
					emitterModeA mode = (emitterModeA) this.mode;
					
					// radial acceleration
					if(p.pos.x != 0 || p.pos.y != 0)
					{
						radial.set(p.pos);
						radial.normalize();
					}
					tangential.set(radial);
					radial.mult(m.radialAccel);
					
					// tangential acceleration
					float newy = tangential.x;
					tangential.x = -tangential.y;
					tangential.y = newy;
					tangential.mult(m.tangentialAccel);
					
					// Acceleration (radial + tangential + gravity) is integrated into velocity
					// first, then the updated velocity into position, both scaled by delta.
					tmp.set(CGPointExtension.ccpAdd(radial, tangential));
					tmp.add(mode.gravity);
					tmp.mult(delta);
					m.dir.add(tmp);
										
					tmp.set(m.dir);
					tmp.mult(delta);
					p.pos.add(tmp);
				}
				// Mode B: radius movement
				else 
				{
					tCCParticle.tCCParticleModeB m = (tCCParticle.tCCParticleModeB) p.mode;
					
					// Update the angle and radius of the particle.
					m.angle += m.degreesPerSecond * delta;
					m.radius += m.deltaRadius * delta;
					// Radius mode places the particle on a circle around the origin of its own
					// coordinate frame, and the minus signs put it on the side opposite to the
					// angle.
					p.pos.x = - (float)Math.cos( m.angle ) * m.radius;
					p.pos.y = - (float)Math.sin( m.angle ) * m.radius;
				}
				
				// color r,g,b,a
				p.color.r += p.deltaColor.r * delta;
				p.color.g += p.deltaColor.g * delta;
				p.color.b += p.deltaColor.b * delta;
				p.color.a += p.deltaColor.a * delta;
				
				// size
				p.size += ( p.deltaSize * delta );
				// Size is clamped at zero so a shrinking particle never goes negative.
				p.size = Math.max( 0, p.size );
				
				// angle
				p.rotation += ( p.deltaRotation * delta );
				
				//
				// update values in quad
				//
				
				CGGeometry.CGPoint newPos;
				
				// For Free and Relative types the particle position is shifted by how far the
				// emitter has moved since the particle was born (currentPosition minus startPos).
				// Grouped particles use p.pos unchanged, so they move with the node.
				if( positionType_ == tCCPositionType.kCCPositionTypeFree ||
				   positionType_ == tCCPositionType.kCCPositionTypeRelative )
				{
					tmp.set(currentPosition);
					tmp.sub(p.startPos);
					
					radial.set(p.pos);
					radial.sub(tmp);
					// newPos aliases the radial scratch point, so it is only valid until the next
					// particle reuses the scratch points; updateQuadWithParticle must copy it, not
					// keep it.
					newPos = radial;
				}
				else
					newPos = p.pos;
				
				updateQuadWithParticle(p, newPos);
				// end particle loop
				particleIdx++;
				
			} 
			else
			{
				
				// When the dying particle is already the last one, no copy is needed; decrementing
				// particleCount alone drops it.
				if(particleIdx != particleCount-1)
					particles[particleIdx] = particles[particleCount-1];
				
				particleCount--;
				
				// With auto-remove on, the system unschedules and detaches itself as soon as the
				// last particle dies, and returns before postStep, so postStep is not called on
				// that final frame.
				if(particleCount == 0 && autoRemoveOnFinish_)
				{
					unscheduleUpdate();
					parent().removeChild(this, true);
					return;
				}
				
			}
	    }		
		
		postStep();
	}
	
	/** stop emitting particles. Running particles will continue to run until they die */
	public void stopSystem()
	{
		active = false;
		// Setting elapsed to duration keeps the duration check consistent after stopping;
		// emitCounter is zeroed so no leftover emission time remains.
		elapsed = duration;
		emitCounter = 0;
	}
	/** Kill all living particles.
	 */
	public void resetSystem()
	{
		// Particles are only marked dead here; they are removed by the next update.
		active = true;
		elapsed = 0;
		for(particleIdx = 0; particleIdx < particleCount; ++particleIdx) 
		{
			tCCParticle p = particles[particleIdx];
			p.timeToLive = 0;
		}
	}
	
	/** whether or not the system is full */
	public boolean isFull()
	{
		// This compares against totalParticles, which setTotalParticles can change without
		// resizing the particles array.
		return particleCount == totalParticles;
	}
	
	/** Returns true if the particle system is active */
	public boolean active() { return active; }
	/** Quantity of particles that are being simulated at the moment */
	public int particleCount() { return particleCount; }
	/** How many seconds the emitter wil run. -1 means 'forever' */
	public float duration() { return duration; }
	/** sourcePosition of the emitter */
	public CGGeometry.CGPoint sourcePosition() { return sourcePosition; }
	/** Position variance of the emitter */
	public CGGeometry.CGPoint posVar() { return posVar; }
	/** life, and life variation of each particle */
	public float life() { return life; }
	/** life variance of each particle */
	public float lifeVar() { return lifeVar; }
	/** angle and angle variation of each particle */
	public float angle() { return angle; }
	/** angle variance of each particle */
	public float angleVar() { return angleVar; }

	// Mode A:Gravity + Tangential Accel + Radial Accel
	/** Gravity of the emitter. */
	
	public CGGeometry.CGPoint gravity() { 
		// These accessors are valid only in Gravity mode; with assertions off, the cast fails when
		// the mode is Radius.
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		return ((emitterModeA) mode).gravity;	
	}
	
	/** Gravity of the emitter. */
	public void setGravity(CGGeometry.CGPoint g) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		((emitterModeA) mode).gravity.x = g.x;
		((emitterModeA) mode).gravity.y = g.y;
	}
	/** speed of each particle */
	public float speed() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		return ((emitterModeA) mode).speed;  
	}
	/** speed of each particle */
	public void setSpeed(float speed) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		((emitterModeA) mode).speed = speed; 
	}
	/** speed variance of each particle */
	public float speedVar() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		return ((emitterModeA) mode).speedVar; 
	}
	/** speed variance of each particle */
	public void setSpeedVar(float speedVar) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		((emitterModeA) mode).speedVar = speedVar; 
	}
	/** tangential acceleration of each particle. Only available in 'Gravity' mode. */
	public float tangentialAccel() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		return ((emitterModeA) mode).tangentialAccel; 
	}
	/** tangential acceleration of each particle. Only available in 'Gravity' mode. */
	public void setTangentialAccel(float t) {
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		((emitterModeA) mode).tangentialAccel = t;
	}
	/** tangential acceleration variance of each particle. Only available in 'Gravity' mode. */
	public float tangentialAccelVar() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		return ((emitterModeA) mode).tangentialAccelVar; 
	}
	/** tangential acceleration variance of each particle. Only available in 'Gravity' mode. */
	public void setTangentialAccelVar(float t) {
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		((emitterModeA) mode).tangentialAccelVar = t;
	}
	/** radial acceleration of each particle. Only available in 'Gravity' mode. */
	public float radialAccel() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		return ((emitterModeA) mode).radialAccel;  
	}
	/** radial acceleration of each particle. Only available in 'Gravity' mode. */
	public void setRadialAccel(float t) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		((emitterModeA) mode).radialAccel = t; 
	}
	/** radial acceleration variance of each particle. Only available in 'Gravity' mode. */
	public float radialAccelVar() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		return ((emitterModeA) mode).radialAccelVar;  
	}
	/** radial acceleration variance of each particle. Only available in 'Gravity' mode. */
	public void setRadialAccelVar(float t) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal() ) : "Particle Mode should be Gravity";
		((emitterModeA) mode).radialAccelVar = t;  
	}
	
	// Mode B: circular movement (gravity, radial accel and tangential accel are not used in this mode)
	/** The starting radius of the particles. Only available in 'Radius' mode. */
	public float startRadius() { 
		// These accessors are valid only in Radius mode.
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		return ((emitterModeB) mode).startRadius;  
	}
	/** The starting radius of the particles. Only available in 'Radius' mode. */
	public void setStartRadius(float startRadius) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		((emitterModeB) mode).startRadius = startRadius; 
	}
	/** The starting radius variance of the particles. Only available in 'Radius' mode. */
	public float startRadiusVar() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		return ((emitterModeB) mode).startRadiusVar;  
	}
	/** The starting radius variance of the particles. Only available in 'Radius' mode. */
	public void setStartRadiusVar(float startRadiusVar) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		((emitterModeB) mode).startRadiusVar = startRadiusVar; 
	}
	/** The ending radius of the particles. Only available in 'Radius' mode. */
	public float endRadius() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		return ((emitterModeB) mode).endRadius;  
	}
	/** The ending radius of the particles. Only available in 'Radius' mode. */
	public void setEndRadius(float endRadius) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		((emitterModeB) mode).endRadius = endRadius; 
	}
	/** The ending radius variance of the particles. Only available in 'Radius' mode. */
	public float endRadiusVar() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		return ((emitterModeB) mode).endRadiusVar;  
	}
	/** The ending radius variance of the particles. Only available in 'Radius' mode. */
	public void setEndRadiusVar(float endRadiusVar) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		((emitterModeB) mode).endRadiusVar = endRadiusVar;  
	}
	/** Number of degress to rotate a particle around the source pos per second. Only available in 'Radius' mode. */
	public float rotatePerSecond() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		return ((emitterModeB) mode).rotatePerSecond;  
	}
	/** Number of degress to rotate a particle around the source pos per second. Only available in 'Radius' mode. */
	public void setRotatePerSecond(float degrees) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		((emitterModeB) mode).rotatePerSecond = degrees;  
	}
	/** Variance in degrees for rotatePerSecond. Only available in 'Radius' mode. */
	public float rotatePerSecondVar() { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		return ((emitterModeB) mode).rotatePerSecondVar;  
	}
	/** Variance in degrees for rotatePerSecond. Only available in 'Radius' mode. */
	public void setRotatePerSecondVar(float degrees) { 
		assert( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) : "Particle Mode should be Radius";
		((emitterModeB) mode).rotatePerSecondVar = degrees;  
	}

					
	/** start size in pixels of each particle */
	public float startSize() { return startSize; }
	public void setStartSize(float startSize) { this.startSize = startSize; }
	/** size variance in pixels of each particle */
	public float startSizeVar() { return startSizeVar; }
	public void setStartSizeVar(float startSizeVar) { this.startSizeVar = startSizeVar; }
	/** end size in pixels of each particle */
	public float endSize() { return endSize; }
	public void setEndSize(float endSize) { this.endSize = endSize; }
	/** end size variance in pixels of each particle */
	public float endSizeVar() { return endSizeVar; }
	/** end size variance in pixels of each particle */
	public void setEndSizeVar(float endSizeVar) { this.endSizeVar = endSizeVar; }
	/** start spin of each particle */
	public float startSpin() { return startSpin; }
	public void setStartSpin(float sp) { startSpin = sp; }
	/** start spin variance of each particle */
	public float startSpinVar() { return startSpinVar; }
	public void setStartSpinVar(float sp) { startSpinVar = sp; }
	/** end spin of each particle */
	public float endSpin() { return endSpin; }
	public void setEndSpin(float endSpin) { this.endSpin = endSpin; }
	/** end spin variance of each particle */
	public float endSpinVar() { return endSpinVar; }
	public void setEndSpinVar(float endSpinVar) { this.endSpinVar = endSpinVar; }
	/** start color of each particle */
	public CCTypes.ccColor4F startColor() { return startColor; }
	/**
	 * The color setters copy their argument, so later changes to the caller's object do not affect
	 * the system.
	 */
	public void setStartColor(CCTypes.ccColor4F color) { startColor = new CCTypes.ccColor4F(color); }
	/** start color variance of each particle */
	public CCTypes.ccColor4F startColorVar() { return startColorVar; }
	public void setStartColorVar(CCTypes.ccColor4F color) { startColorVar = new CCTypes.ccColor4F(color); }
	/** end color and end color variation of each particle */
	public CCTypes.ccColor4F endColor() { return endColor; }
	public void setEndColor(CCTypes.ccColor4F color) { endColor = new CCTypes.ccColor4F(color); }
	/** end color variance of each particle */
	public CCTypes.ccColor4F endColorVar() { return endColorVar; }
	public void setEndColorVar(CCTypes.ccColor4F color) { endColorVar = new CCTypes.ccColor4F(color); }
	/** which blending function to use */
	@Override
	public int[] blendFunc() { return blendFunc_; }
	// additive means GL_SRC_ALPHA, GL_ONE
	public boolean blendAdditive() { return( blendFunc_[0] == 770 && blendFunc_[1] == 1); }
	public boolean autoRemoveOnFinish() { return autoRemoveOnFinish_; }

	public void setAutoRemoveOnFinish(boolean v) {autoRemoveOnFinish_ = v;}
	@Override
	public void setBlendFunc(int[] blendFunc)
	{
		// The values are copied, so the caller's array is not kept.
		blendFunc_[0] = blendFunc[0];
		blendFunc_[1] = blendFunc[1];
	}
	public void setBlendAdditive(boolean additive)
	{
		if( additive ) {
			// GL_SRC_ALPHA, GL_ONE
			blendFunc_[0] = 770; blendFunc_[1] = 1;
		} else {
			// For a non-additive blend, textures without premultiplied alpha use source alpha as
			// the source factor.
			if( texture_ != null && ! texture_.hasPremultipliedAlpha() ) {
				// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
				blendFunc_[0] = 770; blendFunc_[1] = 771;
			} else {
				// GL_ONE, GL_ONE_MINUS_SRC_ALPHA
				blendFunc_[0] = 1; blendFunc_[1] = 771;
			}
		}
	}
	/** particles movement type: Free, Relative or Grouped */
	public tCCPositionType positionType() { return positionType_; }
	/**
	 * A changed position type applies to new particles' startPos; existing ones keep theirs.
	 */
	public void setPositionType(tCCPositionType positionType) { positionType_ = positionType; }
	/** maximum particles of the system */
	public int totalParticles() { return totalParticles; }
	/** maximum particles of the system */
	public void setTotalParticles(int totalParticles) {this.totalParticles = Math.min(totalParticles, particles.length);}
	/** emission rate of the particles. getter */
	public float emissionRate() { return emissionRate; }
	/** emission rate of the particles. setter */
	public void setEmissionRate(float emissionRate) {this.emissionRate = emissionRate;}

	/** Duration in seconds of the system. -1 is infinity. */
	public void setDuration(float duration) { this.duration = duration; }
	/** sourcePosition of the emitter */
	public void setSourcePosition(CGGeometry.CGPoint sp) { sourcePosition.x = sp.x; sourcePosition.y = sp.y; }
	/** Position variance of the emitter */
	public void setPosVar(CGGeometry.CGPoint vr) { posVar.x = vr.x; posVar.y = vr.y; }
	/** life, and life variation of each particle */
	public void setLife(float l) { life = l; }
	/** life variance of each particle */
	public void setLifeVar(float lv) { lifeVar = lv; }
	/** angle and angle variation of each particle */
	public void setAngle(float a) { angle = a; }
	/** angle variance of each particle */
	public void setAngleVar(float av) { angleVar = av; }
	
	/**
	 * The file is looked up as an asset and must resolve to a dictionary.
	 */
	public void initWithFile(String plistFile)
	{
		// We need the full path of the file
        String fullPath = CCFileUtils.fullPathFromRelativePath(plistFile);
		NSDictionary dict = NSDictionary.dictionaryWithAsset(ResHandler.getContext(), fullPath);
		
		assert( dict != null ) : "Particles: file not found";
		initWithDictionary(dict);
	}
	
	public void initWithDictionary(NSDictionary dictionary)
	{
		// The maximum particle count must be read first because initWithTotalParticles resets the
		// blend function and the mode, so every setting below has to come after it.
		int maxParticles = (int)dictionary.getFloatValue("maxParticles");
		// self, not super
		initWithTotalParticles(maxParticles);
		
		// angle
		angle =	dictionary.getFloatValue("angle");
		angleVar = dictionary.getFloatValue("angleVariance");
		
		// duration
		duration = dictionary.getFloatValue("duration");
		
		// blend function
		blendFunc_[0] = dictionary.getIntValue("blendFuncSource");
		blendFunc_[1] = dictionary.getIntValue("blendFuncDestination");
		
		// color
		float r,g,b,a;
		
		r = dictionary.getFloatValue("startColorRed");
		g = dictionary.getFloatValue("startColorGreen");
		b = dictionary.getFloatValue("startColorBlue");
		a = dictionary.getFloatValue("startColorAlpha");
		startColor = new CCTypes.ccColor4F(r,g,b,a);
		
		r = dictionary.getFloatValue("startColorVarianceRed");
		g = dictionary.getFloatValue("startColorVarianceGreen");
		b = dictionary.getFloatValue("startColorVarianceBlue");
		a = dictionary.getFloatValue("startColorVarianceAlpha");
		startColorVar = new CCTypes.ccColor4F(r,g,b,a);
		
		r = dictionary.getFloatValue("finishColorRed");
		g = dictionary.getFloatValue("finishColorGreen");
		b = dictionary.getFloatValue("finishColorBlue");
		a = dictionary.getFloatValue("finishColorAlpha");
		endColor = new CCTypes.ccColor4F(r,g,b,a);
		
		r = dictionary.getFloatValue("finishColorVarianceRed");
		g = dictionary.getFloatValue("finishColorVarianceGreen");
		b = dictionary.getFloatValue("finishColorVarianceBlue");
		a = dictionary.getFloatValue("finishColorVarianceAlpha");
		endColorVar = new CCTypes.ccColor4F(r,g,b,a);


		// particle size
		startSize = dictionary.getFloatValue("startParticleSize");
		startSizeVar = dictionary.getFloatValue("startParticleSizeVariance");
		endSize = dictionary.getFloatValue("finishParticleSize");
		endSizeVar = dictionary.getFloatValue("finishParticleSizeVariance");
		
		// position
		float x = dictionary.getFloatValue("sourcePositionx");
		float y = dictionary.getFloatValue("sourcePositiony");
		setPosition(x,y);
		posVar.x = dictionary.getFloatValue("sourcePositionVariancex");
		posVar.y = dictionary.getFloatValue("sourcePositionVariancey");
		
		// The emitter type is stored as an ordinal: 0 is Gravity and 1 is Radius.
		emitterMode_ = (int) dictionary.getFloatValue("emitterType");
		
		// Mode A: Gravity + tangential accel + radial accel
		if( emitterMode_ == tCCEmitterMode.kCCParticleModeGravity.ordinal()) 
		{
			emitterModeA modeA;
			// gravity
			modeA = new emitterModeA();
			modeA.gravity.x = dictionary.getFloatValue("gravityx");
			modeA.gravity.y = dictionary.getFloatValue("gravityy");
			
			// speed
			modeA.speed = dictionary.getFloatValue("speed");
			modeA.speedVar = dictionary.getFloatValue("speedVariance");
			
			// radial acceleration
			modeA.radialAccel = dictionary.getFloatValue("radialAcceleration");
			modeA.radialAccelVar = dictionary.getFloatValue("radialAccelVariance");
			
			// tangential acceleration
			modeA.tangentialAccel = dictionary.getFloatValue("tangentialAcceleration");
			modeA.tangentialAccelVar = dictionary.getFloatValue("tangentialAccelVariance");
			
			mode = modeA;
		} 
		// or Mode B: radius movement
		else if( emitterMode_ == tCCEmitterMode.kCCParticleModeRadius.ordinal() ) {
			
			float maxRadius = dictionary.getFloatValue("maxRadius");
			float maxRadiusVar = dictionary.getFloatValue("maxRadiusVariance");
			float minRadius = dictionary.getFloatValue("minRadius");

			emitterModeB modeB = new emitterModeB();
			
			// In Radius mode the file's maxRadius becomes the start radius and minRadius the end
			// radius, so particles move from the outer radius to the inner one with no end
			// variance.
			modeB.startRadius = maxRadius;
			modeB.startRadiusVar = maxRadiusVar;
			modeB.endRadius = minRadius;
			modeB.endRadiusVar = 0;
			modeB.rotatePerSecond = dictionary.getFloatValue("rotatePerSecond");
			modeB.rotatePerSecondVar = dictionary.getFloatValue("rotatePerSecondVariance");
	
			mode = modeB;
		} else {
			assert( false ) : "Invalid emitterType in config file";
		}
		
		// life span
		life = dictionary.getFloatValue("particleLifespan");
		lifeVar = dictionary.getFloatValue("particleLifespanVariance");
		
		// emission Rate
		emissionRate = totalParticles / life;
		
		// texture		
		// Try to get the texture from the cache
		String textureName = dictionary.getStringValue("textureFileName");
		
		String textureData = dictionary.getStringValue("textureImageData");
		
		// A named texture is tried through the cache first; the embedded data is used only when
		// that yields nothing.
		if(textureName != null)
		{
			CCTexture2D tex;
		
			 tex = CCTextureCache.sharedTextureCache().addImage(textureName);
			
			if( tex != null ) 
			{
				setTexture(tex);
			} 	
		} 	
		// fall back to the gzipped, base64 encoded image embedded in the file
		if(texture_ == null && textureData != null )
		{
			// The embedded image is base64 text wrapping gzipped image bytes, decoded and then
			// inflated here.
			byte[] buffer = Base64.decode(textureData, 0);			
			int deflatedLen = buffer.length;
			assert( buffer != null ) : "CCParticleSystem: error decoding textureImageData";
			
			byte[] deflated;
			GZIPInputStream gzipstream = null;
			ByteArrayOutputStream out = null;
			try {
				ByteArrayInputStream arr = new ByteArrayInputStream(buffer);
				gzipstream = new GZIPInputStream(arr);
				out = new ByteArrayOutputStream(1024);
				int c;
				// The stream is read one byte at a time until end of stream.
				while ((c = gzipstream.read()) != -1) { out.write(c); }
				deflated = out.toByteArray();		
			} catch (IOException e) {
				deflated = null;
			}
			finally {
				// Each close is guarded on its own so a failure in one still lets the other close;
				// the closes also run when a stream was never created.
				try { gzipstream.close(); }catch (Exception e) {}
				try { out.close(); }catch (Exception e) {}
			}
			assert( deflated != null ) : "CCParticleSystem: error ungzipping textureImageData";
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(deflated, 0, deflated.length);
			// The decoded bitmap is cached under textureName, which may be null when no file name
			// was given.
			CCTexture2D textut = CCTextureCache.sharedTextureCache().addImage(bitmap, textureName);
		
			setTexture(textut);
		}
		
		assert( texture() != null ) : "CCParticleSystem: error loading the texture";
	}

}
