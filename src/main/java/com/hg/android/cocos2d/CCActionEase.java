/*
 * Wraps an inner interval action and remaps the normalized time it receives before passing it on,
 * so the inner action follows an eased curve. Each wrapper takes its duration from the inner
 * action, retains it on init and releases it in dealloc, and forwards start and stop to it; each
 * nested subclass overrides update with one curve. In and Out variants reverse into each other
 * around the reversed inner action, while InOut and rate-based variants reverse into their own
 * class. The elastic and rate subclasses add a float parameter that their factories, copies and
 * reverses carry along.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSCopying;
import com.hg.android.CoreTypes.NSObject;

public class CCActionEase extends CCActionInterval implements NSCopying {

    /**
     * Full turn in radians; the elastic curves divide it by period_, so one oscillation spans
     * period_ units of normalized time.
     */
    protected static final float M_PI_X_2 = (float)Math.PI * 2;

    /**
     * Inner action that receives the eased time; retained in initWithAction, released in dealloc
     * and deep-copied by copy.
     */
    protected CCActionInterval other;

    /**
     * Generic factory: cls picks which curve subclass is allocated and initialized around action.
     */
    public static <T extends CCActionEase> T actionWithAction(final Class<T> cls, final CCActionInterval action) {
    	final T actionEase = NSObject.alloc(cls);
    	actionEase.initWithAction(action);
    	return actionEase;
    }

    protected void copy(Object o) {
    	final CCActionEase copy = (CCActionEase) o;
        super.copy(copy);
        // Copies the inner action instead of sharing it, so the copy advances its own inner state.
        other = (CCActionInterval) copy.other.copy();
    }

    public void dealloc() {
        other.release();
        super.dealloc();
    }

    public void initWithAction(CCActionInterval action) {
        assert action !=null : "Ease: arguments must be non-nil";
        // The wrapper lasts exactly as long as the inner action, so a normalized t means the same
        // moment for both.
        super.initWithDuration(action.duration());
        other = (CCActionInterval)action.retain();
    }

    public CCActionInterval reverse() {
        // Uses the runtime class, so a subclass without its own reverse rebuilds itself; a
        // reversed CCEaseSineInOut stays a CCEaseSineInOut.
        return actionWithAction(getClass(), other.reverse());
    }

    public void startWithTarget(NSObject target) {
        super.startWithTarget(target);
        // The inner action is started on the same target, so it is what changes the target while
        // this wrapper only feeds it time.
        other.startWithTarget(target);
    }

    public void stop() {
        other.stop();
        super.stop();
    }

    public void update(float t) {
        // The base class passes t through unchanged.
        other.update(t);
    }

	public static class CCEaseBackInOut extends CCActionEase implements NSCopying {

		public void update(float t) {
			// Doubles t so each half has its own cubic. With t = 0.25, tt = 0.5 and the first
			// branch gives 0.25 * (3.5949 * 0.5 - 2.5949) / 2 ≈ -0.0997, so the inner action
			// briefly moves backwards; t = 0.5 takes the second branch and gives exactly 0.5.
			float tt = t * 2;
	        if (tt < 1) {
	            other.update((tt * tt * (((1.70158f * 1.525f) + 1.0f) * tt - (1.70158f * 1.525f))) / 2.0f);
	        } else {
	            tt = tt - 2;
	            other.update((tt * tt * (((1.70158f * 1.525f) + 1.0f) * tt + (1.70158f * 1.525f))) / 2.0f + 1.0f);
	        }
		}

	}

	public static class CCEaseBackOut extends CCActionEase implements NSCopying {

		public CCActionInterval reverse() {
	        return CCEaseBackIn.actionWithAction(CCEaseBackIn.class, other.reverse());
	    }

		public void update(float t) {
			t = t - 1;

			// At t = 0 the shifted t is -1 and the result is -1 + 1 = 0; at t = 0.8 it is 0.04 *
			// 1.1613 + 1 ≈ 1.046, going past 1 before settling at 1.
			other.update(t * t * ((1.70158f + 1.0f) * t + 1.70158f) + 1.0f);
		}

	}

	public static class CCEaseBackIn extends CCActionEase implements NSCopying {

		public CCActionInterval reverse() {
			return CCEaseBackOut.actionWithAction(CCEaseBackOut.class, other.reverse());
		}

		public void update(float t) {
			// At t = 0.2 the result is 0.04 * (0.5403 - 1.70158) ≈ -0.046, so the inner action
			// first moves slightly backwards; t = 1 gives exactly 1.
			other.update(t * t * ((1.70158f + 1.0f) * t - 1.70158f));
		}

	}

	public static class CCEaseBounceInOut extends CCEaseBounce implements NSCopying {

		public void update(float t) {
			float newT = 0.0f;
	        // The first half mirrors the bounce curve on a doubled time and the second half lifts
	        // it by 0.5, so both halves meet at 0.5 when t = 0.5.
	        if (t < 0.5f) {
	            t = t * 2;
	            newT = (1 - bounceTime(1 - t)) * 0.5f;
	        } else {
	        	newT = bounceTime(t * 2 - 1) * 0.5f + 0.5f;
	        }
	        other.update(newT);
		}

	}

	public static class CCEaseBounceOut extends CCEaseBounce implements NSCopying {

		public CCActionInterval reverse() {
	        return CCEaseBounceIn.actionWithAction(CCEaseBounceIn.class, other.reverse());
	    }

		public void update(float t) {
			t = bounceTime(t);
	        other.update(t);
		}

	}

	public static class CCEaseBounceIn extends CCEaseBounce implements NSCopying {

		public CCActionInterval reverse() {
			return CCEaseBounceOut.actionWithAction(CCEaseBounceOut.class, other.reverse());
		}

		public void update(float t) {
			// Mirrors bounceTime in both time and value, so the bounces come at the start; t = 1
			// maps to 1 - bounceTime(0) = 1.
			t = 1 - t;
			t = 1 - bounceTime(t);
			other.update(t);
		}

	}

	public static class CCEaseBounce extends CCActionEase implements NSCopying {

		/**
		 * Four parabolic segments split at 1/2.75, 2/2.75 and 2.5/2.75; each later one recentres t
		 * on its segment's midpoint and adds a higher floor. t = 0.5 falls in the second: 7.5625 *
		 * (0.5 - 0.5455)^2 + 0.75 ≈ 0.766; t = 1 gives 7.5625 * 0.04545^2 + 0.984375 = 1.
		 */
		protected float bounceTime(float t) {
			if (t < 1 / 2.75) {
		        return 7.5625f * t * t;
		    } else if (t < 2 / 2.75) {
		    	t -= 1.5f / 2.75f;
		        return 7.5625f * t * t + .75f;
		    } else if (t < 2.5 / 2.75) {
		    	t -= 2.25f / 2.75f;
		        return 7.5625f * t * t + .9375f;
		    }
		    t -= 2.625f / 2.75f;
		    return 7.5625f * t * t + .984375f;
		}

	}

	public static class CCEaseElasticInOut extends CCEaseElastic implements NSCopying {

		public CCActionInterval reverse() {
	        return actionWithAction(getClass(), other.reverse(), period_);
	    }

		public void update(float t) {
			float newT = 0;
	        // The endpoints bypass the formula so the inner action starts and ends exactly at 0
	        // and 1.
	        if (t == 0 || t == 1) {
	            newT = t;
	        } else {
	            t = t * 2;
	            // A period of 0 would divide by zero in the sine argument; it is replaced by 0.45
	            // and stored, so the change persists for later updates, copies and reverses.
	            if (period_ == 0) {
	                period_ = 0.3f * 1.5f;
	            }
	            float s = period_ / 4;

	            // After doubling and shifting, t runs from -1 to 1; negative values use the
	            // growing envelope scaled by -0.5, the rest the decaying envelope lifted toward 1.
	            t = t - 1;
	            if (t < 0) {
	                newT = (float) (-0.5 * Math.pow(2, 10 * t) * Math.sin((t - s) * M_PI_X_2 / period_));
	            } else {
	                newT = (float) (Math.pow(2, -10 * t) * Math.sin((t - s) * M_PI_X_2  / period_) * 0.5 + 1);
	            }
	        }
	        other.update(newT);
		}

	}

	public static class CCEaseElasticOut extends CCEaseElastic implements NSCopying {

		public CCActionInterval reverse() {
			return CCEaseElasticIn.actionWithAction(CCEaseElasticIn.class, other.reverse(), period_);
		}

		public void update(float t) {
			float newT = 0;
	        if (t == 0 || t == 1) {
	            newT = t;
	        } else {
	            // s is a quarter period, so at t = 0 the sine argument is -pi/2 and the formula
	            // gives -1 + 1 = 0, matching the endpoint; the 2^(-10t) envelope then damps the
	            // overshoot around 1.
	            float s = period_ / 4;
	            newT = (float) (Math.pow(2, -10 * t) * Math.sin((t-s)* M_PI_X_2 / period_) + 1);
	        }
	        other.update(newT);
		}

	}

	public static class CCEaseElasticIn extends CCEaseElastic implements NSCopying {

		public CCActionInterval reverse() {
			return CCEaseElasticOut.actionWithAction(CCEaseElasticOut.class, other.reverse(), period_);
		}

		public void update(float t) {
			float newT = 0;
	        if (t == 0 || t == 1) {
	            newT = t;
	        } else {
	            // Shifting t to run from -1 to 0 makes 2^(10t) grow toward 1, so the swings are
	            // largest near the end; as t nears 1 the result nears -(1 * sin(-pi/2)) = 1.
	            t = t - 1;
	            float s = period_ / 4;
	            newT = (float) -(Math.pow(2, 10 * t) * Math.sin((t - s) * M_PI_X_2 / period_));
	        }
	        other.update(newT);
		}

	}

	public static class CCEaseElastic extends CCActionEase implements NSCopying {

		/**
		 * Length of one oscillation in normalized time; 0.3 when the one-argument init is used.
		 */
		protected float period_;

		public static <T extends CCEaseElastic> T actionWithAction(Class<T> cls, CCActionInterval action, float period) {
			final T easeElastic = NSObject.alloc(cls);
			easeElastic.initWithAction(action, period);
			return easeElastic;
		}

		protected void copy(Object o) {
			CCEaseElastic copy =  (CCEaseElastic)o;
			super.copy(copy);
			period_ = copy.period_;
		}

		public void initWithAction(CCActionInterval action) {
			// Overrides the base one-argument init, so the inherited two-argument factory also
			// yields a period of 0.3.
			initWithAction(action, 0.3f);
		}

		public void initWithAction(CCActionInterval action, float _period) {
			super.initWithAction(action);
			period_ = _period;
		}

		public float period() {
			return period_;
		}

		public CCActionInterval reverse() {
			// CCEaseElasticIn, CCEaseElasticOut and CCEaseElasticInOut each override this.
			assert false : "Override me";

			return null;
		}

		public void setPeriod(float period) {
			period_ = period;
		}

	}

	public static class CCEaseSineInOut extends CCActionEase implements NSCopying {

		public void update(float t) {
			// Half a cosine wave: t = 0 gives 0, t = 0.5 gives -0.5 * (0 - 1) = 0.5, t = 1 gives
			// -0.5 * (-1 - 1) = 1.
			other.update(-0.5f * ((float)Math.cos(Math.PI * t) - 1));
		}

	}

	public static class CCEaseSineOut extends CCActionEase implements NSCopying {

		public CCActionInterval reverse() {
			return CCEaseSineIn.actionWithAction(CCEaseSineIn.class, other.reverse());
		}

		public void update(float t) {
			other.update((float)Math.sin((float)Math.PI * t / 2));
		}

	}

	public static class CCEaseSineIn extends CCActionEase implements NSCopying {

		public CCActionInterval reverse() {
			return CCEaseSineOut.actionWithAction(CCEaseSineOut.class, other.reverse());
		}

		public void update(float t) {
			// One minus a quarter cosine: slow at the start, with t = 0 giving 0 and t = 1 giving
			// about 1.
			other.update(-1 * (float)Math.cos((float)Math.PI / 2 * t) + 1);
		}

	}

	public static class CCEaseExponentialInOut extends CCActionEase implements NSCopying {

		public void update(float t) {
			float newT = 0;
	        // Rescales to 0..2 so each half has its own exponential; t = 0.25 becomes 0.5 and
	        // gives 0.5 * 2^-5 = 0.015625, while t = 0.5 gives 0.5 * (-1 + 2) = 0.5.
	        t = t / 0.5f;
	        if (t < 1) {
	            newT = 0.5f * (float)Math.pow(2, 10 * (t - 1));
	        } else {
	            newT = 0.5f * (-(float)Math.pow(2, -10 * (t - 1)) + 2);
	        }
	        other.update(newT);
		}

	}

	public static class CCEaseExponentialOut extends CCActionEase implements NSCopying {

		public CCActionInterval reverse() {
			return CCEaseExponentialIn.actionWithAction(CCEaseExponentialIn.class, other.reverse());
		}

		public void update(float t) {
			// t = 1 is special-cased to exactly 1, since 1 - 2^-10 alone stops at about 0.999; t =
			// 0 gives 0.
			other.update((t == 1) ? 1 : (float) (-(float)Math.pow(2, -10 * t / 1) + 1));
		}

	}

	public static class CCEaseExponentialIn extends CCActionEase implements NSCopying {

		public CCActionInterval reverse() {
			return CCEaseExponentialOut.actionWithAction(CCEaseExponentialOut.class, other.reverse());
		}

		public void update(float t) {
			// t = 0 is special-cased because 2^-10 - 0.001 is not exactly 0.
			other.update((t == 0) ? 0 : (float) Math.pow(2, 10 * (t / 1 - 1)) - 0.001f);
		}

	}

	public static class CCEaseInOut extends CCEaseRateAction implements NSCopying {

		public CCActionInterval reverse() {
			// Keeps rate as is: this curve satisfies f(1 - t) = 1 - f(t), while the base rate
			// class reverses with 1 / rate.
			return actionWithAction(getClass(), other.reverse(), rate);
		}

		public void update(float t) {
			// For an even integer part of rate the second half's power of a negative number is
			// positive, so sign flips it. rate = 2, t = 0.75: tt = 1.5, pow(-0.5, 2) = 0.25 and
			// -0.5 * (0.25 - 2) = 0.875; rate = 3 gives 0.5 * (-0.125 + 2) = 0.9375. Math.pow
			// returns NaN for a negative base with a non-integer exponent, so the second half
			// needs a whole-number rate.
			int sign = 1;
	        int r = ((int)rate) % 2;
	        if (r == 0) {
	            sign = -1;
	        }
	        t = t * 2;
	        if (t < 1) {
	            other.update(0.5f * (float)Math.pow(t, rate));
	        } else {
	            other.update(sign * 0.5f * ((float)Math.pow(t - 2, rate) + sign * 2));
	        }
		}

	}

	public static class CCEaseOut extends CCEaseRateAction implements NSCopying {

		public void update(float t) {
			// rate = 2 turns t = 0.25 into 0.5, so the inner action starts fast.
			other.update((float)Math.pow(t, 1 / rate));
		}

	}

	public static class CCEaseIn extends CCEaseRateAction implements NSCopying {

		public void update(float t) {
			// rate = 2 turns t = 0.5 into 0.25, so the inner action starts slow.
			other.update((float)Math.pow(t, rate));
		}

	}

	public static class CCEaseRateAction extends CCActionEase implements NSCopying {

		protected float rate;

		public static <T extends CCEaseRateAction> T actionWithAction(Class<T> cls, CCActionInterval action, float rate) {
			final T easeInOut = NSObject.alloc(cls);
			easeInOut.initWithAction(action, rate);
			return easeInOut;
		}

		public void copy(Object o) {
			CCEaseRateAction copy = (CCEaseRateAction)o;
			super.copy(copy);
	        rate = copy.rate;
		}

		public void dealloc() {
	        super.dealloc();
	    }

		public void initWithAction(CCActionInterval action, float _rate) {
			super.initWithAction(action);
			setRate(_rate);
		}

		public float rate() {
			return rate;
		}

		public CCActionInterval reverse() {
	        // Inverts the rate, so 2 becomes 0.5; a rate of 0 gives an infinite rate here.
	        return actionWithAction(getClass(), other.reverse(), 1 / rate);
	    }

		public void setRate(float _rate) {
			rate = _rate;
		}

	}

}
