/*
 * Defines the fifty-level Homelands episode on top of Campaign. The constructor hands over the
 * level names in list order and sets the three sound keys. The overrides supply DefaultRules, a
 * VikingAchievementWatcher and the Homelands cube types, and each createLevel method returns a new
 * LevelConfiguration. The level settings climb with the level's position n in the name list,
 * following the curves noted in the first level, so neighbouring levels differ only by small
 * steps. A few levels also wrap their pool in a SpawnPool.Join or set a level-specific achievement
 * watcher.
 */
package com.hg.viking.game.viking.homelands;

import com.hg.viking.R;
import com.hg.viking.game.AchievementWatcher;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Rules;
import com.hg.viking.game.SpawnPool;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.cubes.Rock;
import com.hg.viking.game.cubes.Runestone;
import com.hg.viking.game.viking.DefaultRules;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.scenes.HintScene;

import java.util.List;

/**
 * Homelands campaign (episode 1): lists its levels, sets music keys and builds one
 * LevelConfiguration per level through the createLevel... methods below.
 */
public class HomelandsCampaign extends Campaign
{

	/**
	 * The 1-based position of each name matches the number in the watcher class its create method
	 * uses: LevelMeatPit is sixth and takes HomelandsLevel06AchievementWatcher.
	 * LevelStairsToValhalla is the fiftieth and last name before the closing null.
	 */
	public HomelandsCampaign()
	{
		// Every name here has a createXxx method of the same name below. The levels have no
		// leaderboards, so getLeaderBoardIdForLevel gives 0 for each.
		super( "homelands", 
				"LevelCrateRows", 
				"LevelReachTheTop", 
				"LevelTwoTowers", 
				"LevelRuneCombo", 
				"LevelRandom1", 
				"LevelMeatPit", 
				"LevelLeftAndRight", 
				"LevelRandom2", 
				"LevelTwoPairs", 
				"LevelSymmetry", 
				"LevelRandom3", 
				"LevelRightChoice", 
				"LevelDigOut", 
				"LevelRandom4", 
				"LevelRescueCrates", 
				"LevelHighTowers", 
				"LevelRandom5", 
				"LevelOdinsWall", 
				"LevelRandom6", 
				"LevelTheCell", 
				"LevelHighRocks", 
				"LevelRandom7", 
				"LevelCliffsOfLoki", 
				"LevelRandom8", 
				"LevelRandom9", 
				"LevelBuriedThor", 
				"LevelRandom10", 
				"LevelSkyJumper", 
				"LevelRandom11", 
				"LevelNew1", 
				"LevelRandom12", 
				"LevelNew2", 
				"LevelRandom13", 
				"LevelNew3", 
				"LevelRandom14", 
				"LevelRockTowers", 
				"LevelRandom15", 
				"LevelRockyHurdles", 
				"LevelRandom16", 
				"LevelThePit", 
				"LevelRockPits", 
				"LevelRandom17", 
				"LevelArmageddon", 
				"LevelBridge", 
				"LevelBridge2", 
				"LevelRandom18", 
				"LevelRandom19", 
				"LevelRandom20", 
				"LevelRockDigger", 
				"LevelStairsToValhalla", 
				null );
		
		// Homelands sound keys for the in-game intro, the in-game loop and the level-select loop.
		soundKey_ingame_intro = "intro";
		soundKey_ingame_loop = "ingameloop";
		soundKey_levelselect_loop = "levelselectloop";
	}

	/**
	 * Every Homelands level uses the shared DefaultRules.
	 */
	@Override
	public Rules createRules( LevelConfiguration configuration )
	{
		// Builds a new DefaultRules from the configuration passed in on every call.
		return new DefaultRules( configuration );
	}
	
	/**
	 * Every level gets its own fresh VikingAchievementWatcher, unless its create method sets a
	 * level watcher in config.achievementWatcher.
	 */
	@Override
	public AchievementWatcher createAchievementWatcher( LevelConfiguration configuration )
	{
		// The configuration argument is not read here.
		return new VikingAchievementWatcher();
	}


	/**
	 * Limits the cube types this campaign accepts to the Homelands set defined on Cube.Type.
	 */
	@Override
	public List<Cube.Type> getAllowedCubeTypes()
	{
		// Returns the same static list object on every call, not a copy.
		return Cube.Type.HomelandTypes;
	}

	
	/**
	 * Crate Rows, the first level and the only one here that sets config.intro.
	 */
	public LevelConfiguration createLevelCrateRows()
	{
		// Level 1 of 50. Levels 1 to 5 draw only Chest, Barrel and Ham; Fish joins at level 6 and
		// Sheep at level 16. Level 35 alone drops Barrel and Ham.
		LevelConfiguration config = new LevelConfiguration();
		// Falling speed is 3.0 + 0.1 × (n − 1) in every level: 3.0 here, 5.0 at level 21, 7.9 at
		// level 50.
		config.fallingSpeed = 3.0f;
		// Every level whose name starts with Random uses level_empty; all the other levels use a
		// map of their own.
		config.map = R.drawable.level_crate_rows;
		
		config.intro = true;
		// Only the first four levels set a hintFile.
		config.hintFile = HintScene.Name.hint_run_n_combo;
		
		// Star k fits k × (2400 + 120 × (n − 1)), rounded to the nearest 100; at n = 1 this gives
		// exactly 2400, 4800 and 7200.
		config.star1Score = 2400;
		config.star2Score = 4800;
		config.star3Score = 7200;
		
		// Every level calls setSpawnArea(0, 14). The first Random argument is n + 19, so 20 here
		// and 69 at level 50. Difficulty is 0.3 + 0.012 × (n − 1) rounded to two places. The spawn
		// rate drops by 0.1 every three or four levels, from 3.0 down to 1.5.
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 20, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham ).setDifficulty( 0.3f ).setSpawnRate( 3.0f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Reach The Top
	 */
	public LevelConfiguration createLevelReachTheTop()
	{
		// Level 2: the values below come from the level 1 curves with n = 2.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.1f;
		config.map = R.drawable.level_reach_the_top;
		
		config.hintFile = HintScene.Name.hint_jump_n_pickup;
		
		// Rounding shows here: 2520 → 2500, 5040 → 5000 and 7560 → 7600, so star 3 is not exactly
		// three times star 1.
		config.star1Score = 2500;
		config.star2Score = 5000;
		config.star3Score = 7600;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 21, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham ).setDifficulty( 0.31f ).setSpawnRate( 3.0f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Two Towers
	 */
	public LevelConfiguration createLevelTwoTowers()
	{
		// Level 3: falling speed 3.2, difficulty 0.3 + 0.024 = 0.324 → 0.32, and the first spawn
		// rate below 3.0, which stays at 2.9 through level 6.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.2f;
		config.map = R.drawable.level_two_towers;
		
		config.hintFile = HintScene.Name.hint_doublej_n_pickside;
		
		config.star1Score = 2600;
		config.star2Score = 5300;
		config.star3Score = 7900;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 22, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham ).setDifficulty( 0.32f ).setSpawnRate( 2.9f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Rune Combo
	 */
	public LevelConfiguration createLevelRuneCombo()
	{
		// Level 4, the last level that sets a hintFile.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.3f;
		config.map = R.drawable.level_rune_combo;
		
		config.hintFile = HintScene.Name.hint_god_runes;
		
		// The base is 2400 + 120 × 3 = 2760, giving 2800, 5520 → 5500 and 8280 → 8300.
		config.star1Score = 2800;
		config.star2Score = 5500;
		config.star3Score = 8300;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Join
				(
						new SpawnPool.Random( 23, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham ).setDifficulty( 0.34f ).setSpawnRate( 2.9f ).setSpawnArea( 0, 14 ),
						new SpawnPool.RandomPool( new Runestone('O'), new Runestone('D'), new Runestone('I'), new Runestone('N') )
				)
		  };
		
		return config;
	}
	
	/**
	 * Random 1
	 */
	public LevelConfiguration createLevelRandom1()
	{
		// Level 5, the first Random level; it still uses the three-type pool of levels 1 to 4, and
		// its difficulty is 0.348 → 0.35.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.4f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 2900;
		config.star2Score = 5800;
		config.star3Score = 8600;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 24, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham ).setDifficulty( 0.35f ).setSpawnRate( 2.9f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Meat Pit
	 */
	public LevelConfiguration createLevelMeatPit()
	{
		// Level 6, where Fish joins the pool; the base 2400 + 120 × 5 = 3000 gives exact
		// thresholds.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.5f;
		config.map = R.drawable.level_meat_pit;
		
		// The 06 in the class name matches this level's sixth place in the constructor list; each
		// numbered watcher below does the same.
		config.achievementWatcher = new HomelandsLevel06AchievementWatcher();
		
		config.star1Score = 3000;
		config.star2Score = 6000;
		config.star3Score = 9000;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 25, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.36f ).setSpawnRate( 2.9f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Left And Right
	 */
	public LevelConfiguration createLevelLeftAndRight()
	{
		// Level 7: the spawn rate steps down to 2.8 and stays there through level 9.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.6f;
		config.map = R.drawable.level_left_and_right;
		
		config.star1Score = 3100;
		config.star2Score = 6200;
		config.star3Score = 9400;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 26, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.37f ).setSpawnRate( 2.8f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 2
	 */
	public LevelConfiguration createLevelRandom2()
	{
		// Level 8: 3240 rounds to 3200, but its double 6480 rounds to 6500, so star 2 can differ
		// from twice star 1 by 100.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.7f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 3200;
		config.star2Score = 6500;
		config.star3Score = 9700;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 27, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.38f ).setSpawnRate( 2.8f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Two Pairs
	 */
	public LevelConfiguration createLevelTwoPairs()
	{
		// Level 9: difficulty 0.3 + 0.096 = 0.396 rounds to 0.40, written 0.4f, and star 3 is
		// 10080 → 10100.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.8f;
		config.map = R.drawable.level_two_pairs;
		
		config.star1Score = 3400;
		config.star2Score = 6700;
		config.star3Score = 10100;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 28, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.4f ).setSpawnRate( 2.8f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Symmetry
	 */
	public LevelConfiguration createLevelSymmetry()
	{
		// Level 10: falling speed 3.9 and spawn rate 2.7, which holds through level 12.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.9f;
		config.map = R.drawable.level_symmetry;
		
		config.star1Score = 3500;
		config.star2Score = 7000;
		config.star3Score = 10400;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 29, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.41f ).setSpawnRate( 2.7f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 3
	 */
	public LevelConfiguration createLevelRandom3()
	{
		// Level 11: falling speed reaches 4.0, and the base 2400 + 1200 = 3600 gives exact
		// thresholds 3600, 7200 and 10800.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.0f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 3600;
		config.star2Score = 7200;
		config.star3Score = 10800;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 30, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.42f ).setSpawnRate( 2.7f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Right Choice
	 */
	public LevelConfiguration createLevelRightChoice()
	{
		// Level 12: the base is 3720, giving 3700, 7440 → 7400 and 11160 → 11200.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.1f;
		config.map = R.drawable.level_right_choice;
		
		config.star1Score = 3700;
		config.star2Score = 7400;
		config.star3Score = 11200;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 31, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.43f ).setSpawnRate( 2.7f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Dig Out
	 */
	public LevelConfiguration createLevelDigOut()
	{
		// Level 13: the spawn rate falls to 2.6 through level 15, and the difficulty is 0.444 →
		// 0.44.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.2f;
		config.map = R.drawable.level_dig_out;
		
		config.star1Score = 3800;
		config.star2Score = 7700;
		config.star3Score = 11500;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 32, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.44f ).setSpawnRate( 2.6f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 4
	 */
	public LevelConfiguration createLevelRandom4()
	{
		// Level 14: difficulty 0.456 → 0.46; stars 3960 → 4000, 7920 → 7900 and 11880 → 11900.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.3f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 4000;
		config.star2Score = 7900;
		config.star3Score = 11900;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 33, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.46f ).setSpawnRate( 2.6f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Rescue Crates
	 */
	public LevelConfiguration createLevelRescueCrates()
	{
		// Level 15, the last level with the four-type pool and the second with its own watcher
		// class.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.4f;
		config.map = R.drawable.level_rescue_crates;
		
		config.achievementWatcher = new HomelandsLevel15AchievementWatcher();
		
		config.star1Score = 4100;
		config.star2Score = 8200;
		config.star3Score = 12200;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 34, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish ).setDifficulty( 0.47f ).setSpawnRate( 2.6f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * High Towers
	 */
	public LevelConfiguration createLevelHighTowers()
	{
		// Level 16: Sheep joins the pool, the spawn rate drops to 2.5 through level 19, and the
		// base 4200 is exact.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.5f;
		config.map = R.drawable.level_high_towers;
		
		config.star1Score = 4200;
		config.star2Score = 8400;
		config.star3Score = 12600;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 35, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.48f ).setSpawnRate( 2.5f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 5
	 */
	public LevelConfiguration createLevelRandom5()
	{
		// Level 17: stars 4320 → 4300, 8640 → 8600 and 12960 → 13000.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.6f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 4300;
		config.star2Score = 8600;
		config.star3Score = 13000;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 36, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.49f ).setSpawnRate( 2.5f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Odins Wall
	 */
	public LevelConfiguration createLevelOdinsWall()
	{
		// Level 18: the second Runestone level, with the same letters as level 4; difficulty 0.504
		// → 0.50, written 0.5f.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.7f;
		config.map = R.drawable.level_odins_wall;
		
		config.star1Score = 4400;
		config.star2Score = 8900;
		config.star3Score = 13300;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Join
				(
						new SpawnPool.Random( 37, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.5f ).setSpawnRate( 2.5f ).setSpawnArea( 0, 14 ),
						new SpawnPool.RandomPool( new Runestone('O'), new Runestone('D'), new Runestone('I'), new Runestone('N') )
				)
		  };
		
		return config;
	}
	
	/**
	 * Random 6
	 */
	public LevelConfiguration createLevelRandom6()
	{
		// Level 19: difficulty 0.516 → 0.52; stars 4560 → 4600, 9120 → 9100 and 13680 → 13700.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.8f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 4600;
		config.star2Score = 9100;
		config.star3Score = 13700;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 38, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.52f ).setSpawnRate( 2.5f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * The Cell
	 */
	public LevelConfiguration createLevelTheCell()
	{
		// Level 20: spawn rate 2.4 through level 22; stars 4680 → 4700, 9360 → 9400 and 14040 →
		// 14000.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.9f;
		config.map = R.drawable.level_the_cell;
		
		config.star1Score = 4700;
		config.star2Score = 9400;
		config.star3Score = 14000;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 39, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.53f ).setSpawnRate( 2.4f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * High Rocks
	 */
	public LevelConfiguration createLevelHighRocks()
	{
		// Level 21: falling speed 5.0 and exact thresholds from the base 4800, plus its own
		// watcher class.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.0f;
		config.map = R.drawable.level_high_rocks;
		
		config.achievementWatcher = new HomelandsLevel21AchievementWatcher();
		
		config.star1Score = 4800;
		config.star2Score = 9600;
		config.star3Score = 14400;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 40, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.54f ).setSpawnRate( 2.4f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 7
	 */
	public LevelConfiguration createLevelRandom7()
	{
		// Level 22: stars 4920 → 4900, 9840 → 9800 and 14760 → 14800.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.1f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 4900;
		config.star2Score = 9800;
		config.star3Score = 14800;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 41, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.55f ).setSpawnRate( 2.4f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Cliffs Of Loki
	 */
	public LevelConfiguration createLevelCliffsOfLoki()
	{
		// Level 23: Runestones lettered L, O, K and I, spawn rate 2.3 through level 25, and stars
		// 5040 → 5000, 10080 → 10100 and 15120 → 15100.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.2f;
		config.map = R.drawable.level_cliffs_of_loki;
		
		config.star1Score = 5000;
		config.star2Score = 10100;
		config.star3Score = 15100;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Join
				(
						new SpawnPool.Random( 42, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.56f ).setSpawnRate( 2.3f ).setSpawnArea( 0, 14 ),
						new SpawnPool.RandomPool( new Runestone('L'), new Runestone('O'), new Runestone('K'), new Runestone('I') )
				)
		  };
		
		return config;
	}
	
	/**
	 * Random 8
	 */
	public LevelConfiguration createLevelRandom8()
	{
		// Level 24: difficulty 0.576 → 0.58; stars 5160 → 5200, 10320 → 10300 and 15480 → 15500.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.3f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 5200;
		config.star2Score = 10300;
		config.star3Score = 15500;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 43, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.58f ).setSpawnRate( 2.3f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 9
	 */
	public LevelConfiguration createLevelRandom9()
	{
		// Level 25, one of only two Random levels with their own watcher class; the other is level
		// 35.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.4f;
		config.map = R.drawable.level_empty;
		
		config.achievementWatcher = new HomelandsLevel25AchievementWatcher();
		
		config.star1Score = 5300;
		config.star2Score = 10600;
		config.star3Score = 15800;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 44, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.59f ).setSpawnRate( 2.3f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Buried Thor
	 */
	public LevelConfiguration createLevelBuriedThor()
	{
		// Level 26: Runestones lettered T, H, O and R, spawn rate 2.2 through level 29, difficulty
		// exactly 0.6, and base 5400.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.5f;
		config.map = R.drawable.level_buried_thor;
		
		config.star1Score = 5400;
		config.star2Score = 10800;
		config.star3Score = 16200;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Join
				(
						new SpawnPool.Random( 45, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.6f ).setSpawnRate( 2.2f ).setSpawnArea( 0, 14 ),
						new SpawnPool.RandomPool( new Runestone('T'), new Runestone('H'), new Runestone('O'), new Runestone('R') )
				)
		  };
		
		return config;
	}
	
	/**
	 * Random 10
	 */
	public LevelConfiguration createLevelRandom10()
	{
		// Level 27: stars 5520 → 5500, 11040 → 11000 and 16560 → 16600.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.6f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 5500;
		config.star2Score = 11000;
		config.star3Score = 16600;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 46, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.61f ).setSpawnRate( 2.2f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Sky Jumper
	 */
	public LevelConfiguration createLevelSkyJumper()
	{
		// Level 28: stars 5640 → 5600, 11280 → 11300 and 16920 → 16900.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.7f;
		config.map = R.drawable.level_sky_jumper;
		
		config.star1Score = 5600;
		config.star2Score = 11300;
		config.star3Score = 16900;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 47, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.62f ).setSpawnRate( 2.2f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 11
	 */
	public LevelConfiguration createLevelRandom11()
	{
		// Level 29: difficulty 0.636 → 0.64; stars 5760 → 5800, 11520 → 11500 and 17280 → 17300.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.8f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 5800;
		config.star2Score = 11500;
		config.star3Score = 17300;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 48, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.64f ).setSpawnRate( 2.2f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * New 1
	 */
	public LevelConfiguration createLevelNew1()
	{
		// Level 30: spawn rate 2.1 through level 32; stars 5880 → 5900, 11760 → 11800 and 17640 →
		// 17600.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.9f;
		config.map = R.drawable.level_new_1;
		
		config.star1Score = 5900;
		config.star2Score = 11800;
		config.star3Score = 17600;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 49, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.65f ).setSpawnRate( 2.1f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 12
	 */
	public LevelConfiguration createLevelRandom12()
	{
		// Level 31: falling speed 6.0 and exact thresholds from the base 6000.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.0f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 6000;
		config.star2Score = 12000;
		config.star3Score = 18000;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 50, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.66f ).setSpawnRate( 2.1f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * New 2
	 */
	public LevelConfiguration createLevelNew2()
	{
		// Level 32: stars 6120 → 6100, 12240 → 12200 and 18360 → 18400.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.1f;
		config.map = R.drawable.level_new_2;
		
		config.star1Score = 6100;
		config.star2Score = 12200;
		config.star3Score = 18400;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 51, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.67f ).setSpawnRate( 2.1f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 13
	 */
	public LevelConfiguration createLevelRandom13()
	{
		// Level 33: spawn rate 2.0 through level 35; stars 6240 → 6200, 12480 → 12500 and 18720 →
		// 18700.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.2f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 6200;
		config.star2Score = 12500;
		config.star3Score = 18700;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 52, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.68f ).setSpawnRate( 2.0f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * New 3
	 */
	public LevelConfiguration createLevelNew3()
	{
		// Level 34: difficulty 0.696 → 0.70, written 0.7f; stars 6360 → 6400, 12720 → 12700 and
		// 19080 → 19100.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.3f;
		config.map = R.drawable.level_new_3;
		
		config.star1Score = 6400;
		config.star2Score = 12700;
		config.star3Score = 19100;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 53, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.7f ).setSpawnRate( 2.0f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 14
	 */
	public LevelConfiguration createLevelRandom14()
	{
		// Level 35 keeps the curves but, unlike every other level, leaves Barrel and Ham out of
		// its pool.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.4f;
		config.map = R.drawable.level_empty;
		
		config.achievementWatcher = new HomelandsLevel35AchievementWatcher();
		
		config.star1Score = 6500;
		config.star2Score = 13000;
		config.star3Score = 19400;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 54, Cube.Type.Fish, Cube.Type.Sheep, Cube.Type.Chest ).setDifficulty( 0.71f ).setSpawnRate( 2.0f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Rock Towers
	 */
	public LevelConfiguration createLevelRockTowers()
	{
		// Level 36: spawn rate 1.9 through level 39, and exact thresholds from the base 6600.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.5f;
		config.map = R.drawable.level_rock_towers;
		
		config.star1Score = 6600;
		config.star2Score = 13200;
		config.star3Score = 19800;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 55, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.72f ).setSpawnRate( 1.9f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 15
	 */
	public LevelConfiguration createLevelRandom15()
	{
		// Level 37: stars 6720 → 6700, 13440 → 13400 and 20160 → 20200.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.6f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 6700;
		config.star2Score = 13400;
		config.star3Score = 20200;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 56, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.73f ).setSpawnRate( 1.9f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Rocky Hurdles
	 */
	public LevelConfiguration createLevelRockyHurdles()
	{
		// Level 38: stars 6840 → 6800, 13680 → 13700 and 20520 → 20500.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.7f;
		config.map = R.drawable.level_rocky_hurdles;
		
		config.star1Score = 6800;
		config.star2Score = 13700;
		config.star3Score = 20500;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 57, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.74f ).setSpawnRate( 1.9f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 16
	 */
	public LevelConfiguration createLevelRandom16()
	{
		// Level 39: difficulty 0.756 → 0.76; stars 6960 → 7000, 13920 → 13900 and 20880 → 20900.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.8f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 7000;
		config.star2Score = 13900;
		config.star3Score = 20900;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 58, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.76f ).setSpawnRate( 1.9f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * The Pit
	 */
	public LevelConfiguration createLevelThePit()
	{
		// Level 40: spawn rate 1.8 through level 42; stars 7080 → 7100, 14160 → 14200 and 21240 →
		// 21200.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.9f;
		config.map = R.drawable.level_the_pit;
		
		config.star1Score = 7100;
		config.star2Score = 14200;
		config.star3Score = 21200;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 59, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.77f ).setSpawnRate( 1.8f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Rock Pits
	 */
	public LevelConfiguration createLevelRockPits()
	{
		// Level 41: exact thresholds from the base 7200, plus its own watcher class.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.0f;
		config.map = R.drawable.level_rock_pits;
		
		config.achievementWatcher = new HomelandsLevel41AchievementWatcher();
		
		config.star1Score = 7200;
		config.star2Score = 14400;
		config.star3Score = 21600;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 60, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.78f ).setSpawnRate( 1.8f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 17
	 */
	public LevelConfiguration createLevelRandom17()
	{
		// Level 42: stars 7320 → 7300, 14640 → 14600 and 21960 → 22000.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.1f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 7300;
		config.star2Score = 14600;
		config.star3Score = 22000;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 61, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.79f ).setSpawnRate( 1.8f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Armageddon
	 */
	public LevelConfiguration createLevelArmageddon()
	{
		// Level 43: the spawn rate drops to 1.7 through level 46, and the difficulty is 0.804 →
		// 0.80. It is the first of three levels in a row with their own watcher class.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.2f;
		config.map = R.drawable.level_armageddon;
		
		config.achievementWatcher = new HomelandsLevel43AchievementWatcher();
		
		config.star1Score = 7400;
		config.star2Score = 14900;
		config.star3Score = 22300;
		
		// The only Join that pairs the Random pool with Rocks rather than Runestones, six of them,
		// and the only pool in the campaign with setCounterHidden(true).
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Join
				(
						new SpawnPool.Random( 62, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.8f ).setSpawnRate( 1.7f ).setSpawnArea( 0, 14 ),
						new SpawnPool.RandomPool( new Rock(), new Rock(), new Rock(), new Rock(), new Rock(), new Rock() ).setCounterHidden( true )
				)
		  };
		
		return config;
	}
	
	/**
	 * Bridge
	 */
	public LevelConfiguration createLevelBridge()
	{
		// Level 44: difficulty 0.816 → 0.82; stars 7560 → 7600, 15120 → 15100 and 22680 → 22700.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.3f;
		config.map = R.drawable.level_bridge;
		
		config.achievementWatcher = new HomelandsLevel44AchievementWatcher();
		
		config.star1Score = 7600;
		config.star2Score = 15100;
		config.star3Score = 22700;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 63, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.82f ).setSpawnRate( 1.7f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Bridge 2
	 */
	public LevelConfiguration createLevelBridge2()
	{
		// Level 45: stars 7680 → 7700, 15360 → 15400 and 23040 → 23000.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.4f;
		config.map = R.drawable.level_bridge_2;
		
		config.achievementWatcher = new HomelandsLevel45AchievementWatcher();
		
		config.star1Score = 7700;
		config.star2Score = 15400;
		config.star3Score = 23000;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 64, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.83f ).setSpawnRate( 1.7f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 18
	 */
	public LevelConfiguration createLevelRandom18()
	{
		// Level 46: exact thresholds from the base 7800.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.5f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 7800;
		config.star2Score = 15600;
		config.star3Score = 23400;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 65, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.84f ).setSpawnRate( 1.7f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 19
	 */
	public LevelConfiguration createLevelRandom19()
	{
		// Level 47: spawn rate 1.6 through level 49; stars 7920 → 7900, 15840 → 15800 and 23760 →
		// 23800.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.6f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 7900;
		config.star2Score = 15800;
		config.star3Score = 23800;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 66, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.85f ).setSpawnRate( 1.6f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Random 20
	 */
	public LevelConfiguration createLevelRandom20()
	{
		// Level 48, the last Random level: stars 8040 → 8000, 16080 → 16100 and 24120 → 24100.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.7f;
		config.map = R.drawable.level_empty;
		
		config.star1Score = 8000;
		config.star2Score = 16100;
		config.star3Score = 24100;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 67, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.86f ).setSpawnRate( 1.6f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Rock Digger
	 */
	public LevelConfiguration createLevelRockDigger()
	{
		// Level 49, the last level with its own watcher class: difficulty 0.876 → 0.88; stars 8160
		// → 8200, 16320 → 16300 and 24480 → 24500.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.8f;
		config.map = R.drawable.level_rock_digger;
		
		config.achievementWatcher = new HomelandsLevel49AchievementWatcher();
		
		config.star1Score = 8200;
		config.star2Score = 16300;
		config.star3Score = 24500;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 68, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.88f ).setSpawnRate( 1.6f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
	/**
	 * Stairs To Valhalla
	 */
	public LevelConfiguration createLevelStairsToValhalla()
	{
		// Level 50, the end of every curve: falling speed 7.9, first argument 69, difficulty 0.888
		// → 0.89, and the only spawn rate of 1.5.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 7.9f;
		config.map = R.drawable.level_stairs_to_valhalla;
		
		// The base 2400 + 120 × 49 = 8280 gives 8300, 16560 → 16600 and 24840 → 24800.
		config.star1Score = 8300;
		config.star2Score = 16600;
		config.star3Score = 24800;
		
		config.spawnPools = new SpawnPool[]
		  {
				new SpawnPool.Random( 69, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham, Cube.Type.Fish, Cube.Type.Sheep ).setDifficulty( 0.89f ).setSpawnRate( 1.5f ).setSpawnArea( 0, 14 )
		  };
		
		return config;
	}
	
}
