package com.hg.android.cocos2d;

import android.util.Log;

import com.hg.android.CoreTypes.NSObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Action that changes a named property of the target node.<br>
 * Named properties are properties that can be accessed via a <i>setFoo</i>
 * method.<br>
 * An example of this is a value "height" for which there is a
 * <i>setHeight</i> method.<br>
 * 
 */
public class CCActionTween extends CCActionInterval {
  /** Difference between source and goal value. */
  protected float delta_;
  /** The value to start with. */
  protected float from_;
  /** Name of the property. */
  protected String key_;
  /** The method to set the property. */
  protected Method method_;
  /** The value to finish with. */
  protected float to_;

  /**
   * Creates a tween action with <i>from</i> and <i>to</i> values that
   * sets a property on the target node.
   * 
   * @param duration
   *            Duration of animation in seconds.
   * @param key
   *            Name of the property.
   * @param from
   *            The value to start with.
   * @param to
   *            The value to finish with.
   * @return The new tween action.
   */
  public static <T extends CCActionTween> T actionWithDuration(Class<T> clazz,
      float duration, String key, float from, float to) {
    T action = NSObject.alloc(clazz);
    action.initWithDuration(duration, key, from, to);
    return action;
  }

  @Override
  public void dealloc() {

    super.dealloc();
  }

  /**
   * Initializes the tween action with <i>from</i> and <i>to</i> values.
   * 
   * @param duration
   *            Duration of animation in seconds.
   * @param key
   *            Name of the property.
   * @param from
   *            The value to start with.
   * @param to
   *            The value to finish with.
   */
  public void initWithDuration(float duration, String key, float from, float to) {
    super.initWithDuration(duration);

    key_ = key;
    to_ = to;
    from_ = from;
  }

  @Override
  public void startWithTarget(NSObject target) {
    super.startWithTarget(target);
    delta_ = to_ - from_;

    // Builds the setter name by capitalising the first letter: key "height" gives "setHeight". An
    // empty key throws here. The setter must be public and take exactly a float primitive.
    String methodName = "set"
        + key_.substring(0, 1).toUpperCase() + key_.substring(1);
    try {
      // If the lookup fails, method_ stays null and update does nothing, so the action runs its
      // time without any effect.
      method_ = target_.getClass().getMethod(methodName, float.class);
    } catch (SecurityException e) {
      Log.e("cocos2d", "Cannot access method " + key_);
    } catch (NoSuchMethodException e) {
      Log.e("cocos2d", "Cannot access method " + key_);
    }
  }

  @Override
  public void update(float time) {
    if (method_ != null) {
      try {
        // Written as to_ minus the remaining part, so time 1 gives exactly to_. With from 10 and
        // to 30 at time 0.25, it sets 30 - 20*0.75 = 15.
        method_.invoke(target_, new Object[]{to_ - delta_ * (1 - time)});
      } catch (IllegalArgumentException e) {
        Log.e("cocos2d", "Illegal Argument for method " + key_, e);
      } catch (IllegalAccessException e) {
        Log.e("cocos2d", "Cannot access method " + key_, e);
      } catch (InvocationTargetException e) {
        Log.e("cocos2d", "Cannot invoke method " + key_, e);
      }
    }
  }
}
