/*
 * Runs the per-level game logic: score, a rising ground, timed buffs, combo scoring, the spawn
 * pool, and the playfield's state machine. Each update(delta) first moves the ground toward its
 * target. It then counts down, advances timers and spawning, or clears the remaining objects
 * before the outro, depending on the playfield state. Combos go through initCombo, which sets
 * chain level, time bonus, score and gold, and then solveCombo, which applies them and notifies
 * listeners. setPlayfield must come before init, setSpawnPool and update. The achievement watcher
 * must be set before update or before a finishing state is entered.
 */
package com.hg.viking.game;

import android.util.Log;

import com.hg.viking.Globals;
import com.hg.viking.game.Playfield.State;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.highscores.HighscoreHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses can override the protected hooks createStatistics and performSpecialEffect, and the
 * public validateCombo, to change behaviour.
 */
public abstract class Rules {

	public static final float DIFFICULTY_EASY = 0.0f;
	public static final float DIFFICULTY_MEDIUM = 0.5f;
	public static final float DIFFICULTY_HARD = 1.0f;

	public static final String BUFF_TYPE_SCORE_MULTIPLIER = "ScoreMultiplier";
	public static final String SPECIAL_STAR_REACHED = "Special.StarReached";


	public static final float TIME_BETWEEN_POPPING_CUBES_FAST = 0.5f;
	public static final float TIME_BETWEEN_POPPING_CUBES = 2f;
	public static final float GROUND_INITIAL_HEIGHT = 0f;
	/**
	 * A combo's gold is count times this, so a 4-cube combo raises the ground target by 1.0.
	 */
	public static final float GROUND_CHANGE_PER_CUBE = 0.25f;
	/**
	 * The ground moves at this rate toward its target, so a change of 1.0 takes one second of
	 * update time.
	 */
	public static final float GROUND_GROW_PER_SEC = 1f;

	/**
	 * Seconds an object may stay in warning before onObjectWarningTimer loses the level.
	 */
	public static final float WARNING_TIME = 10f;

	/**
	 * A non-chain combo that comes within this many seconds of the previous one raises
	 * timeComboLevel. The constructor seeds lastComboTime with it, so the first combo starts at
	 * level 0.
	 */
	public static final float TIME_COMBO_MAX_DELAY = 3.5f;
	
	
	private ArrayList<Listener> listeners = new ArrayList<Listener>();
	/**
	 * Holds at most one buff per key; addBuff swaps in a stronger one and drops a weaker one.
	 */
	private ArrayList<Buff> buffs = new ArrayList<Buff>();
	private ArrayList<ComboEvaluator> comboEvaluators = new ArrayList<ComboEvaluator>();

	/**
	 * Created lazily by getFriendScores.
	 */
	private Map<String, Integer> friendscores = null;

	private LevelConfiguration config;
	private AchievementWatcher achievementWatcher;

	/**
	 * ground is the current, animated height and groundTarget is where it is heading;
	 * updateGroundHeight closes the gap.
	 */
	protected float ground;
	protected float groundTarget;

	protected float scoreMultiplier = 1;
	/**
	 * Default limits; setHeightLimit replaces them and raises the cube limit to at least the
	 * ground limit.
	 */
	protected float heightLimitGround = 6;
	protected float heightLimitCubes = 8;

	/**
	 * Seconds left during which special combos are blocked; 0 means they are allowed.
	 */
	protected float specialComboTimeout = 0;
	protected float lastComboTime;
	protected int timeComboLevel = 0;

	/**
	 * Stored by setTimeLimit and returned by getTimeLeft.
	 */
	protected float time;
	protected float timeElapsed;
	protected int cubes;

	private boolean hasScore = true;
	private boolean hasCubesAmount = false;
	private boolean hasTimeLimit = false;
	private boolean hasHeightLimit = false;

	protected int score;

	/**
	 * A countdown shared by the Countdown, EndingSoon/Ending and OutroPose states; each state
	 * re-seeds it.
	 */
	protected float timeout;
	private Playfield playfield;

	private Statistics statistics;
	private SpawnPool spawnPool;

	/**
	 * Objects stay here from spawnObjectAt until untrackSpawnedObject. While any remain, Running
	 * will not move to EndingSoon.
	 */
	private List<GameObject> recentlySpawnedObjects;

	public Rules(LevelConfiguration config) {
		lastComboTime = TIME_COMBO_MAX_DELAY;
		this.config = config;

		// One pool is used directly; any other count, zero included, is wrapped in a Fork.
		if (config.spawnPools.length == 1)
			this.spawnPool = config.spawnPools[0];
		else
			this.spawnPool = new SpawnPool.Fork(config.spawnPools);

		recentlySpawnedObjects = new ArrayList<GameObject>();
	}

	/**
	 * Advances the pool and reports whether it has finished spawning.
	 */
	private boolean updateSpawnPools(float delta) {
		spawnPool.update(delta);
		return spawnPool.isDone();
	}

	/**
	 * Adds the buff to the ordered list of buffs.<br>
	 * Buffs of the same type are differentiated by stronger/weaker. If the
	 * added buff is not stronger than the other buffs of the same type it will
	 * be ignored.
	 * 
	 * @param buff
	 *            buff to add
	 */
	public void addBuff(Buff buff) {
		// The list is scanned from the end until the first buff with the same key. Setting buff to
		// null marks it handled, so a weaker duplicate is dropped instead of appended. Example:
		// with key K at strength 2, adding K at 1 changes nothing, while adding K at 3 replaces it
		// in place.
		boolean modified = false;
		int c = buffs.size();
		while (--c >= 0) {
			Buff b = buffs.get(c);
			if (b.getKey().equals(buff.getKey())) {
				if (buff.isStrongerThan(b)) {
					buffs.set(c, buff);
					modified = true;
				}
				buff = null;
				break;
			}
		}

		if (buff != null) {
			modified = true;
			buffs.add(buff);
		}

		if (modified)
			fireBuffsChanged(buffs);
	}

	public void addComboEvaluator(ComboEvaluator evaluator) {
		// The evaluator is initialised with these rules before it is added.
		evaluator.init(this);
		comboEvaluators.add(evaluator);
	}

	/**
	 * Adds to the target, not the current ground: two calls of +1 from ground 0 give a target of 2
	 * even before the ground has moved.
	 */
	public void addGroundHeight(float change) {
		setGroundHeight(groundTarget + change);
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void addScore(int change) {
		// Zero or negative changes are ignored, so this can never lower the score.
		if (change > 0) {
			setScore(getScore() + change);
			for (Rules.Listener l : listeners())
				l.onScoreAdded(change);
		}
	}

	public void addScoreMultiplier(Object source, float value, float time) {
		addBuff(new Buff(source, BUFF_TYPE_SCORE_MULTIPLIER, value, time));
	}

	public void blockSpecialCombos(float time) {
		// Only extends the block; a shorter time leaves a longer block already running.
		if (specialComboTimeout < time)
			specialComboTimeout = time;
	}
	
	public boolean canComboGainBonusScore(Combo combo) {
		return combo.canGainBonusScore;
	}
	
	public boolean canDoSpecialCombos() {
		return specialComboTimeout <= 0;
	}

	/**
	 * Bonuses are added on top of the score already in the combo. Example: base 300, count 5,
	 * chainLevel 1, timeBonus 2 gives 300 + 1000 + 100*2*3 = 1900, which a multiplier of 2 turns
	 * into 3800.
	 */
	public int computeComboScore(Combo combo) {
		if (canComboGainBonusScore(combo)) {
			combo.score += 200 * combo.chainLevel * combo.count;
			combo.score += 100 * combo.timeBonus * Math.max(1, combo.count - 2);
			combo.score *= getScoreMultiplier();
		}
		Log.i(getClass().getSimpleName(), combo.toString());
		return combo.score;
	}

	public float computeGroundHeightChange(Combo combo) {
		return combo.count * GROUND_CHANGE_PER_CUBE;
	}

	protected Statistics createStatistics() {
		return new Statistics(this);
	}

	/**
	 * Finishing states freeze statistics first, so the highscore post, achievements and listeners
	 * all see final values. The cache is published after that.
	 */
	public void enterState(State state) {
		switch (state) {
		case Countdown:
			// The countdown lasts 4 seconds of update time before Running.
			timeout = 4;
			break;
		case Won:
		case Lost:
		case Finished:
			getStatistics().finish();

			HighscoreHandler.postScore(getConfig(), getStatistics());
			getAchievementWatcher().onGameFinished(state, getStatistics());
			for (Listener l : listeners)
				l.onGameFinished(state, getStatistics());

			HighscoreHandler.publishCache();
			break;
		default:
			break;
		}
	}

	/**
	 * onBuffsChanged runs first so scoreMultiplier is already updated when listeners and playfield
	 * objects are told. A playfield must be set.
	 */
	protected void fireBuffsChanged(Iterable<Buff> buffs) {
		onBuffsChanged(buffs);
		for (Listener l : listeners())
			l.onBuffsChanged(getBuffs());
		for (GameObject o : getPlayfield().getObjects())
			o.onBuffsChanged(getBuffs());
	}

	public AchievementWatcher getAchievementWatcher() {
		return achievementWatcher;
	}
	
	public Iterable<Buff> getBuffs() {
		return buffs;
	}

	public Iterable<ComboEvaluator> getComboEvaluators() {
		return comboEvaluators;
	}

	public LevelConfiguration getConfig() {
		return config;
	}

	/**
	 * Returns the remaining cube count of the spawn pool, as it is displayed
	 * to the player.
	 * 
	 * @return the displayed count of remaining cubes.
	 */
	public int getCubesRemaining() {
		return spawnPool.getDisplayCount();
	}
	
	/**
	 * Example: 3 cubes give 100 and 5 give 300; 2 cubes give 0.
	 */
	public int getDefaultComboBaseScore(Combo combo) {
		return 100 * (combo.count - 2);
	}

	public Map<String, Integer> getFriendScores() {
		if (friendscores == null)
			friendscores = new HashMap<String, Integer>();
		return friendscores;
	}

	public float getGroundHeight() {
		return ground;
	}

	public float getHeightLimitCubes() {
		return heightLimitCubes;
	}

	public float getHeightLimitGround() {
		return heightLimitGround;
	}

	public Playfield getPlayfield() {
		return playfield;
	}

	/**
	 * Scans column x from the top for the highest object. If the column is empty, y ends at -1 and
	 * becomes 6; an idle object at 3 gives 10. A moving object instead adds its tile height plus
	 * dy. The result is never below the map row at the top of the visible screen above the player.
	 */
	public int getPreferredSpawnY(int x, int dy) {
		float screenHeight = getPlayfield().getPlayer().getTop() + getPlayfield().screen2mapY(Globals.getScreenH());

		int y = getPlayfield().getHeight();
		GameObject o = null;
		while (--y >= 0) {
			o = getPlayfield().getObjectAt(x, y);
			if (o != null)
				break;
		}
		y += o == null || o.isIdle() ? 7 : o.getTileHeight() + dy;
		return Math.max(y, (int) screenHeight);
	}

	public int getScore() {
		return score;
	}

	public float getScoreMultiplier() {
		return scoreMultiplier;
	}

	public SpawnPool getSpawnPool() {
		return spawnPool;
	}

	public float getSpawnTimeModifier(SpawnPool p) {
		// Example: 3 objects give 2 and a modifier of 0.4. At 6 or more objects it is always 1.
		int objects = getPlayfield().getObjectsCount() - 1;
		float health = 5;
		if (objects < health)
			return objects * 1f / health;
		return 1;
	}

	public Statistics getStatistics() {
		return statistics;
	}

	public float getTimeElapsed() {
		return timeElapsed;
	}

	public float getTimeLeft() {
		return time;
	}

	public boolean hasCubeAmount() {
		return hasCubesAmount;
	}

	public boolean hasHeightLimit() {
		return hasHeightLimit;
	}
	
	public boolean hasRecentlySpawnedObjects() {
		return !recentlySpawnedObjects.isEmpty();
	}

	public boolean hasScore() {
		return hasScore;
	}

	public boolean hasTimeLimit() {
		return hasTimeLimit;
	}

	protected void init() {
		statistics = createStatistics();

		spawnPool.init(playfield);
	}

	/**
	 * The combo takes the highest chain level among its cubes and copies it back to all of them.
	 * Non-chain combos within TIME_COMBO_MAX_DELAY step timeComboLevel up and slower ones reset
	 * it. A combo that cannot gain bonus score gets the level but then gives that step back. Chain
	 * combos reuse the current level unchanged.
	 */
	public void initCombo(Combo combo) {
		for (ComboObject o : combo.cubes) {
			if (o.chainLevel > combo.chainLevel)
				combo.chainLevel = o.chainLevel;
		}
		
		if (combo.chainLevel > 0) {
			for (ComboObject o : combo.cubes) {
				o.chainLevel = combo.chainLevel;
			}
		}

		// Time
		if (combo.chainLevel == 0) {
			if(lastComboTime < TIME_COMBO_MAX_DELAY)
				timeComboLevel++;
			else
				timeComboLevel = 0;
			
			combo.timeBonus = timeComboLevel;
			
			if (!canComboGainBonusScore(combo))
				timeComboLevel--;
		} else
			combo.timeBonus = timeComboLevel;

		// Every combo restarts the delay clock, chained ones included.
		lastComboTime = 0;
		
		// Score
		combo.score = computeComboScore(combo);
		
		// Gold
		combo.gold = computeGroundHeightChange(combo);
	}

	public void leaveState(State state) {
		
	}

	public Iterable<Listener> listeners() {
		return listeners;
	}

	/**
	 * Multipliers compound: buffs of 2 and 1.5 give 3.
	 */
	public void onBuffsChanged(Iterable<Buff> buffs) {
		scoreMultiplier = 1;
		for (Buff b : buffs)
			if (BUFF_TYPE_SCORE_MULTIPLIER.equals(b.getType()))
				scoreMultiplier *= b.getValue();
	}

	/**
	 * This is called by solveCombo(). Gives children notice, that this combo
	 * occured, and success/fail events can be fired.<br>
	 * All listeners are asked to handle this combo.
	 * 
	 * @param combo
	 *            the combo
	 */
	protected void onCombo(Combo combo) {
		for (Rules.Listener l : listeners())
			l.onCombo(combo);
	}

	/**
	 * Each listener also gets the new remaining count after a spawn.
	 */
	protected void onCubeSpawned(GameObject cube, int x, int y) {

		for (Rules.Listener l : listeners()) {
			l.onCubeSpawned(cube);
			l.onProgressUpdate(getCubesRemaining());
		}
	}

	/**
	 * Only applies to levels with a height limit.
	 */
	public void onObjectWarningTimer(GameObject cube, float time) {
		if (hasHeightLimit() && time > WARNING_TIME)
			getPlayfield().setState(State.Lost);
	}

	/**
	 * A timeout of 0 makes the next update run the end-phase teardown at once.
	 */
	public void onObjectsRemoved() {
		if (spawnPool.isDone() && !getPlayfield().checkIfAnyCombosPossible()) {
			getPlayfield().setState(State.Ending);
			timeout = 0;
		}
	}

	protected void performSpecialEffect(Combo combo, Object specialInstance) {
		
	}
	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void setAchievementWatcher(AchievementWatcher achievementWatcher) {
		this.achievementWatcher = achievementWatcher;
		// Requires a non-null watcher and the config set in the constructor.
		this.achievementWatcher.initLevel(getConfig(), this);
	}

	/**
	 * Sets the amount of cubes you have to break in order to finish the level.
	 * 
	 * @param cubes
	 *            amount of cubes
	 */
	public void setCubesAmount(int cubes) {
		// Zero or a negative amount disables the cube goal.
		hasCubesAmount = cubes > 0;
		this.cubes = cubes;
	}

	public void setGroundHeight(float groundTarget) {
		this.groundTarget = groundTarget;
	}

	/**
	 * Because ground equals target, updateGroundHeight skips its work: no animation, no limit
	 * check and no listener call.
	 */
	public void setGroundHeightImmediately(float groundHeight) {
		this.ground = groundHeight;
		this.groundTarget = groundHeight;
	}

	public void setHeightLimit(float limitGround, float limitCubes) {
		// Example: (6, 4) is stored as 6 and 6. The limit is active if either value is positive.
		if (limitCubes < limitGround)
			limitCubes = limitGround;
		heightLimitGround = limitGround;
		heightLimitCubes = limitCubes;
		hasHeightLimit = this.heightLimitCubes > 0 || this.heightLimitGround > 0;
	}

	public void setPlayfield(Playfield playfield) {
		this.playfield = playfield;
	}

	public void setScore(int score) {
		// Listeners hear only about real changes.
		if (this.score != score) {
			this.score = score;
			for (Rules.Listener l : listeners())
				l.onScoreChanged(score);
		}
	}

	public void setScoreAvailable(boolean scoreAvailable) {
		this.hasScore = scoreAvailable;
	}

	/**
	 * The new pool is initialised with the current playfield. If the level was winding down, it
	 * goes back to Running so the new pool can spawn.
	 */
	public void setSpawnPool(SpawnPool spawnPool) {
		this.spawnPool = spawnPool;
		this.spawnPool.init(getPlayfield());

		switch (getPlayfield().getState()) {
		case Ending:
		case EndingSoon:
			getPlayfield().setState(State.Running);
			break;
		default:
			break;
		}
	}

	public void setTimeLimit(float time) {
		hasTimeLimit = time > 0;
		this.time = time;
	}

	/**
	 * Score is applied first, so the star check can compare the score before and after this combo.
	 */
	public void solveCombo(Combo combo) {
		addScore(combo.score);
		addGroundHeight(combo.gold);
		getStatistics().addCombo(combo);
		getStatistics().updateScore(score);
		onCombo(combo);

		if (getConfig().hasStars) {
			int[] stars = new int[] { getConfig().star1Score, getConfig().star2Score, getConfig().star3Score };
			// Checks star 3 down to star 1 and announces only the highest threshold this combo
			// crossed. Example: thresholds 1000/2000/3000, score 1800 and a 1500 combo give 3300,
			// so only star 3 is reported.
			for (int i = stars.length; --i >= 0;) {
				int score = stars[i];
				if (score > getScore() - combo.score && score <= getScore()) {
					for (Rules.Listener l : listeners)
						l.onSpecialEffect(combo, SPECIAL_STAR_REACHED, new Integer(i + 1));
					break;
				}
			}
		}
		if (combo.specials != null)
			for (Object specialInstance : combo.specials) {
				performSpecialEffect(combo, specialInstance);
				for (Rules.Listener l : listeners)
					l.onSpecialEffect(combo, specialInstance, null);
			}
	}

	/**
	 * The object is flagged new, placed, set falling, and given a random facing. Listeners are
	 * then notified and it is tracked as recently spawned.
	 */
	public void spawnObjectAt(GameObject cube, int x, int y) {
		cube.setNewObject();
		getPlayfield().add(x, y, cube);
		cube.setState(GameObject.State.Falling);
		cube.setDisplayDirection(Globals.rand.nextBoolean() ? Direction.Left : Direction.Right);
		onCubeSpawned(cube, x, y);
		trackSpawnedObject(cube);
	}

	public void startBgm() {

		// Level music takes precedence over campaign music; when an intro is given, it plays
		// before the loop.
		if (getConfig().soundKey_ingame_loop != null) {
			if (getConfig().soundKey_ingame_intro != null)
				Globals.audiobundle.playIntro(getConfig().soundKey_ingame_intro,
						getConfig().soundKey_ingame_loop);
			else
				Globals.audiobundle.playLoop(getConfig().soundKey_ingame_loop);
		} else if (getConfig().campaign.soundKey_ingame_loop != null) {
			if (getConfig().campaign.soundKey_ingame_intro != null)
				Globals.audiobundle.playIntro(getConfig().campaign.soundKey_ingame_intro,
						getConfig().campaign.soundKey_ingame_loop);
			else
				Globals.audiobundle.playLoop(getConfig().campaign.soundKey_ingame_loop);
		}
	}
	
	public void testCubeInLimits(Cube c) {
		// Alerts an idle cube whose top, lifted by the ground, passes the cube height limit.
		if (hasHeightLimit() && c.isIdle() && c.getTop() + ground > heightLimitCubes)
			c.setAlert();
	}
	
	public void trackSpawnedObject(GameObject o) {
		// The contains check keeps each object listed once.
		if (!recentlySpawnedObjects.contains(o))
			recentlySpawnedObjects.add(o);
	}
	
	public void untrackSpawnedObject(GameObject o) {
		recentlySpawnedObjects.remove(o);
	}
	
	/**
	 * The ground animates in every state, terminal ones included.
	 */
	public void update(float delta) {
		updateGroundHeight(delta);

		switch (getPlayfield().getState()) {
		case OutroPose:
			// OutroPose waits while the player is airborne. Once the player is on row 0, the
			// player strikes the outro pose for 1 second and the level then becomes Finished. The
			// early return still updates achievements.
			switch (getPlayfield().getPlayer().getState()) {
			case Falling:
			case Jumping:
			case DoubleJump:
				break;
			case LevelOutroPose:
				timeout -= delta;
				if (timeout <= 0) {
					getPlayfield().setState(State.Finished);
				}
				break;
			default:
				if (getPlayfield().getPlayer().getY() == 0) {
					getPlayfield().getPlayer().setState(GameObject.State.LevelOutroPose);
					timeout = 1;
				}
			}
			
			getAchievementWatcher().onUpdate(delta);
			return;
		case EndingSoon: 
		case Ending:
			
			// Each time the timeout expires, a round restarts it at 2 seconds, or 1 if no combos
			// remain, and destroys one row of idle objects.
			updateTimers(delta);
			
			// Ending the level
			timeout -= delta;
			if (timeout <= 0) {
				timeout = 2;
				getPlayfield().setState(State.Ending);

				if (!getPlayfield().checkIfAnyCombosPossible())
					timeout /= 2;

				// Only the lowest three rows are searched for idle objects
				int count = 0, tile_y = 0;
				ArrayList<GameObject> objects = new ArrayList<GameObject>();
				// Stops at the first row that has idle objects. count is rebuilt on each pass as
				// the number of non-player objects on the field.
				while (objects.isEmpty() && tile_y < 3) {
					count = 0;
					for (GameObject o : getPlayfield().getObjects()) {
						if (o instanceof Player)
							continue;
						count++;
						if (!o.isIdle() || o.getY() != tile_y)
							continue;
						if (o.getSprite() != null)
							o.getSprite().onStateChanged(GameObject.State.Wobble);
						objects.add(o);
					}
					tile_y++;
				}
				
				if (!objects.isEmpty()) {
					final ArrayList<GameObject> destructionObjects = objects;
					// Destruction fires 0.2 seconds before the next round and skips objects
					// already being destroyed, solved or dead.
					getPlayfield().runTask(new Playfield.Task() {
						float timeout = Rules.this.timeout - 0.2f;

						@Override
						public boolean isDone() {
							return timeout <= 0;
						}

						@Override
						public void update(float delta) {
							timeout -= delta;
							if (timeout <= 0)
								for (GameObject o : destructionObjects) {
									switch (o.getState()) {
									case Destroyed:
									case PreDestroying:
									case PreComboSolving:
									case ComboSolving:
									case Dead:
										break;
									default:
										o.setState(GameObject.State.Destroyed);
										getAchievementWatcher().onObjectDestroyedOnLevelEnd(o);
									}
								}
						}
					});
				} else if (count == 1 && getPlayfield().getPlayer().isCarrying()) {
					// When the only non-player object is the one the player carries, it is
					// destroyed and released.
					Player p = getPlayfield().getPlayer();
					p.getGrabbedObject().setState(GameObject.State.Destroyed);
					
					getAchievementWatcher().onObjectDestroyedOnLevelEnd(p.getGrabbedObject());
					p.looseGrabbedObject();
				}
				
				// No non-player objects are left, so the outro begins.
				if (count == 0)
					getPlayfield().setState(State.OutroPose);
			}
			break;
		case Countdown:

			timeout -= delta;
			if (timeout <= 0) {
				getPlayfield().setState(State.Running);
			}
			break;
		case Running:
			
			updateTimers(delta);
			
			// Check spawning

			boolean finished = updateSpawnPools(delta);
			// The end phase starts only after spawning is done and no recently spawned objects
			// remain. It uses the configured delay if combos are still possible, otherwise 4
			// seconds.
			if (finished && !hasRecentlySpawnedObjects()) {
				if(getPlayfield().checkIfAnyCombosPossible())
					timeout = getConfig().timeBeforeEndPhase;
				else
					timeout = 4;
				getPlayfield().setState(State.EndingSoon);
			}

			break;
		case Won:
		case Lost:
		case Finished:
			break;
		default:
			// Any state not handled above is forced to Running.
			getPlayfield().setState(State.Running);
			break;
		}
		getAchievementWatcher().onUpdate(delta);
	}

	/**
	 * Iterating backward keeps removals from skipping entries. A buff is removed when its update
	 * returns true.
	 */
	protected void updateBuffs(float delta) {
		boolean modified = false;
		int c = buffs.size();
		while (--c >= 0) {
			if (buffs.get(c).update(delta)) {
				buffs.remove(c);
				modified = true;
			}
		}
		if (modified)
			fireBuffsChanged(buffs);
	}

	/**
	 * Example: ground 0, target 0.5, deltas of 0.3 give 0.3 and then 0.6, which is clamped to 0.5.
	 * Limits are checked only once the ground settles, and listeners are told on each frame it
	 * moves.
	 */
	protected void updateGroundHeight(float delta) {
		if (ground != groundTarget) {
			if (ground < groundTarget) {
				float grounddelta = delta * GROUND_GROW_PER_SEC;
				ground += grounddelta;
				if (ground > groundTarget)
					ground = groundTarget;
			}
			if (ground > groundTarget) {
				float grounddelta = delta * GROUND_GROW_PER_SEC;
				ground -= grounddelta;
				if (ground < groundTarget)
					ground = groundTarget;
			}
			if (ground == groundTarget && hasHeightLimit()) {
				if (ground >= heightLimitGround)
					getPlayfield().setState(State.Lost);

				for (GameObject c : getPlayfield().getObjects())
					if (c instanceof Cube)
						testCubeInLimits((Cube) c);

			}
			for (Rules.Listener l : listeners())
				l.onGroundHeightChanged(ground, groundTarget);
		}
	}
	
	/**
	 * Called only from Running and the ending states, so buffs and the special-combo block do not
	 * run down during the countdown or the outro.
	 */
	protected void updateTimers(float delta) {
		timeElapsed += delta;
		lastComboTime += delta;
		if(specialComboTimeout != 0) {
			specialComboTimeout -= delta;
			if(specialComboTimeout < 0)
				specialComboTimeout = 0;
		}
		updateBuffs(delta);
	}

	public boolean validateCombo(Combo sol) {
		// Accepts every combo unless a subclass overrides it.
		return true;
	}

	/**
	 * Receives every score, combo, spawn, buff, ground and end-of-game notification raised by
	 * these rules.
	 */
	public static interface Listener {
		public void onBuffsChanged(Iterable<Buff> buffs);

		public void onCombo(Combo combo);

		public void onCubeSpawned(GameObject cube);

		public void onGameFinished(State s, Statistics statistics);

		public void onGroundHeightChanged(float height, float targetHeight);

		public void onProgressUpdate(int cubesRemaining);

		public void onScoreAdded(int scoreAdded);

		public void onScoreChanged(int newScore);

		public void onSpecialEffect(Combo combo, Object specialInstance, Object data);
	}

}
