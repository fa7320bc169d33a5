/*
 * Mutable settings for one level, read and written directly through public fields. They cover
 * spawn timing, difficulty, falling speed, allowed cube types, the map, the player spawn cell and
 * star score thresholds. They also hold spawn pools, an optional player, rules and playfield, and
 * sound keys. Fields start from the START_ constants or from fixed defaults.
 */
package com.hg.viking.game;

import com.hg.viking.R;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.scenes.HintScene;

import java.util.List;

public class LevelConfiguration {
	
	public static final float START_DIFFICULTY = .2f;
	public static final float START_FALLING_SPEED = 3.f;
	public static final float START_SPAWN_RATE = 3.f;
	public static final int START_NUMBER_OF_CRATES = 20;
	public static final int START_VARIETY = 1;
	
	/**
	 * Playtime that will pass with no new cubes spawned after start of the level.
	 */
	public float timeBeforeFirstCube = 5;
	public float timeBeforeEndPhase = 10;
	public float difficulty = START_DIFFICULTY;
	public float spawnRate = START_SPAWN_RATE;
	public float fallingSpeed = START_FALLING_SPEED;
	public int numberOfCrates = START_NUMBER_OF_CRATES;
	public int variety = START_VARIETY;
	public AchievementWatcher achievementWatcher;
	
	public List<Cube.Type> allowedCubeTypes;
	
	public int index;
	
	public int map = R.drawable.level_empty;
	public boolean intro = false;
	public Campaign campaign;
	public String name;
	public HintScene.Name hintFile = null;
	
	public int playerSpawnX = 3;
	public int playerSpawnY = 0;
	
	public boolean hasStars = true;
	public int star1Score = 0;
	public int star2Score = 500;
	public int star3Score = 1000;
	
	public int openfeint_LeaderBoardId;
	
	/**
	 * Defaults to an empty array, so it can be iterated without a null check.
	 */
	public SpawnPool[] spawnPools = new SpawnPool[0];
	/**
	 * Null unless a level supplies its own; the same holds for rules and playfield below.
	 */
	public Player player = null;
	public Rules rules = null;
	public Playfield playfield = null;
	
	public String soundKey_ingame_intro = null;
	public String soundKey_ingame_loop = null;

}
