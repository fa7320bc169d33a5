package com.hg.android.cocos2d;

/**
 * Global configuration flags of the cocos2d engine.
 */
public class ccConfig
  {
  /** If enabled, texture coordinates are stretched to hide seam artifacts. */
  public static boolean CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL = true;

  /** Enable or disable Label support. */
  public static boolean CC_FONT_LABEL_SUPPORT = true;

  /** If enabled, the director uses the fast FPS display. */
  public static boolean CC_DIRECTOR_FAST_FPS = true;

  /** Interval (in seconds) between FPS display updates. */
  public static float CC_DIRECTOR_FPS_INTERVAL = 0.1F;

  /**
   * If enabled, touch move events are dispatched to the engine as fast as they arrive.
   */
  public static boolean CC_DIRECTOR_DISPATCH_FAST_EVENTS = false;

  /**
   * If enabled, nodes that are not children of a {@link CCSpriteBatchNode} render at subpixel positions.
   */
  public static boolean CC_COCOSNODE_RENDER_SUBPIXEL = true;

  /**
   * If enabled, all subclasses of {@link CCSpriteBatchNode} will render in subpixels.
   */
  public static boolean CC_SPRITEBATCHNODE_RENDER_SUBPIXEL = true;

  /**
   * Controls whether to enable use of Vertex Buffer Objects.
   */
  public static boolean CC_USES_VBO = false;

  /**
   * If enabled, node transforms are computed with an affine matrix.
   */
  public static boolean CC_NODE_TRANSFORM_USING_AFFINE_MATRIX = true;

  /**
   * Optimize the blend function for textures with premultiplied alpha.
   */
  public static boolean CC_OPTIMIZE_BLEND_FUNC_FOR_PREMULTIPLIED_ALPHA = true;

  /**
   * If enabled, CCTextureAtlas renders with triangle strips instead of triangles.
   */
  public static boolean CC_TEXTURE_ATLAS_USE_TRIANGLE_STRIP = false;

  /**
   * Off by default, so textures are assumed to need power-of-two dimensions unless this is
   * switched on.
   */
  public static boolean CC_TEXTURE_NPOT_SUPPORT = false;

  /** Support Retina Display. */
  public static boolean CC_RETINA_DISPLAY_SUPPORT = true;

  /** File name suffix of high-resolution (retina) resources. */
  public static String CC_RETINA_DISPLAY_FILENAME_SUFFIX = "-hd";

  /** Draw debug outlines around sprites. */
  public static boolean CC_SPRITE_DEBUG_DRAW = false;

  /**
   * Draw debug outlines around sprites rendered through a sprite batch node; for inspection only,
   * off by default.
   */
  public static boolean CC_SPRITEBATCHNODE_DEBUG_DRAW = false;

  /**
   * Draw debug outlines around bitmap font atlas labels; off by default.
   */
  public static boolean CC_BITMAPFONTATLAS_DEBUG_DRAW = false;

  /**
   * Draw debug outlines around atlas-based labels; off by default.
   */
  public static boolean CC_LABELATLAS_DEBUG_DRAW = false;

  /**
   * Enable the engine's profiling timers; off by default so normal frames carry no measuring cost.
   */
  public static boolean CC_ENABLE_PROFILERS = false;
  
  /** Compatibility mode with cocos2d 0.8 behaviour. */
  public static boolean CC_COMPATIBILITY_WITH_0_8 = false;
  
  /** If enabled, the scaling fix for ldpi devices is disabled. */
  public static boolean CC_DROID_DISABLE_LDPI_SCALING_FIX = false;
  }
