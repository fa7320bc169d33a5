package com.hg.android.cocos2d;

import static com.hg.android.cocos2d.CCTypes.ccg;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCActionGrid.CCTiledGrid3DAction;
import com.hg.android.cocos2d.CCTypes.ccGridSize;
import com.hg.android.cocos2d.CCTypes.ccQuad3;

/**
 * Container for the tile-grid actions. Every action here rebuilds each tile from
 * originalTile(pos), never from the tile's current coordinates, so a frame's result depends only
 * on the time passed to update and not on earlier frames.
 */
public class CCActionTileGrid {
  // shuffle

  /**
   * Shuffle the tiles in random order.
   * 
   */
  public static class CCShuffleTiles extends CCTiledGrid3DAction {
    /** Seed for the random. */
    protected int seed;
    /** Total number of tiles. */
    protected int tilesCount;
    /** The order of the tiles movement. */
    protected int[] tilesOrder;

    /** Position data for the tiles. */
    protected Tile[] tiles;

    /**
     * @param seed
     *            Seed for the random.
     * @param gridSize
     * @param duration
     *            Duration of the effect in seconds.
     * @return Instance of the effect.
     */
    public static <T extends CCShuffleTiles> T actionWithSeed(Class<T> clazz,
        int seed, ccGridSize gridSize, float duration) {
      T action = NSObject.alloc(clazz);
      action.initWithSeed(seed, gridSize, duration);
      return action;
    }

    @Override
    public void dealloc() {
      tilesOrder = null;
      tiles = null;

      super.dealloc();
    }

    /**
     * Get the delta position for the tile indicated by pos.
     * 
     * @param pos
     * @return Delta position.
     */
    protected ccGridSize getDelta(ccGridSize pos) {
      ccGridSize newPos;

      // Tiles are indexed column-major: index = x * gridSize_.y + y. For a 3x4 grid, tile (2,1)
      // has index 2*4+1 = 9.
      int idx = pos.x * gridSize_.y + pos.y;

      // Decodes the shuffled index with the same layout. For gridSize_.y = 4, index 9 maps back to
      // (9/4, 9%4) = (2,1).
      newPos = ccg(tilesOrder[idx] / gridSize_.y, tilesOrder[idx]
          % gridSize_.y);

      // Returns the offset in tiles, not in pixels. placeTile multiplies it by the grid step.
      return ccg(newPos.x - pos.x, newPos.y - pos.y);
    }

    /**
     * @param duration
     *            Duration of the effect in seconds.
     * @param seed
     *            Seed for the random.
     */
    public void initWithSeed(int seed, ccGridSize gridSize, float duration) {
      super.initWithSize(gridSize, duration);
      this.seed = seed;
      tilesOrder = null;
      tiles = null;
    }

    /**
     * Put a tile to its new position.
     * 
     * @param pos
     *            The tile's new position.
     * @param tile
     *            Position data of a tile.
     */
    protected void placeTile(ccGridSize pos, Tile tile) {
      ccQuad3 coords = originalTile(pos);

      // Assumes the target is a CCNode whose grid is already set up, as it is once startWithTarget
      // has run.
      CGPoint step = ((CCNode) target_).grid().step();

      // Each of the four corners gets the same offset, so the tile moves without changing shape.
      // The casts truncate every product to whole units toward zero.
      coords.bl.x += (int) (tile.positionX * step.x);
      coords.bl.y += (int) (tile.positionY * step.y);

      coords.br.x += (int) (tile.positionX * step.x);
      coords.br.y += (int) (tile.positionY * step.y);

      coords.tl.x += (int) (tile.positionX * step.x);
      coords.tl.y += (int) (tile.positionY * step.y);

      coords.tr.x += (int) (tile.positionX * step.x);
      coords.tr.y += (int) (tile.positionY * step.y);

      setTile(pos, coords);
    }

    /**
     * Shuffles the array.
     * 
     * @param tilesOrder
     * @param nTiles
     */
    protected void shuffle(int[] tilesOrder, int nTiles) {
      // Fisher-Yates shuffle over the first nTiles entries. j is drawn from 0..i, so every
      // permutation can occur. For nTiles of zero or less the loop does not run.
      for (int i = nTiles - 1; i >= 0; i--) {
        int j = CGGeometry.rand.nextInt(i + 1);
        int v = tilesOrder[i];
        tilesOrder[i] = tilesOrder[j];
        tilesOrder[j] = v;
      }
    }

    @Override
    public void startWithTarget(NSObject target) {
      super.startWithTarget(target);

      // random seed
      if (seed != -1) {
        CGGeometry.rand.setSeed(seed);
      }

      // The arrays are rebuilt on each start, so an action that is run again gets a new shuffle.
      tilesCount = gridSize_.x * gridSize_.y;

      tilesOrder = new int[tilesCount];

      for (int i = 0; i < tilesCount; i++)
        tilesOrder[i] = i;

      shuffle(tilesOrder, tilesCount);

      tiles = new Tile[tilesCount];
      int idx = 0;

      // Must walk x then y in the same order as getDelta's index, so that tiles[idx] belongs to
      // cell (i, j).
      for (int i = 0; i < gridSize_.x; i++) {
        for (int j = 0; j < gridSize_.y; j++) {
          tiles[idx] = new Tile();
          tiles[idx].positionX = i;
          tiles[idx].positionY = j;

          tiles[idx].startPositionX = i;
          tiles[idx].startPositionX = j;

          tiles[idx].delta = getDelta(ccg(i, j));

          idx++;
        }
      }
    }

    @Override
    public void update(float time) {
      int idx = 0;

      for (int i = 0; i < gridSize_.x; i++) {
        for (int j = 0; j < gridSize_.y; j++) {
          // time runs from 0 to 1, so each tile slides along its delta from the start cell to its
          // shuffled cell. With delta (1,-2) at time 0.5 the offset is (0.5,-1) tiles.
          tiles[idx].positionX = tiles[idx].delta.x * time;
          tiles[idx].positionY = tiles[idx].delta.y * time;

          placeTile(ccg(i, j), tiles[idx]);
          idx++;
        }
      }
    }
  }

  // fade
  /**
   * Fades out the tiles in a TR direction.
   * 
   */
  public static class CCFadeOutTRTiles extends CCTiledGrid3DAction {

    /**
     * Computes the percentage of a tile to move in a time step.
     * 
     * @param pos
     * @param time
     * @return Ratio of tile width/height.
     */
    public float testFunc(ccGridSize pos, float time) {
      // n and m trace a diagonal front that moves from the bottom-left corner (time 0) to the
      // top-right corner (time 1).
      float n = gridSize_.x * time;
      float m = gridSize_.y * time;
      // At time 0 the ratio would divide by zero, so every tile is shown at full size.
      if (n + m == 0) {
        return 1.0f;
      }

      // Tiles behind the front get a ratio below 1 and shrink. The 6th power makes the edge sharp.
      // On a 4x4 grid at time 0.5, tile (1,1) gets (2/4)^6, about 0.016, and (0,0) gets exactly 0,
      // which turns it off.
      return (float) Math.pow((pos.x + pos.y) / (n + m), 6);
    }

    /**
     * Transform a tile into a smaller tile.
     * 
     * @param pos
     *            The tile's new position.
     * @param distance
     *            The size of the tile in percent.
     */
    public void transformTile(ccGridSize pos, float distance) {
      ccQuad3 coords = originalTile(pos);

      CGPoint step = ((CCNode) target_).grid().step();

      coords.bl.x += (step.x / 2) * (1 - distance);
      coords.bl.y += (step.y / 2) * (1 - distance);

      coords.br.x -= (step.x / 2) * (1 - distance);
      coords.br.y += (step.y / 2) * (1 - distance);

      coords.tl.x += (step.x / 2) * (1 - distance);
      coords.tl.y -= (step.y / 2) * (1 - distance);

      coords.tr.x -= (step.x / 2) * (1 - distance);
      coords.tr.y -= (step.y / 2) * (1 - distance);

      setTile(pos, coords);
    }

    /**
     * Switches off a tile.
     * 
     * @param pos
     *            The tile's position.
     */
    public void turnOffTile(ccGridSize pos) {
      // An all-zero quad draws nothing, which hides the tile.
      setTile(pos, new ccQuad3()); // Zeros  Quad
    }

    /**
     * Restores a tile to its original size.
     * 
     * @param pos
     *            The tile's position.
     */
    public void turnOnTile(ccGridSize pos) {
      setTile(pos, originalTile(pos));
    }

    @Override
    public void update(float time) {
      ccGridSize pos;

      for (int i = 0; i < gridSize_.x; i++) {
        for (int j = 0; j < gridSize_.y; j++) {
          pos = ccg(i, j);

          float distance = testFunc(pos, time);

          // Exactly 0 only happens at the origin tile or when the numerator is 0. Any ratio of 1
          // or more restores the tile.
          if (distance == 0) {
            turnOffTile(pos);
          } else if (distance < 1) {
            transformTile(pos, distance);
          } else {
            turnOnTile(pos);
          }
        }
      }
    }

  }

  /**
   * Fades out the tiles in a BL direction.
   * 
   */
  public static class CCFadeOutBLTiles extends CCFadeOutTRTiles {

    @Override
    public float testFunc(ccGridSize pos, float time) {
      // Mirror of the TR fade: the front starts at the top-right and sweeps toward the bottom-left
      // as time grows.
      float n = gridSize_.x * (1 - time);
      float m = gridSize_.y * (1 - time);
      // Tile (0,0) would divide by zero, so it is always shown at full size.
      if (pos.x + pos.y == 0) {
        return 1.0f;
      }

      return (float) Math.pow((n + m) / (pos.x + pos.y), 6);
    }
  }

  /**
   * Fades out the tiles in a UP direction.
   * 
   */
  public static class CCFadeOutUpTiles extends CCFadeOutTRTiles {

    @Override
    public float testFunc(ccGridSize pos, float time) {
      // Only rows matter: the front moves from the bottom row up to gridSize_.y as time goes from
      // 0 to 1.
      float distance = gridSize_.y * time;
      if (distance == 0) {
        return 1.0f;
      }

      return (float) Math.pow((pos.y) / distance, 6);
    }

    @Override
    public void transformTile(ccGridSize pos, float distance) {
      // Shrinks the tile vertically only. The x coordinates stay at their original values.
      ccQuad3 coords = originalTile(pos);

      CGPoint step = ((CCNode) target_).grid().step();

      coords.bl.y += (step.y / 2) * (1 - distance);

      coords.br.y += (step.y / 2) * (1 - distance);

      coords.tl.y -= (step.y / 2) * (1 - distance);

      coords.tr.y -= (step.y / 2) * (1 - distance);

      setTile(pos, coords);
    }

  }

  /**
   * Fades out the tiles in a DOWN direction.
   * 
   */
  public static class CCFadeOutDownTiles extends CCFadeOutUpTiles {

    @Override
    public float testFunc(ccGridSize pos, float time) {
      // The time is reversed so the front sweeps from the top down, and row 0 is checked on its
      // own to avoid dividing by zero.
      time = 1 - time;

      float n = gridSize_.y * time;

      if (pos.y == 0) {
        return 1f;
      }
      return (float) Math.pow(n / pos.y, 6);
    }

  }

  /**
   * Turns off the tiles in random order.
   * 
   */
  public static class CCTurnOffTiles extends CCTiledGrid3DAction {
    /** Seed for the random. */
    protected int seed;
    /** Total number of tiles. */
    protected int tilesCount;
    /** The order of the tiles movement. */
    protected int[] tilesOrder;

    /**
     * @param seed
     *            Seed for the random.
     * @param gridSize
     * @param duration
     *            Duration of the effect in seconds.
     * @return Instance of the effect.
     */
    public static <T extends CCTurnOffTiles> T actionWithSeed(Class<T> clazz,
        int seed, ccGridSize gridSize, float duration) {
      T action = NSObject.alloc(clazz);
      action.initWithSeed(seed, gridSize, duration);
      return action;
    }

    @Override
    public void dealloc() {
      if (tilesOrder != null)
        tilesOrder = null;

      super.dealloc();
    }

    /**
     * @param duration
     *            Duration of the effect in seconds.
     * @param seed
     *            Seed for the random.
     */
    public void initWithSeed(int seed, ccGridSize gridSize, float duration) {
      super.initWithSize(gridSize, duration);
      this.seed = seed;
      tilesOrder = null;
    }

    /**
     * Shuffles the array.
     * 
     * @param tilesOrder
     * @param nTiles
     */
    protected void shuffle(int[] tilesOrder, int nTiles) {
      for (int i = nTiles - 1; i >= 0; i--) {
        int j = CGGeometry.rand.nextInt(i + 1);
        int v = tilesOrder[i];
        tilesOrder[i] = tilesOrder[j];
        tilesOrder[j] = v;
      }
    }

    @Override
    public void startWithTarget(NSObject target) {
      super.startWithTarget(target);

      // random seed
      if (seed != -1) {
        CGGeometry.rand.setSeed(seed);
      }

      // Same seeding and shuffling as CCShuffleTiles. tilesOrder[i] is the i-th tile to be turned
      // off.
      tilesCount = gridSize_.x * gridSize_.y;

      tilesOrder = new int[tilesCount];

      for (int i = 0; i < tilesCount; i++)
        tilesOrder[i] = i;

      shuffle(tilesOrder, tilesCount);
    }

    /**
     * Switches off a tile.
     * 
     * @param pos
     *            The tile's position.
     */
    protected void turnOffTile(ccGridSize pos)
    {
      ccQuad3 coords = new ccQuad3();
      // Sets the quad to zero on purpose, so the tile is hidden even if the constructor leaves any
      // corner non-zero.
      coords.zero();
      setTile(pos, coords);
    }

    /**
     * Restores a tile to its original size.
     * 
     * @param pos
     *            The tile's position.
     */
    protected void turnOnTile(ccGridSize pos)
    {
      setTile(pos, originalTile(pos));
    }

    @Override
    public void update(float time) {
      // Number of tiles turned off by this time. For 12 tiles at time 0.5, the first 6 in the
      // shuffled order are off. Truncation means the last tile goes off only at time 1.
      int l = (int) (tilesCount * time);

      ccGridSize pos;
      // Every tile is set on each call, so a time that moves backward turns tiles back on.
      for (int i = 0; i < tilesCount; i++) {
        int idx = tilesOrder[i];
        pos = ccg(idx / gridSize_.y, idx % gridSize_.y);

        if (i < l) {
          turnOffTile(pos);
        } else {
          turnOnTile(pos);
        }
      }
    }

  }

  /**
   * Runs a random shatter on the tiles.
   * 
   */
  public static class CCShatteredTiles3D extends CCTiledGrid3DAction {
    /** The range of the random coordinates. */
    protected int randrange;
    /** Whether the tiles move in the z dirction (depth). */
    protected boolean shatterZ;
    /** Whether the shatter effect has run. */
    protected boolean once;

    /**
     * @param range
     *            Range of the random coordinates.
     * @param shatterZ
     *            Whether the tiles move in the z dirction (depth).
     * @param gridSize
     * @param duration
     *            Duration of the effect in seconds.
     * @return Instance of the effect.
     */
    public static <T extends CCShatteredTiles3D> T actionWithRange(
        Class<T> clazz, int range, boolean shatterZ, ccGridSize gridSize,
        float duration) {
      T action = NSObject.alloc(clazz);
      action.initWithRange(range, shatterZ, gridSize, duration);
      return action;
    }

    /**
     * @param duration
     *            Duration of the effect in seconds.
     * @param range
     *            Range of the random coordinates.
     * @param shatterZ
     *            Whether the tiles move in the z dirction (depth).
     */
    public void initWithRange(int range, boolean shatterZ, ccGridSize gridSize,
        float duration) {
      super.initWithSize(gridSize, duration);
      once = false;
      randrange = range;
      this.shatterZ = shatterZ;
    }

    @Override
    public void update(float time) {
      // The shatter is drawn once, on the first update. Later updates keep that layout no matter
      // what time is passed.
      if (!once) {
        for (int i = 0; i < gridSize_.x; i++) {
          for (int j = 0; j < gridSize_.y; j++) {
            ccQuad3 coords = originalTile(ccg(i, j));

            // X
            coords.bl.x += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.br.x += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.tl.x += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.tr.x += CGGeometry.rand.nextInt(randrange * 2) - randrange;

            // Y
            coords.bl.y += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.br.y += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.tl.y += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.tr.y += CGGeometry.rand.nextInt(randrange * 2) - randrange;

            // Z
            if (shatterZ) {
              coords.bl.z += CGGeometry.rand.nextInt(randrange * 2) - randrange;
              coords.br.z += CGGeometry.rand.nextInt(randrange * 2) - randrange;
              coords.tl.z += CGGeometry.rand.nextInt(randrange * 2) - randrange;
              coords.tr.z += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            }

            setTile(ccg(i, j), coords);
          }
        }
        once = true;
      }
    }
  }

  /**
   * Shakes the tiles around.
   * 
   */
  public static class CCShakyTiles3D extends CCTiledGrid3DAction {
    /** The range of the random coordinates. */
    protected int randrange;
    /** Whether the tiles move in the z dirction (depth). */
    protected boolean shakeZ;

    /**
     * @param range
     *            Range of the random coordinates.
     * @param shakeZ
     *            Whether the tiles move in the z dirction (depth).
     * @param gridSize
     * @param duration
     *            Duration of the effect in seconds.
     * @return Instance of the effect.
     */
    public static <T extends CCShakyTiles3D> T actionWithRange(Class<T> clazz,
        int range, boolean shakeZ, ccGridSize gridSize, float duration) {
      T action = NSObject.alloc(clazz);
      action.initWithRange(range, shakeZ, gridSize, duration);
      return action;
    }

    /**
     * @param duration
     *            Duration of the effect in seconds.
     * @param range
     *            Range of the random coordinates.
     * @param shakeZ
     *            Whether the tiles move in the z dirction (depth).
     */
    public void initWithRange(int range, boolean shakeZ, ccGridSize gridSize,
        float duration) {
      super.initWithSize(gridSize, duration);
      randrange = range;
      this.shakeZ = shakeZ;
    }

    @Override
    public void update(float time) {
      // New random offsets on every frame, taken from the original tile, so the shaking does not
      // build up over time.
      for (int i = 0; i < gridSize_.x; i++) {
        for (int j = 0; j < gridSize_.y; j++) {
          ccQuad3 coords = originalTile(ccg(i, j));

          // X
          coords.bl.x += CGGeometry.rand.nextInt(randrange * 2) - randrange;
          coords.br.x += CGGeometry.rand.nextInt(randrange * 2) - randrange;
          coords.tl.x += CGGeometry.rand.nextInt(randrange * 2) - randrange;
          coords.tr.x += CGGeometry.rand.nextInt(randrange * 2) - randrange;

          // Y
          coords.bl.y += CGGeometry.rand.nextInt(randrange * 2) - randrange;
          coords.br.y += CGGeometry.rand.nextInt(randrange * 2) - randrange;
          coords.tl.y += CGGeometry.rand.nextInt(randrange * 2) - randrange;
          coords.tr.y += CGGeometry.rand.nextInt(randrange * 2) - randrange;

          // Z
          if (shakeZ) {
            coords.bl.z += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.br.z += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.tl.z += CGGeometry.rand.nextInt(randrange * 2) - randrange;
            coords.tr.z += CGGeometry.rand.nextInt(randrange * 2) - randrange;
          }

          setTile(ccg(i, j), coords);
        }
      }
    }
  }

  /**
   * Make the tiles jump in a wave like fashion.
   * 
   */
  public static class CCJumpTiles3D extends CCTiledGrid3DAction {
    /** The amplitude of a jump. */
    protected float amplitude;
    /** The rate in which to diminish the amplitude per step. */
    protected float amplitudeRate;
    /** The number of waves in the jump. */
    protected int jumps;

    /**
     * @param gridSize
     * @param amplitude
     *            The amplitude of a jump.
     * @param jumps
     *            The number of waves in the jump.
     * @param duration
     *            Duration of the effect in seconds.
     * @return Instance of the effect.
     */
    public static <T extends CCJumpTiles3D> T actionWithJumps(Class<T> clazz,
        int jumps, float amplitude, ccGridSize gridSize, float duration) {
      T action = NSObject.alloc(clazz);
      action.initWithJumps(jumps, amplitude, gridSize, duration);
      return action;
    }

    /**
     * @return The amplitude of a jump.
     */
    public float amplitude() {
      return amplitude;
    }

    /**
     * @return The rate in which to diminish the amplitude per step.
     */
    public float amplitudeRate() {
      return amplitudeRate;
    }

    /**
     * @param gridSize
     * @param amplitude
     *            The amplitude of a jump.
     * @param jumps
     *            The number of waves in the jump.
     * @param duration
     *            Duration of the effect in seconds.
     */
    public void initWithJumps(int jumps, float amplitude, ccGridSize gridSize,
        float duration) {
      super.initWithSize(gridSize, duration);
      this.jumps = jumps;
      this.amplitude = amplitude;
      amplitudeRate = 1.0f;
    }

    /**
     * @param amplitude
     *            The desired amplitude of a jump.
     */
    public void setAmplitude(float amplitude) {
      this.amplitude = amplitude;
    }

    /**
     * @param amplitudeRate
     *            The rate in which to diminish the amplitude per step.
     */
    @Override
    public void setAmplitudeRate(float amplitudeRate) {
      this.amplitudeRate = amplitudeRate;
    }

    @Override
    public void update(float time) {
      // Tiles whose (i + j) is even use sinz, and odd ones use sinz2, which is half a cycle later
      // (phase + PI). Neighbouring tiles therefore move in opposite directions, like a
      // checkerboard.
      float sinz = (float) ((Math.sin((float) Math.PI * time * jumps * 2) * amplitude) * amplitudeRate);
      float sinz2 = (float) ((Math.sin((float) Math.PI * ((time * jumps * 2) + 1)) * amplitude) * amplitudeRate);

      for (int i = 0; i < gridSize_.x; i++) {
        for (int j = 0; j < gridSize_.y; j++) {
          ccQuad3 coords = originalTile(ccg(i, j));

          // i + j is never negative here, so % 2 gives only 0 or 1.
          if (((i + j) % 2) == 0) {
            coords.bl.z += sinz;
            coords.br.z += sinz;
            coords.tl.z += sinz;
            coords.tr.z += sinz;
          } else {
            coords.bl.z += sinz2;
            coords.br.z += sinz2;
            coords.tl.z += sinz2;
            coords.tr.z += sinz2;
          }

          setTile(ccg(i, j), coords);
        }
      }
    }
  }

  /**
   * Sets a wave effect to the tiles.
   * 
   */
  public static class CCWaveTiles3D extends CCTiledGrid3DAction {
    /** The amplitude of a wave. */
    protected float amplitude;
    /** The rate in which to diminish the amplitude per step. */
    protected float amplitudeRate;
    /** The number of waves in the jump. */
    protected int waves;

    /**
     * @param gridSize
     * @param amplitude
     *            The amplitude of a wave.
     * @param waves
     *            The number of waves in the jump.
     * @param duration
     *            Duration of the effect in seconds.
     * @return Instance of the effect.
     */
    public static <T extends CCWaveTiles3D> T actionWithWaves(Class<T> clazz,
        int waves, float amplitude, ccGridSize gridSize, float duration) {
      T action = NSObject.alloc(clazz);
      action.initWithWaves(waves, amplitude, gridSize, duration);
      return action;
    }

    /**
     * @return The amplitude of a wave.
     */
    public float amplitude() {
      return amplitude;
    }

    /**
     * @return The rate in which to diminish the amplitude per step.
     */
    public float amplitudeRate() {
      return amplitudeRate;
    }

    /**
     * @param gridSize
     * @param amplitude
     *            The amplitude of a wave.
     * @param waves
     *            The number of waves in the jump.
     * @param duration
     *            Duration of the effect in seconds.
     */
    public void initWithWaves(int waves, float amplitude, ccGridSize gridSize,
        float duration) {
      super.initWithSize(gridSize, duration);
      this.waves = waves;
      this.amplitude = amplitude;
      amplitudeRate = 1.0f;
    }

    /**
     * @param amplitude
     *            The desired amplitude of a wave.
     */
    public void setAmplitude(float amplitude) {
      this.amplitude = amplitude;
    }

    /**
     * @param amplitudeRate
     *            The rate in which to diminish the amplitude per step.
     */
    @Override
    public void setAmplitudeRate(float amplitudeRate) {
      this.amplitudeRate = amplitudeRate;
    }

    @Override
    public void update(float time) {
      for (int i = 0; i < gridSize_.x; i++) {
        for (int j = 0; j < gridSize_.y; j++) {
          ccQuad3 coords = originalTile(ccg(i, j));

          // The phase depends on the tile's bottom-left pixel position (scaled by .01) so the wave
          // travels across the grid. All four corners share one z, so tiles lift without tilting.
          coords.bl.z = (float) ((Math.sin((float) Math.PI * time * waves * 2
              + (coords.bl.y + coords.bl.x) * .01f) * amplitude) * amplitudeRate);

          coords.br.z = coords.bl.z;
          coords.tl.z = coords.bl.z;
          coords.tr.z = coords.bl.z;

          setTile(ccg(i, j), coords);
        }
      }
    }
  }

  /**
   * Splits the tiles into rows.
   * 
   */
  public static class CCSplitRows extends CCTiledGrid3DAction {
    /** Number of rows. */
    int rows;
    /** The size of the screen. */
    CGSize winSize = CGGeometry.CGSizeMake(0, 0);

    /**
     * @param rows
     *            The number of rows.
     * @param duration
     *            Duration of the effect in seconds.
     * @return Instance of the effect.
     */
    public static <T extends CCSplitRows> T actionWithRows(Class<T> clazz,
        int rows, float duration) {
      T action = NSObject.alloc(clazz);
      action.initWithRows(rows, duration);
      return action;
    }

    /**
     * @param rows
     *            The number of rows.
     * @param duration
     *            Duration of the effect in seconds.
     */
    public void initWithRows(int rows, float duration) {
      this.rows = rows;
      // The grid is one column wide with rows cells in y, so update only uses x = 0.
      super.initWithSize(ccg(1, rows), duration);
    }

    @Override
    public void startWithTarget(NSObject target) {
      super.startWithTarget(target);
      // The window size is read when the action starts, so the rows slide exactly one screen width
      // by time 1.
      winSize.width = CCDirector.sharedDirector().winSizeInPixels().width;
      winSize.height = CCDirector.sharedDirector().winSizeInPixels().height;
    }

    @Override
    public void update(float time) {
      for (int j = 0; j < gridSize_.y; j++) {
        ccQuad3 coords = originalTile(ccg(0, j));

        // Rows alternate direction by the parity of j, starting with row 0 moving left.
        float direction = 1; // odd rows go to the right

        if ((j % 2) == 0) { // even rows go to the left
          direction = -1;
        }

        coords.bl.x += direction * winSize.width * time;
        coords.br.x += direction * winSize.width * time;
        coords.tl.x += direction * winSize.width * time;
        coords.tr.x += direction * winSize.width * time;

        setTile(ccg(0, j), coords);
      }
    }
  }

  /**
   * Splits the tiles into columns.
   * 
   */
  public static class CCSplitCols extends CCTiledGrid3DAction {

    /** Number of columns. */
    int cols;
    /** The size of the screen. */
    CGSize winSize = CGGeometry.CGSizeMake(0, 0);

    /**
     * @param cols
     *            The number of columns.
     * @param duration
     *            Duration of the effect in seconds.
     * @return Instance of the effect.
     */
    public static <T extends CCSplitCols> T actionWithCols(Class<T> clazz,
        int cols, float duration) {
      T action = NSObject.alloc(clazz);
      action.initWithCols(cols, duration);
      return action;
    }

    /**
     * @param cols
     *            The number of columns.
     * @param duration
     *            Duration of the effect in seconds.
     */
    public void initWithCols(int cols, float duration) {
      this.cols = cols;
      // The grid is one row high, so update only uses y = 0. Columns move one screen height by
      // time 1, alternating direction with column 0 moving down.
      super.initWithSize(ccg(cols, 1), duration);
    }

    @Override
    public void startWithTarget(NSObject target) {
      super.startWithTarget(target);
      winSize.width = CCDirector.sharedDirector().winSizeInPixels().width;
      winSize.height = CCDirector.sharedDirector().winSizeInPixels().height;
    }

    @Override
    public void update(float time) {
      for (int i = 0; i < gridSize_.x; i++) {
        ccQuad3 coords = originalTile(ccg(i, 0));

        float direction = 1; // odd columns go to the top

        if ((i % 2) == 0) { // even columns go to the bottom
          direction = -1;
        }

        coords.bl.y += direction * winSize.height * time;
        coords.br.y += direction * winSize.height * time;
        coords.tl.y += direction * winSize.height * time;
        coords.tr.y += direction * winSize.height * time;

        setTile(ccg(i, 0), coords);
      }
    }
  }

  /**
   * Position data of a tile.
   */
  public static class Tile {
    /**
     * Offset in whole tiles from the starting cell to the target cell, as computed by getDelta.
     */
    public ccGridSize delta;
    public float startPositionX;
    public float startPositionY;
    public float positionX;
    public float positionY;
  }

}
