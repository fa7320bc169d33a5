package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

/**
 * Bookkeeping of the running actions of one target.
 */
class tHashElement
  {
  /**
   * Actions of this target, started at capacity 4.
   */
  ArrayList<CCAction> actions = new ArrayList<CCAction>(4);
  NSObject target = null;
  /**
   * Index into actions of the one currently being stepped.
   */
  int actionIndex = 0;
  CCAction currentAction = null;
  /**
   * Set when currentAction must be kept alive after removal mid-step.
   */
  boolean currentActionSalvaged = false;
  boolean paused = false;

  public tHashElement() {}
  }
