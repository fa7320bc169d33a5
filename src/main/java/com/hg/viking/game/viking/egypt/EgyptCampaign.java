/*
 * Builds the Egypt campaign: the constructor registers thirty level names, sound keys and
 * leaderboard ids, the overrides supply rules, achievement watcher and allowed cube types, and one
 * createLevel method per registered name assembles that level's LevelConfiguration. Each builder
 * fills a new LevelConfiguration with a falling speed, a map drawable, three star thresholds and
 * an array of SpawnPool trees built from List, Random, RandomPool, ByClass, Chain, Join and
 * RandomChain nodes. Twelve builders also call createRules and createPlayfieldFromBitmap so they
 * can add pieces to the field before returning; the other eighteen do not assign those two fields
 * here.
 */
package com.hg.viking.game.viking.egypt;

import com.hg.viking.R;
import com.hg.viking.game.AchievementWatcher;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Rules;
import com.hg.viking.game.SpawnPool;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.cubes.Obelisk;
import com.hg.viking.game.cubes.ObeliskTip;
import com.hg.viking.game.cubes.Rock;
import com.hg.viking.game.cubes.Runestone;
import com.hg.viking.game.cubes.Vase;
import com.hg.viking.game.viking.DefaultRules;
import com.hg.viking.scenes.HintScene;

import java.util.List;

/**
 * Campaign subclass whose builders mix Cube.Type values with piece objects from the cubes package;
 * piece objects are passed as a new instance at every spawn or add, while the same Cube.Type
 * values are reused across many entries.
 */
public class EgyptCampaign extends Campaign
{

	/**
	 * Nothing here is computed: the body only assigns inherited fields and makes registration
	 * calls, and the super call must come first as Java requires.
	 */
	public EgyptCampaign()
	{
		// Level names in play order, with the campaign key "egypt" first and a null as the last
		// argument. Each name has a createX method of the same name in this class, and each name
		// appears once more in the setOpenFeintLeaderBoard calls below, in the same order.
		// Renaming or adding a level means changing the string here, the method name and the
		// leaderboard call together.
		super( "egypt", 
				"LevelEgyptLowPyramid", 
				"LevelEgyptLearningVase", 
				"LevelEgyptFastDecision", 
				"LevelEgyptRollin", 
				"LevelEgyptLearningObelisk", 
				"LevelEgyptGodsWar", 
				"LevelEgyptHighPyramid", 
				"LevelEgyptFragileTombs", 
				"LevelEgyptBullettime", 
				"LevelEgyptPairs", 
				"LevelEgyptOneWall", 
				"LevelEgyptOdinsGrave", 
				"LevelEgyptHinkelisk", 
				"LevelEgyptStairBuilder", 
				"LevelEgyptDropMega", 
				"LevelEgyptCheops", 
				"LevelEgyptBurriedAlive", 
				"LevelEgyptRandom1", 
				"LevelEgyptTetris", 
				"LevelEgyptObeliskRamp", 
				"LevelEgyptChainreaction", 
				"LevelEgyptPorousLine", 
				"LevelEgyptPickVases", 
				"LevelEgyptRandom2", 
				"LevelEgyptCubeStoneRain", 
				"LevelEgyptRainman", 
				"LevelEgyptTowerade", 
				"LevelEgyptAirstack", 
				"LevelEgyptFallingPyramids", 
				"LevelEgyptScatteredObelisk", 
				null );
		
		// The three sound keys are plain strings, so a misspelled key still compiles, unlike the
		// R.drawable map references the builders use.
		soundKey_ingame_intro = "intro_egypt";
		soundKey_ingame_loop = "ingameloop_egypt";
		soundKey_levelselect_loop = "levelselectloop_egypt";

		// Campaign-wide leaderboard id, kept apart from the per-level ids registered next.
		openfeint_campaign_LeaderboardId = 793756;
		
		// Each call ties one level name to its own leaderboard id. The ids rise by 10 per call in
		// list order, from 793396 for the first level to 793686 for the thirtieth (793396 + 29 ×
		// 10), and each name string must match the one passed to super exactly.
		setOpenFeintLeaderBoard( "LevelEgyptLowPyramid", 793396 );
		setOpenFeintLeaderBoard( "LevelEgyptLearningVase", 793406 );
		setOpenFeintLeaderBoard( "LevelEgyptFastDecision", 793416 );
		setOpenFeintLeaderBoard( "LevelEgyptRollin", 793426 );
		setOpenFeintLeaderBoard( "LevelEgyptLearningObelisk", 793436 );
		setOpenFeintLeaderBoard( "LevelEgyptGodsWar", 793446 );
		setOpenFeintLeaderBoard( "LevelEgyptHighPyramid", 793456 );
		setOpenFeintLeaderBoard( "LevelEgyptFragileTombs", 793466 );
		setOpenFeintLeaderBoard( "LevelEgyptBullettime", 793476 );
		setOpenFeintLeaderBoard( "LevelEgyptPairs", 793486 );
		setOpenFeintLeaderBoard( "LevelEgyptOneWall", 793496 );
		setOpenFeintLeaderBoard( "LevelEgyptOdinsGrave", 793506 );
		setOpenFeintLeaderBoard( "LevelEgyptHinkelisk", 793516 );
		setOpenFeintLeaderBoard( "LevelEgyptStairBuilder", 793526 );
		setOpenFeintLeaderBoard( "LevelEgyptDropMega", 793536 );
		setOpenFeintLeaderBoard( "LevelEgyptCheops", 793546 );
		setOpenFeintLeaderBoard( "LevelEgyptBurriedAlive", 793556 );
		setOpenFeintLeaderBoard( "LevelEgyptRandom1", 793566 );
		setOpenFeintLeaderBoard( "LevelEgyptTetris", 793576 );
		setOpenFeintLeaderBoard( "LevelEgyptObeliskRamp", 793586 );
		setOpenFeintLeaderBoard( "LevelEgyptChainreaction", 793596 );
		setOpenFeintLeaderBoard( "LevelEgyptPorousLine", 793606 );
		setOpenFeintLeaderBoard( "LevelEgyptPickVases", 793616 );
		setOpenFeintLeaderBoard( "LevelEgyptRandom2", 793626 );
		setOpenFeintLeaderBoard( "LevelEgyptCubeStoneRain", 793636 );
		setOpenFeintLeaderBoard( "LevelEgyptRainman", 793646 );
		setOpenFeintLeaderBoard( "LevelEgyptTowerade", 793656 );
		setOpenFeintLeaderBoard( "LevelEgyptAirstack", 793666 );
		setOpenFeintLeaderBoard( "LevelEgyptFallingPyramids", 793676 );
		setOpenFeintLeaderBoard( "LevelEgyptScatteredObelisk", 793686 );
	}

	/**
	 * Every call returns a new DefaultRules bound to the given configuration, so two calls never
	 * hand back the same object; the builders that set config.rules themselves obtain it through
	 * this method.
	 */
	@Override
	public Rules createRules( LevelConfiguration configuration )
	{
		return new DefaultRules( configuration );
	}
	
	/**
	 * Returns a new EgyptAchievementWatcher on each call whatever configuration is passed;
	 * createLevelEgyptFragileTombs is the one builder that assigns its own watcher to
	 * config.achievementWatcher instead.
	 */
	@Override
	public AchievementWatcher createAchievementWatcher( LevelConfiguration configuration )
	{
		return new EgyptAchievementWatcher();
	}


	/**
	 * Returns the static Cube.Type.EgyptTypes list itself rather than a copy, so every caller
	 * holds the same list object.
	 */
	@Override
	public List<Cube.Type> getAllowedCubeTypes()
	{
		return Cube.Type.EgyptTypes;
	}

	/**
	 * First level in the constructor's list and the only builder here that sets config.intro; its
	 * spawn plan chains a scripted List ahead of a Random pool.
	 */
	public LevelConfiguration createLevelEgyptLowPyramid()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.0f;
		config.map = R.drawable.level_egypt_low_pyramid;
		
		config.intro = true;
		
		// Thresholds step evenly by 5000 (5000, 10000, 15000); in every builder in this file
		// star1Score < star2Score < star3Score.
		config.star1Score = 5000;
		config.star2Score = 10000;
		config.star3Score = 15000;
		
		// The Chain lists a scripted List first, then a Random pool. The List has 13 entries:
		// Diamonds whose column alternates from the edges inward (0, 14, 1, 13, 2, 12, 3, 11, 4,
		// 10, 5), then Mummies at columns 9 and 4; only the first entry carries 6.0f, the rest
		// 3.0f. The Random pool draws from all five Egypt cube types with difficulty 0.70, spawn
		// rate 2.0 and spawn area 0 to 14, the full column range used throughout this file.
		config.spawnPools = new SpawnPool[] 
		    { 
				new SpawnPool.Chain
				(
						new SpawnPool.List()
						 .spawn( 6.0f, 0, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 14, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 1, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 13, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 2, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 12, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 3, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 11, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 4, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 10, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 5, 0, Cube.Type.Diamond )
						 .spawn( 3.0f, 9, 0, Cube.Type.Mummy )
						 .spawn( 3.0f, 4, 0, Cube.Type.Mummy ),
						 
						new SpawnPool.Random( 30, Cube.Type.Mummy, Cube.Type.Hippo, Cube.Type.Statue, Cube.Type.Diamond, Cube.Type.Scarab )
						 .setDifficulty( 0.70f )
						 .setSpawnRate( 2.0f )
						 .setSpawnArea( 0, 14 )
				)
		    };
		
		
		return config;
	}
	
	/**
	 * High Pyramid
	 */
	public LevelConfiguration createLevelEgyptHighPyramid()
	{
		// No rules or playfield are assigned in this builder; the whole level comes from a single
		// List.
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.0f;
		config.map = R.drawable.level_egypt_high_pyramid;
		
		// Thresholds 20000, 35000 and 40000: the step from star1 to star2 (15000) is three times
		// the step from star2 to star3 (5000).
		config.star1Score = 20000;
		config.star2Score = 35000;
		config.star3Score = 40000;
		
		// One List of 168 entries. The first 120 form twelve groups, each opened by an entry with
		// 8.0f and continued by entries with 0; the early groups start near the middle (columns 6
		// and 8), later ones start further out (2 and 12, then 1 and 13), and none of the twelve
		// uses column 7. The List also sets its own falling speed of 10, twice the config's 5.0f,
		// and a timeout of 0.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.List()
				.spawn( 8.0f, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 8, 0, Cube.Type.Scarab )
				.spawn( 0, 5, 0, Cube.Type.Diamond )
				.spawn( 0, 9, 0, Cube.Type.Mummy )
				.spawn( 0, 4, 0, Cube.Type.Mummy )
				.spawn( 0, 10, 0, Cube.Type.Statue )
				.spawn( 0, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 11, 0, Cube.Type.Scarab )
				.spawn( 0, 2, 0, Cube.Type.Hippo )
				.spawn( 0, 12, 0, Cube.Type.Diamond )
				.spawn( 0, 1, 0, Cube.Type.Scarab )
				.spawn( 0, 13, 0, Cube.Type.Diamond )
				.spawn( 0, 0, 0, Cube.Type.Mummy )
				.spawn( 0, 14, 0, Cube.Type.Mummy )
				.spawn( 0, 0, 0, Cube.Type.Scarab )
				.spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 8.0f, 6, 0, Cube.Type.Statue )
				.spawn( 0, 8, 0, Cube.Type.Mummy )
				.spawn( 0, 5, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Hippo )
				.spawn( 0, 4, 0, Cube.Type.Mummy )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 3, 0, Cube.Type.Statue )
				.spawn( 0, 11, 0, Cube.Type.Mummy )
				.spawn( 0, 2, 0, Cube.Type.Statue )
				.spawn( 0, 12, 0, Cube.Type.Statue )
				.spawn( 0, 1, 0, Cube.Type.Mummy )
				.spawn( 0, 13, 0, Cube.Type.Statue )
				.spawn( 0, 0, 0, Cube.Type.Hippo )
				.spawn( 0, 14, 0, Cube.Type.Statue )
				
				.spawn( 8.0f, 5, 0, Cube.Type.Mummy )
				.spawn( 0, 9, 0, Cube.Type.Scarab )
				.spawn( 0, 4, 0, Cube.Type.Diamond )
				.spawn( 0, 10, 0, Cube.Type.Scarab )
				.spawn( 0, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 2, 0, Cube.Type.Hippo )
				.spawn( 0, 12, 0, Cube.Type.Hippo )
				.spawn( 0, 1, 0, Cube.Type.Diamond )
				.spawn( 0, 13, 0, Cube.Type.Diamond )
				.spawn( 0, 0, 0, Cube.Type.Diamond )
				.spawn( 0, 14, 0, Cube.Type.Scarab )
				
				.spawn( 8.0f, 5, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Diamond )
				.spawn( 0, 4, 0, Cube.Type.Statue )
				.spawn( 0, 10, 0, Cube.Type.Hippo )
				.spawn( 0, 3, 0, Cube.Type.Mummy )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 2, 0, Cube.Type.Mummy )
				.spawn( 0, 12, 0, Cube.Type.Mummy )
				.spawn( 0, 1, 0, Cube.Type.Statue )
				.spawn( 0, 13, 0, Cube.Type.Mummy )
				.spawn( 0, 0, 0, Cube.Type.Statue )
				.spawn( 0, 14, 0, Cube.Type.Hippo )
				.spawn( 0, 0, 0, Cube.Type.Mummy )
				.spawn( 0, 14, 0, Cube.Type.Mummy )
				
				.spawn( 8.0f, 4, 0, Cube.Type.Mummy )
				.spawn( 0, 10, 0, Cube.Type.Statue )
				.spawn( 0, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 11, 0, Cube.Type.Scarab )
				.spawn( 0, 2, 0, Cube.Type.Hippo )
				.spawn( 0, 12, 0, Cube.Type.Diamond )
				.spawn( 0, 1, 0, Cube.Type.Scarab )
				.spawn( 0, 13, 0, Cube.Type.Hippo )
				.spawn( 0, 0, 0, Cube.Type.Scarab )
				.spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 8.0f, 4, 0, Cube.Type.Hippo )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 3, 0, Cube.Type.Statue )
				.spawn( 0, 11, 0, Cube.Type.Mummy )
				.spawn( 0, 2, 0, Cube.Type.Statue )
				.spawn( 0, 12, 0, Cube.Type.Statue )
				.spawn( 0, 1, 0, Cube.Type.Mummy )
				.spawn( 0, 13, 0, Cube.Type.Statue )
				.spawn( 0, 0, 0, Cube.Type.Hippo )
				.spawn( 0, 14, 0, Cube.Type.Statue )
				
				.spawn( 8.0f, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 2, 0, Cube.Type.Hippo )
				.spawn( 0, 12, 0, Cube.Type.Hippo )
				.spawn( 0, 1, 0, Cube.Type.Diamond )
				.spawn( 0, 13, 0, Cube.Type.Diamond )
				.spawn( 0, 0, 0, Cube.Type.Diamond )
				.spawn( 0, 14, 0, Cube.Type.Scarab )
				.spawn( 0, 0, 0, Cube.Type.Mummy )
				.spawn( 0, 14, 0, Cube.Type.Mummy )
				
				.spawn( 8.0f, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 11, 0, Cube.Type.Scarab )
				.spawn( 0, 2, 0, Cube.Type.Mummy )
				.spawn( 0, 12, 0, Cube.Type.Mummy )
				.spawn( 0, 1, 0, Cube.Type.Statue )
				.spawn( 0, 13, 0, Cube.Type.Mummy )
				.spawn( 0, 0, 0, Cube.Type.Scarab )
				.spawn( 0, 14, 0, Cube.Type.Diamond )
				.spawn( 0, 0, 0, Cube.Type.Hippo )
				.spawn( 0, 14, 0, Cube.Type.Statue )
				
				.spawn( 8.0f, 2, 0, Cube.Type.Hippo )
				.spawn( 0, 12, 0, Cube.Type.Diamond )
				.spawn( 0, 1, 0, Cube.Type.Scarab )
				.spawn( 0, 13, 0, Cube.Type.Hippo )
				.spawn( 0, 0, 0, Cube.Type.Diamond )
				.spawn( 0, 14, 0, Cube.Type.Scarab )
				.spawn( 0, 0, 0, Cube.Type.Mummy )
				.spawn( 0, 14, 0, Cube.Type.Mummy )
				
				.spawn( 8.0f, 2, 0, Cube.Type.Scarab )
				.spawn( 0, 12, 0, Cube.Type.Scarab )
				.spawn( 0, 1, 0, Cube.Type.Mummy )
				.spawn( 0, 13, 0, Cube.Type.Statue )
				.spawn( 0, 0, 0, Cube.Type.Scarab )
				.spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 8.0f, 1, 0, Cube.Type.Diamond )
				.spawn( 0, 13, 0, Cube.Type.Diamond )
				.spawn( 0, 0, 0, Cube.Type.Hippo )
				.spawn( 0, 14, 0, Cube.Type.Statue )
				
				.spawn( 8.0f, 1, 0, Cube.Type.Scarab )
				.spawn( 0, 13, 0, Cube.Type.Hippo )
				.spawn( 0, 0, 0, Cube.Type.Diamond )
				.spawn( 0, 14, 0, Cube.Type.Scarab )
				.spawn( 0, 0, 0, Cube.Type.Statue )
				.spawn( 0, 14, 0, Cube.Type.Hippo )

				.spawn( 20, 14, 0, Cube.Type.Hippo )
				.spawn( 6, 13, 0, Cube.Type.Hippo )
				.spawn( 6, 12, 0, Cube.Type.Hippo )
				.spawn( 6, 11, 0, Cube.Type.Hippo )
				.spawn( 6, 10, 0, Cube.Type.Hippo )
				.spawn( 6, 9, 0, Cube.Type.Hippo )
				.spawn( 6, 8, 0, Cube.Type.Hippo )
				.spawn( 6, 7, 0, Cube.Type.Hippo )
				.spawn( 6, 6, 0, Cube.Type.Hippo )
				.spawn( 6, 5, 0, Cube.Type.Hippo )
				.spawn( 6, 4, 0, Cube.Type.Hippo )
				.spawn( 6, 3, 0, Cube.Type.Hippo )
				.spawn( 6, 2, 0, Cube.Type.Hippo )
				.spawn( 6, 1, 0, Cube.Type.Hippo )
				.spawn( 6, 0, 0, Cube.Type.Hippo )
				
				.spawn( 5, 14, 0, Cube.Type.Statue )
				.spawn( 5, 13, 0, Cube.Type.Statue )
				.spawn( 5, 12, 0, Cube.Type.Statue )
				.spawn( 5, 11, 0, Cube.Type.Statue )
				.spawn( 5, 10, 0, Cube.Type.Statue )
				.spawn( 5, 9, 0, Cube.Type.Statue )
				.spawn( 5, 8, 0, Cube.Type.Statue )
				.spawn( 5, 7, 0, Cube.Type.Statue )
				.spawn( 5, 6, 0, Cube.Type.Statue )
				.spawn( 5, 5, 0, Cube.Type.Statue )
				.spawn( 5, 4, 0, Cube.Type.Statue )
				.spawn( 5, 3, 0, Cube.Type.Statue )
				.spawn( 5, 2, 0, Cube.Type.Statue )
				.spawn( 5, 1, 0, Cube.Type.Statue )
				.spawn( 5, 0, 0, Cube.Type.Statue )
				
				.spawn( 4, 14, 0, Cube.Type.Mummy )
				.spawn( 4, 13, 0, Cube.Type.Mummy )
				.spawn( 4, 12, 0, Cube.Type.Mummy )
				.spawn( 4, 11, 0, Cube.Type.Mummy )
				.spawn( 4, 10, 0, Cube.Type.Mummy )
				.spawn( 4, 9, 0, Cube.Type.Mummy )
				.spawn( 4, 8, 0, Cube.Type.Mummy )
				.spawn( 4, 7, 0, Cube.Type.Mummy )
				.spawn( 4, 6, 0, Cube.Type.Mummy )
				.spawn( 4, 5, 0, Cube.Type.Mummy )
				.spawn( 4, 4, 0, Cube.Type.Mummy )
				.spawn( 4, 3, 0, Cube.Type.Mummy )
				.spawn( 4, 2, 0, Cube.Type.Mummy )
				.spawn( 4, 1, 0, Cube.Type.Mummy )
				.spawn( 4, 0, 0, Cube.Type.Mummy )
				
				.spawn( 4, 7, 0, Cube.Type.Diamond )
				.spawn( 4, 7, 0, Cube.Type.Hippo )
				.spawn( 4, 7, 0, Cube.Type.Statue )
				
				.setFallingSpeed( 10 )
				.setTimeout( 0 )
          };
		
		
		// The last 48 entries of the List follow the groups: a Hippo per column from 14 down to 0
		// (first argument 20, then 6), the same sweep with Statues (5) and with Mummies (4), and
		// finally a Diamond, a Hippo and a Statue all at column 7, the column the twelve groups
		// never use.
		return config;
	}
	
	/**
	 * Teaching level that pairs a scripted spawn of Hippos and Vases with four Vases placed
	 * directly on the field.
	 */
	public LevelConfiguration createLevelEgyptLearningVase()
	{
		LevelConfiguration config = new LevelConfiguration();
		// 2.0f, tied with createLevelEgyptStairBuilder for the lowest base falling speed in this
		// file.
		config.fallingSpeed = 2.0f;
		config.map = R.drawable.level_egypt_learning_vase;
		
		// One of two builders that set a hint file; the other is createLevelEgyptLearningObelisk
		// with hint_obelisks.
		config.hintFile = HintScene.Name.hint_vases;
		
		// 1000, 1500 and 2000: steps of 500 and the lowest star3Score of any level here.
		config.star1Score = 1000;
		config.star2Score = 1500;
		config.star3Score = 2000;
		
		// 13 entries: five Hippos (columns 3, 11, 6, 8, 10) and eight Vases (5, 7, 9, 3, 5, 7, 9,
		// 11), all with third argument 0 and first arguments of 0, 2, 3 or 5. Every Vase is a
		// separate new Vase(), so no piece object is shared between entries; the two opening
		// Hippos both carry 0.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.List()
				
				.spawn( 0, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 11, 0, Cube.Type.Hippo )
				.spawn( 5, 5, 0, new Vase() )
				
				
				.spawn( 2, 6, 0, Cube.Type.Hippo )
				
				
				.spawn( 2, 7, 0, new Vase() )
				
				
				.spawn( 2, 8, 0, Cube.Type.Hippo )
				.spawn( 2, 9, 0, new Vase() )
				
				
				.spawn( 2, 10, 0, Cube.Type.Hippo )
				.spawn( 5, 3, 0, new Vase() )
				
				
				.spawn( 3, 5, 0, new Vase() )
				.spawn( 3, 7, 0, new Vase() )
				
				
				.spawn( 3, 9, 0, new Vase() )
				
				.spawn( 3, 11, 0, new Vase() )
				.setTimeout( 0 )
          };

		// Rules are assigned before the playfield is built, and createPlayfieldFromBitmap receives
		// config.map, so map has to be set earlier in the builder, as it is here; the add calls
		// that follow need the playfield this returns.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// Four Vases go onto row 0 at columns 1, 3, 11 and 13, pairs that mirror around column 7
		// (1 + 13 = 3 + 11 = 14).
		config.playfield.add( 1, 0, new Vase() );
		config.playfield.add( 3, 0, new Vase() );
		config.playfield.add( 11, 0, new Vase() );
		config.playfield.add( 13, 0, new Vase() );
		
		return config;
	}
	
	/**
	 * Teaching level whose scripted Rock stacks line up with Obelisk stacks placed on the field.
	 */
	public LevelConfiguration createLevelEgyptLearningObelisk()
	{
		LevelConfiguration config = new LevelConfiguration();
		// 7.0f, a base speed no other builder in this file uses.
		config.fallingSpeed = 7.0f;
		config.map = R.drawable.level_egypt_learning_obelisk;
		
		config.hintFile = HintScene.Name.hint_obelisks;
		
		// 10000, 12500, 15000: even steps of 2500.
		config.star1Score = 10000;
		config.star2Score = 12500;
		config.star3Score = 15000;
		
		// A Chain of three members. The first List drops ObeliskTips at columns 4, 10 and 8, then
		// stacks of Rocks: column 4 with third argument 0 to 7 (eight Rocks), column 10 with 0 to
		// 2 (three) and column 7 with 0 to 7 (eight), under setSpawnGapY(0). Next comes a Random
		// pool of Scarabs and Diamonds at difficulty 0.5 confined to columns 4 to 10, and last a
		// List of Runestones T, H, O, R at columns 3, 9, 6 and 12, each with first argument 2 and
		// timeout 0.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(		
						new SpawnPool.List()
						 .spawn( 1, 4, 0, new ObeliskTip() )
						 .spawn( 0, 10, 0, new ObeliskTip() )
						 .spawn( 2, 8, 0, new ObeliskTip() )
						 
						 .spawn( 3, 4, 0, new Rock() )
						 .spawn( 0, 4, 1, new Rock() )
						 .spawn( 0, 4, 2, new Rock() )
						 .spawn( 0, 4, 3, new Rock() )
						 .spawn( 0, 4, 4, new Rock() )
						 .spawn( 0, 4, 5, new Rock() )
						 .spawn( 0, 4, 6, new Rock() )
						 .spawn( 0, 4, 7, new Rock() )
						 
						 .spawn( 2, 10, 0, new Rock() )
						 .spawn( 0, 10, 1, new Rock() )
						 .spawn( 0, 10, 2, new Rock() )
						 
						 .spawn( 2, 7, 0, new Rock() )
						 .spawn( 0, 7, 1, new Rock() )
						 .spawn( 0, 7, 2, new Rock() )
						 .spawn( 0, 7, 3, new Rock() )
						 .spawn( 0, 7, 4, new Rock() )
						 .spawn( 0, 7, 5, new Rock() )
						 .spawn( 0, 7, 6, new Rock() )
						 .spawn( 0, 7, 7, new Rock() )
						 .setSpawnGapY( 0 )
	
					,
					
					new SpawnPool.Random( 12, Cube.Type.Scarab, Cube.Type.Diamond ).setDifficulty( 0.5f ).setSpawnArea( 4, 10 ),
					
					new SpawnPool.List()
					.spawn( 2, 3, 0, new Runestone('T') )
					.spawn( 2, 9, 0, new Runestone('H') )
					.spawn( 2, 6, 0, new Runestone('O') )
					.spawn( 2, 12, 0, new Runestone('R') )
					.setTimeout( 0 )
					 
				)
          };

		// Same rules-then-playfield order as in createLevelEgyptLearningVase; the Obelisks below
		// are added to the field returned here.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// Obelisk stacks: column 4 rows 3 to 10 (eight pieces), column 7 rows 0 to 5 (six) and
		// column 10 rows 8 to 10 (three); these are the same three columns the scripted Rock
		// stacks use.
		config.playfield.add( 4, 3, new Obelisk() );
		config.playfield.add( 4, 4, new Obelisk() );
		config.playfield.add( 4, 5, new Obelisk() );
		config.playfield.add( 4, 6, new Obelisk() );
		config.playfield.add( 4, 7, new Obelisk() );
		config.playfield.add( 4, 8, new Obelisk() );
		config.playfield.add( 4, 9, new Obelisk() );
		config.playfield.add( 4, 10, new Obelisk() );
		
		config.playfield.add( 7, 0, new Obelisk() );
		config.playfield.add( 7, 1, new Obelisk() );
		config.playfield.add( 7, 2, new Obelisk() );
		config.playfield.add( 7, 3, new Obelisk() );
		config.playfield.add( 7, 4, new Obelisk() );
		config.playfield.add( 7, 5, new Obelisk() );
		
		config.playfield.add( 10, 8, new Obelisk() );
		config.playfield.add( 10, 9, new Obelisk() );
		config.playfield.add( 10, 10, new Obelisk() );
		
		
		return config;
	}
	
	/**
	 * Level on the empty map where two alternating Diamond and Statue stacks are spawned while
	 * Obelisk columns stand on the field.
	 */
	public LevelConfiguration createLevelEgyptHinkelisk()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.0f;
		// level_empty is shared by nine builders here (Hinkelisk, FastDecision, CubeStoneRain,
		// DropMega, ScatteredObelisk, Tetris, PorousLine, Random1, Random2), so any fixed pieces
		// on such a level come from add calls in the builder.
		config.map = R.drawable.level_empty;
		
		// 10000, 13000, 16000: the same thresholds as createLevelEgyptGodsWar.
		config.star1Score = 10000;
		config.star2Score = 13000;
		config.star3Score = 16000;
		
		// Two top-level pools with no Chain or Join around them. The List spawns ten entries in
		// column 4 (third argument 0 to 9, Diamond and Statue alternating), the same ten in column
		// 11, and a lone Scarab at column 4, third argument 7, with first argument 120. The Random
		// pool of Mummies, Hippos and Scarabs at difficulty .5 and spawn rate 2 is confined to
		// columns 5 to 10, the span strictly between the two stacks.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.List()
				.spawn( 2.0f, 4, 0, Cube.Type.Diamond )
				.spawn( 0, 4, 1, Cube.Type.Statue )
				.spawn( 0, 4, 2, Cube.Type.Diamond )
				.spawn( 0, 4, 3, Cube.Type.Statue )
				.spawn( 0, 4, 4, Cube.Type.Diamond )
				.spawn( 0, 4, 5, Cube.Type.Statue )
				.spawn( 0, 4, 6, Cube.Type.Diamond )
				.spawn( 0, 4, 7, Cube.Type.Statue )
				.spawn( 0, 4, 8, Cube.Type.Diamond )
				.spawn( 0, 4, 9, Cube.Type.Statue )
				
				.spawn( 2.0f, 11, 0, Cube.Type.Diamond )
				.spawn( 0, 11, 1, Cube.Type.Statue )
				.spawn( 0, 11, 2, Cube.Type.Diamond )
				.spawn( 0, 11, 3, Cube.Type.Statue )
				.spawn( 0, 11, 4, Cube.Type.Diamond )
				.spawn( 0, 11, 5, Cube.Type.Statue )
				.spawn( 0, 11, 6, Cube.Type.Diamond )
				.spawn( 0, 11, 7, Cube.Type.Statue )
				.spawn( 0, 11, 8, Cube.Type.Diamond )
				.spawn( 0, 11, 9, Cube.Type.Statue )
				
				
				
				.spawn( 120, 4, 7, Cube.Type.Scarab ),
				
				new SpawnPool.Random( 60, Cube.Type.Mummy, Cube.Type.Hippo, Cube.Type.Scarab ).setDifficulty( .5f ).setSpawnRate( 2 ).setSpawnArea( 5, 10 )
          };

		
		// Rules first, then the playfield from the empty map, then the added pieces.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// ObeliskTips sit at columns 0 and 1 on row 0, while columns 13 and 14 each get seven
		// Obelisks on rows 0 to 6, so the left side has only tips and the right side full Obelisk
		// columns.
		config.playfield.add( 0, 0, new ObeliskTip() );
		config.playfield.add( 1, 0, new ObeliskTip() );
		config.playfield.add( 14, 0, new Obelisk() );
		config.playfield.add( 14, 1, new Obelisk() );
		config.playfield.add( 14, 2, new Obelisk() );
		config.playfield.add( 14, 3, new Obelisk() );
		config.playfield.add( 14, 4, new Obelisk() );
		config.playfield.add( 14, 5, new Obelisk() );
		config.playfield.add( 14, 6, new Obelisk() );
		
		config.playfield.add( 13, 0, new Obelisk() );
		config.playfield.add( 13, 1, new Obelisk() );
		config.playfield.add( 13, 2, new Obelisk() );
		config.playfield.add( 13, 3, new Obelisk() );
		config.playfield.add( 13, 4, new Obelisk() );
		config.playfield.add( 13, 5, new Obelisk() );
		config.playfield.add( 13, 6, new Obelisk() );
		
		
		return config;
	}
	


	/**
	 * Gods' War
	 */
	public LevelConfiguration createLevelEgyptGodsWar()
	{
		// No playfield pieces are placed here; everything arrives from one Chain.
		LevelConfiguration config = new LevelConfiguration();
		// 10.0f, the highest base falling speed used in this file, shared with OdinsGrave, Rollin,
		// CubeStoneRain and BurriedAlive.
		config.fallingSpeed = 10.0f;
		config.map = R.drawable.level_egypt_gods_war;
		
		config.star1Score = 10000;
		config.star2Score = 13000;
		config.star3Score = 16000;
		
		// The Chain's first List opens with a Hippo at column 5, then a two-wide, three-high block
		// at columns 0 and 1 (third argument 0 to 2), another Hippo at column 5, and the same
		// block pattern shifted thirteen columns to 13 and 14, types unchanged rather than
		// mirrored. Its second member Joins a Random pool over all five cube types (difficulty
		// 0.7, rate 4) with a RandomPool of nine fixed pieces: Runestones L, O, K, I, four
		// Obelisks and one ObeliskTip. setSpawnGapY(0) and setTimeout(0) are set on the Chain
		// itself.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.List()
						.spawn( 8.0f, 5, 0, Cube.Type.Hippo )
						.spawn( 5.0f, 0, 0, Cube.Type.Hippo )
						.spawn( 0, 1, 0, Cube.Type.Statue )
						.spawn( 0, 0, 1, Cube.Type.Statue )
						.spawn( 0, 1, 1, Cube.Type.Hippo )
						.spawn( 0, 0, 2, Cube.Type.Scarab )
						.spawn( 0, 1, 2, Cube.Type.Hippo )
						.spawn( 8.0f, 5, 0, Cube.Type.Hippo )
						.spawn( 5.0f, 13, 0, Cube.Type.Hippo )
						.spawn( 0, 14, 0, Cube.Type.Statue )
						.spawn( 0, 13, 1, Cube.Type.Statue )
						.spawn( 0, 14, 1, Cube.Type.Hippo )
						.spawn( 0, 13, 2, Cube.Type.Scarab )
						.spawn( 0, 14, 2, Cube.Type.Hippo )
						,
						
						new SpawnPool.Join
						(
								new SpawnPool.Random( 40, Cube.Type.Mummy, Cube.Type.Hippo, Cube.Type.Statue, Cube.Type.Diamond, Cube.Type.Scarab )
								.setDifficulty( 0.7f )
								.setSpawnRate( 4 )
								,
								new SpawnPool.RandomPool( new Runestone('L'), new Runestone('O'), new Runestone('K'), new Runestone('I'), 
										new Obelisk(),
										new Obelisk(),
										new Obelisk(),
										new Obelisk(),
										new ObeliskTip())
						)
				)
				.setSpawnGapY(0)
				.setTimeout( 0 )
          };
		
		return config;
	}
	

	/**
	 * Cheops
	 */
	public LevelConfiguration createLevelEgyptCheops()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.0f;
		config.map = R.drawable.level_egypt_cheops;
		
		// 13000, 16000, 19000: steps of 3000.
		config.star1Score = 13000;
		config.star2Score = 16000;
		config.star3Score = 19000;
		
		// The Chain starts with a Join of four single-type Random pools (Mummy, Hippo, Scarab,
		// Diamond), each with 18, difficulty 0.2, rate 2.0 and columns 3 to 12, so all four share
		// one spawn area. Statues are left out of that Join and come only from the second member,
		// a List of five at columns 6, 5, 5, 5, 6 with first arguments 18, 3, 3, 3, 3.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.Join
						(
								new SpawnPool.Random(18, Cube.Type.Mummy).setDifficulty(0.2f).setSpawnRate(2.0f).setSpawnArea(3, 12),
								new SpawnPool.Random(18, Cube.Type.Hippo).setDifficulty(0.2f).setSpawnRate(2.0f).setSpawnArea(3, 12),
								new SpawnPool.Random(18, Cube.Type.Scarab).setDifficulty(0.2f).setSpawnRate(2.0f).setSpawnArea(3, 12),
								new SpawnPool.Random(18, Cube.Type.Diamond).setDifficulty(0.2f).setSpawnRate(2.0f).setSpawnArea(3, 12)
						),
						
						new SpawnPool.List()
						 .spawn( 18.0f, 6, 0, Cube.Type.Statue )
						 .spawn( 3.0f, 5, 0, Cube.Type.Statue )
						 .spawn( 3.0f, 5, 0, Cube.Type.Statue )
						 .spawn( 3.0f, 5, 0, Cube.Type.Statue )
						 .spawn( 3.0f, 6, 0, Cube.Type.Statue )
					
				)
          };
		

		// Rules, then playfield, then the four Runestones placed on it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// Runestones T, O, H, R go to columns 3, 6, 9 and 10, alternating rows 0 and 1; all four
		// columns lie inside the 3 to 12 spawn area of the Join above.
		config.playfield.add( 3, 0, new Runestone('T') );
		config.playfield.add( 6, 1, new Runestone('O') );
		config.playfield.add( 9, 0, new Runestone('H') );
		config.playfield.add( 10, 1, new Runestone('R') );
		
		return config;
	}
	

	/**
	 * Fragile Tombs
	 */
	public LevelConfiguration createLevelEgyptFragileTombs()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.0f;
		config.map = R.drawable.level_egypt_fragile_tombs;
		// The only builder in this file that assigns config.achievementWatcher directly, here with
		// EgyptLevel08AchievementWatcher.
		config.achievementWatcher = new EgyptLevel08AchievementWatcher();
		
		// 6000, 8000, 10000: steps of 2000.
		config.star1Score = 6000;
		config.star2Score = 8000;
		config.star3Score = 10000;
		
		// A Chain of six Joins, each pairing a pool confined to columns 3 to 6 with an identical
		// pool confined to 9 to 12: Vases, Mummies, Obelisks, Vases again, one Obelisk plus one
		// ObeliskTip per side, then Scarabs. Every member uses spawn rate 2.0; the Vase pools set
		// falling speed 1.5 while all other members set 3.0, equal to the config's own 3.0f.
		config.spawnPools = new SpawnPool[]
          {

	          new SpawnPool.Chain
	          	(
					  	new SpawnPool.Join
					  	(
					  			new SpawnPool.ByClass( 6, Vase.class ).setFallingSpeed(1.5f).setSpawnRate(2.0f).setSpawnArea(3, 6),
					  			new SpawnPool.ByClass( 6, Vase.class ).setFallingSpeed(1.5f).setSpawnRate(2.0f).setSpawnArea(9, 12)
					  	),
					  	
					  	new SpawnPool.Join
					  	(
					  			new SpawnPool.Random( 6, Cube.Type.Mummy ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(3, 6),
					  			new SpawnPool.Random( 6, Cube.Type.Mummy ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(9, 12)
					  	),

					  	new SpawnPool.Join
					  	(
					  			new SpawnPool.ByClass( 2, Obelisk.class ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(3, 6),
					  			new SpawnPool.ByClass( 2, Obelisk.class ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(9, 12)
					  	),
					  	
					  	new SpawnPool.Join
					  	(
					  			new SpawnPool.ByClass( 6, Vase.class ).setFallingSpeed(1.5f).setSpawnRate(2.0f).setSpawnArea(3, 6),
					  			new SpawnPool.ByClass( 6, Vase.class ).setFallingSpeed(1.5f).setSpawnRate(2.0f).setSpawnArea(9, 12)
					  	),

					  	new SpawnPool.Join
					  	(
					  			new SpawnPool.ByClass( 1, Obelisk.class ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(3, 6),
					  			new SpawnPool.ByClass( 1, Obelisk.class ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(9, 12),
					  			new SpawnPool.ByClass( 1, ObeliskTip.class ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(3, 6),
					  			new SpawnPool.ByClass( 1, ObeliskTip.class ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(9, 12)
					  	),
					  	
					  	new SpawnPool.Join
					  	(
					  			new SpawnPool.Random( 6, Cube.Type.Scarab ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(3, 6),
					  			new SpawnPool.Random( 6, Cube.Type.Scarab ).setFallingSpeed(3.0f).setSpawnRate(2.0f).setSpawnArea(9, 12)
					  	)
					  	
	          	)	
          };
		
		
		
		// Rules, then playfield, then eighteen Vases added to it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// Vases on columns 1, 2, 7, 8, 13 and 14 on each of rows 0, 3 and 6 (6 × 3 = 18). The
		// spawn areas above, 3 to 6 and 9 to 12, are exactly the column spans between these vase
		// pairs.
		config.playfield.add( 1, 0, new Vase() );
		config.playfield.add( 2, 0, new Vase() );
		config.playfield.add( 7, 0, new Vase() );
		config.playfield.add( 8, 0, new Vase() );
		config.playfield.add( 13, 0, new Vase() );
		config.playfield.add( 14, 0, new Vase() );
		config.playfield.add( 1, 3, new Vase() );
		config.playfield.add( 2, 3, new Vase() );
		config.playfield.add( 7, 3, new Vase() );
		config.playfield.add( 8, 3, new Vase() );
		config.playfield.add( 13, 3, new Vase() );
		config.playfield.add( 14, 3, new Vase() );
		config.playfield.add( 1, 6, new Vase() );
		config.playfield.add( 2, 6, new Vase() );
		config.playfield.add( 7, 6, new Vase() );
		config.playfield.add( 8, 6, new Vase() );
		config.playfield.add( 13, 6, new Vase() );
		config.playfield.add( 14, 6, new Vase() );
		
		return config;
	}
	

	
	/**
	 * OdinsGrave
	 */
	public LevelConfiguration createLevelEgyptOdinsGrave()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 10.0f;
		config.map = R.drawable.level_egypt_odins_grave;
		
		// 13000, 16000, 20000: a step of 3000, then 4000.
		config.star1Score = 13000;
		config.star2Score = 16000;
		config.star3Score = 20000;
		
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.List()
						 .spawn( 2, 2, 0, new Rock() )
						 .spawn( 0, 2, 0, new Rock() )
						 .spawn( 0, 2, 0, new Rock() )
						 .spawn( 0, 2, 0, new Runestone('O') )
						 .spawn( 0, 2, 0, new Rock() )
						 .spawn( 0, 2, 0, new Runestone('R') )
						 
						 .spawn( 1, 5, 0, new Rock() )
						 .spawn( 0, 5, 0, new Rock() )
						 .spawn( 0, 5, 0, new Runestone('D') )
						 .spawn( 0, 5, 0, new Rock() )
						 .spawn( 0, 5, 0, new Rock() )
						 .spawn( 0, 5, 0, new Runestone('O') )
						 
						 .spawn( 1, 8, 0, new Rock() )
						 .spawn( 0, 8, 0, new Runestone('I') )
						 .spawn( 0, 8, 0, new Rock() )
						 .spawn( 0, 8, 0, new Rock() )
						 .spawn( 0, 8, 0, new Rock() )
						 .spawn( 0, 8, 0, new Runestone('H') )
						 
						 .spawn( 1, 11, 0, new Runestone('N') )
						 .spawn( 0, 11, 0, new Rock() )
						 .spawn( 0, 11, 0, new Rock() )
						 .spawn( 0, 11, 0, new Rock() )
						 .spawn( 0, 11, 0, new Rock() )
						 .spawn( 0, 11, 0, new Runestone('T') )
						 
						 .spawn( 8, 0, 0, Cube.Type.Mummy )
						 .spawn( 0, 14, 0, Cube.Type.Mummy )
						 .spawn( 1, 0, 0, Cube.Type.Mummy )
						 .spawn( 0, 14, 0, Cube.Type.Mummy )
							
						 .spawn( 2, 3, 0, Cube.Type.Scarab )
						 .spawn( 0, 4, 0, Cube.Type.Mummy )
						 .spawn( 2, 6, 0, Cube.Type.Mummy )
					 	.spawn( 0, 7, 0, Cube.Type.Mummy )
					 	.spawn( 2, 9, 0, Cube.Type.Mummy )
					 	.spawn( 0, 10, 0, Cube.Type.Mummy )
							
					 	.spawn( 2, 3, 0, Cube.Type.Statue )
					 	.spawn( 0, 4, 0, Cube.Type.Hippo )
					 	.spawn( 2, 6, 0, Cube.Type.Scarab )
					 	.spawn( 0, 7, 0, Cube.Type.Scarab )
					 	.spawn( 2, 9, 0, Cube.Type.Statue )
					 	.spawn( 0, 10, 0, Cube.Type.Hippo )
							
					 	.spawn( 2, 3, 0, Cube.Type.Diamond )
					 	.spawn( 0, 4, 0, Cube.Type.Diamond )
					 	.spawn( 2, 6, 0, Cube.Type.Diamond )
					 	.spawn( 0, 7, 0, Cube.Type.Diamond )
					 	.spawn( 2, 9, 0, Cube.Type.Scarab )
					 	.spawn( 0, 10, 0, Cube.Type.Scarab )
					 	.setSpawnGapY(0)
						 
						 ,
						 
						 new SpawnPool.Join
						 (
								 new SpawnPool.List()
								   .spawn( 3, 2, 0, Cube.Type.Diamond )
								   .spawn( 0, 2, 0, Cube.Type.Statue )
								   .spawn( 3, 11, 0, Cube.Type.Diamond )
								   .spawn( 3, 11, 0, Cube.Type.Hippo ),
								   
								 new SpawnPool.List()
								   .spawn( 1, 4, 0, Cube.Type.Scarab )
								   .spawn( 1, 5, 0, Cube.Type.Scarab )
								   .spawn( 1, 4, 0, Cube.Type.Diamond )
								   .spawn( 1, 5, 0, Cube.Type.Hippo ),
								   
								 new SpawnPool.List()
								   .spawn( 1, 7, 0, Cube.Type.Hippo )
								   .spawn( 1, 8, 0, Cube.Type.Statue )
								   .spawn( 1, 7, 0, Cube.Type.Scarab )
								   .spawn( 1, 8, 0, Cube.Type.Scarab ),
								   
								 new SpawnPool.List()
								   .spawn( 1, 0, 0, Cube.Type.Diamond )
								   .spawn( 1, 2, 0, Cube.Type.Diamond )
								   .spawn( 1, 3, 0, Cube.Type.Hippo )
								   .spawn( 1, 2, 0, Cube.Type.Mummy )
								   .spawn( 1, 1, 0, Cube.Type.Hippo )
								   .spawn( 1, 0, 0, Cube.Type.Mummy )
								   .spawn( 1, 1, 0, Cube.Type.Diamond )
								   .spawn( 1, 3, 0, Cube.Type.Statue ),
								   
								 new SpawnPool.List()
								   .spawn( 1, 4, 0, Cube.Type.Statue )
								   .spawn( 1, 6, 0, Cube.Type.Scarab )
								   .spawn( 1, 8, 0, Cube.Type.Scarab )
								   .spawn( 1, 9, 0, Cube.Type.Statue )
								   .spawn( 1, 9, 0, Cube.Type.Hippo )
								   .spawn( 1, 8, 0, Cube.Type.Mummy )
								   .spawn( 1, 7, 0, Cube.Type.Hippo )
								   .spawn( 1, 6, 0, Cube.Type.Mummy )
								   .spawn( 1, 5, 0, Cube.Type.Hippo )
								   .spawn( 1, 4, 0, Cube.Type.Mummy )
								   .spawn( 1, 5, 0, Cube.Type.Statue )
								   .spawn( 1, 7, 0, Cube.Type.Scarab ),

								 new SpawnPool.List()
								   .spawn( 1, 13, 0, Cube.Type.Diamond )
								   .spawn( 1, 11, 0, Cube.Type.Statue )
								   .spawn( 1, 10, 0, Cube.Type.Mummy )
								   .spawn( 1, 11, 0, Cube.Type.Hippo )
								   .spawn( 1, 12, 0, Cube.Type.Mummy )
								   .spawn( 1, 13, 0, Cube.Type.Hippo )
								   .spawn( 1, 14, 0, Cube.Type.Mummy )
								   .spawn( 1, 14, 0, Cube.Type.Diamond )
								   .spawn( 1, 12, 0, Cube.Type.Diamond )
								   .spawn( 1, 10, 0, Cube.Type.Statue )
							 )
							 .setSpawnGapY(0)
							 .setTimeout( 0 )
				 	
	          	)
						 
          };
		
		// The Chain's second member is a Join of six Lists (4, 4, 4, 8, 12 and 10 entries) over
		// columns 2 and 11, 4 and 5, 7 and 8, 0 to 3, 4 to 9 and 10 to 14; the Join carries
		// setSpawnGapY(0) and setTimeout(0), and no playfield pieces are placed in this builder.
		return config;
	}
	
	/**
	 * OneWall
	 */
	public LevelConfiguration createLevelEgyptOneWall()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.0f;
		config.map = R.drawable.level_egypt_onewall;
		
		// 10000, 15000, 21000: a step of 5000, then 6000.
		config.star1Score = 10000;
		config.star2Score = 15000;
		config.star3Score = 21000;
		
		// One List. After a Statue at column 10 (first argument 20) and five cubes over columns 10
		// to 14, nearly every entry targets columns 0 to 3, cycling Diamond and Statue with first
		// arguments of 2, then 1.5, then 1. Runestones R, H, O, T appear only at columns 11 and
		// 13, and the final entry is a single Scarab at column 6. setSpawnGapY(0) and
		// setTimeout(0) close the List.
		config.spawnPools = new SpawnPool[]
          {

				new SpawnPool.List()
				
				 .spawn( 20, 10, 0, Cube.Type.Statue )
				
				 .spawn( 1, 11, 0, Cube.Type.Diamond )
				 .spawn( 1, 12, 0, Cube.Type.Statue )
				 .spawn( 1, 13, 0, Cube.Type.Diamond )
				 .spawn( 1, 14, 0, Cube.Type.Statue )
				 .spawn( 1, 10, 0, Cube.Type.Diamond )
				
				
				.spawn( 20, 0, 0, Cube.Type.Statue )
				
				.spawn( 2, 1, 0, Cube.Type.Diamond )
				.spawn( 2, 2, 0, Cube.Type.Statue )
				.spawn( 2, 3, 0, Cube.Type.Diamond )
				.spawn( 2, 0, 0, Cube.Type.Diamond )
				.spawn( 2, 1, 0, Cube.Type.Statue )
				.spawn( 2, 2, 0, Cube.Type.Diamond )
				.spawn( 2, 3, 0, Cube.Type.Statue )
				.spawn( 2, 0, 0, Cube.Type.Statue )
				.spawn( 2, 1, 0, Cube.Type.Diamond )
				.spawn( 2, 2, 0, Cube.Type.Statue )
				.spawn( 2, 3, 0, Cube.Type.Diamond )
				
				.spawn( 1.5f, 0, 0, Cube.Type.Diamond )
				.spawn( 1.5f, 1, 0, Cube.Type.Statue )
				.spawn( 1.5f, 2, 0, Cube.Type.Diamond )
				.spawn( 1.5f, 3, 0, Cube.Type.Statue )
				.spawn( 1.5f, 0, 0, Cube.Type.Statue )
				.spawn( 1.5f, 1, 0, Cube.Type.Diamond )
				.spawn( 1.5f, 2, 0, Cube.Type.Statue )
				.spawn( 1.5f, 3, 0, Cube.Type.Diamond )
				
				.spawn( 1, 0, 0, Cube.Type.Diamond )
				.spawn( 1, 1, 0, Cube.Type.Statue )
				.spawn( 1, 2, 0, Cube.Type.Diamond )
				.spawn( 1, 3, 0, Cube.Type.Statue )
				.spawn( 1, 0, 0, Cube.Type.Statue )
				.spawn( 1, 1, 0, Cube.Type.Diamond )
				.spawn( 1, 2, 0, Cube.Type.Statue )
				.spawn( 1, 3, 0, Cube.Type.Diamond )
				
				
				.spawn( 5, 11, 0, new Runestone('R') )
				.spawn( 1, 13, 0, new Runestone('H') )
				.spawn( 1, 13, 0, new Runestone('O') )
				.spawn( 1, 11, 0, new Runestone('T') )
				
				
				
				.spawn( 6, 0, 0, Cube.Type.Diamond )
				.spawn( 1, 1, 0, Cube.Type.Statue )
				.spawn( 1, 2, 0, Cube.Type.Diamond )
				.spawn( 1, 3, 0, Cube.Type.Statue )
				.spawn( 1, 0, 0, Cube.Type.Statue )
				.spawn( 1, 1, 0, Cube.Type.Diamond )
				.spawn( 1, 2, 0, Cube.Type.Statue )
				.spawn( 1, 3, 0, Cube.Type.Diamond )
				
				.spawn( 25, 0, 0, Cube.Type.Diamond )
				.spawn( 1, 1, 0, Cube.Type.Statue )
				.spawn( 1, 2, 0, Cube.Type.Diamond )
				.spawn( 1, 3, 0, Cube.Type.Statue )
				
				.spawn( 1, 6, 0, Cube.Type.Scarab )
				
				.setSpawnGapY(0)

					.setTimeout( 0 )
          };
		
		return config;
	}
	
	public LevelConfiguration createLevelEgyptFastDecision()
	{
		LevelConfiguration config = new LevelConfiguration();
		// 4.0f, also used by Airstack, Tetris, ObeliskRamp and Random1.
		config.fallingSpeed = 4.0f;
		config.map = R.drawable.level_empty;
		
		// 9000, 15000, 20000: a step of 6000, then 5000.
		config.star1Score = 9000;
		config.star2Score = 15000;
		config.star3Score = 20000;
		
		// The Chain's first List has four triples, each two Vases followed by one Runestone (D, N,
		// I, O) with first arguments 3, 1 and 0, and sets spawn rate 6, timeout 0 and
		// setSpawnGapY(0). The second member Joins a ByClass pool of Vases (30, rate 6) with a
		// Random pool of Scarabs and Mummies (20, rate 5); neither member sets a spawn area.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.List()
						.spawn( 3, 4, 0, new Vase() )
						 .spawn( 1, 11, 0, new Vase() )
						 .spawn( 0, 8, 0, new Runestone('D') )
						 
						 .spawn( 3, 9, 0, new Vase() )
						 .spawn( 1, 10, 0, new Vase() )
						 .spawn( 0, 5, 0, new Runestone('N') )
						 
						 .spawn( 3, 12, 0, new Vase() )
						 .spawn( 1, 7, 0, new Vase() )
						 .spawn( 0, 6, 0, new Runestone('I') )
						 
						 .spawn( 3, 4, 0, new Vase() )
						 .spawn( 1, 12, 0, new Vase() )
						 .spawn( 0, 9, 0, new Runestone('O') )
						 
						 .setSpawnGapY( 0 )
						 .setTimeout( 0 )
						 .setSpawnRate( 6 )
						 
						 ,
						 new SpawnPool.Join
						 (
								 new SpawnPool.ByClass( 30, Vase.class ).setSpawnRate( 6 ),
								 new SpawnPool.Random( 20, Cube.Type.Scarab, Cube.Type.Mummy ).setSpawnRate( 5 )
						 )
				)
          };
		
		return config;
	}
	
	/**
	 * Rock & Rollin
	 */
	public LevelConfiguration createLevelEgyptRollin()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 10.0f;
		config.map = R.drawable.level_egypt_rollin;
		
		// 12000, 15000, 18000: steps of 3000.
		config.star1Score = 12000;
		config.star2Score = 15000;
		config.star3Score = 18000;
		
		// One List: four Rocks each at column 10 and at column 4 (first arguments 5, 1, 1, 1),
		// then Runestones T, O, R, H all at column 7, between the two Rock columns, after a first
		// argument of 10. The remaining cubes alternate between the edge columns 0 and 14, with
		// pairs at 2 and 12 and two Scarabs at 7. setTimeout(30) makes this one of four builders
		// with a nonzero timeout; the others are Airstack (20), StairBuilder (2) and PickVases
		// (5).
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.List()
				.spawn( 5, 10, 0, new Rock() )
				.spawn( 1, 10, 0, new Rock() )
				.spawn( 1, 10, 0, new Rock() )
				.spawn( 1, 10, 0, new Rock() )
				
				.spawn( 5, 4, 0, new Rock() )
				.spawn( 1, 4, 0, new Rock() )
				.spawn( 1, 4, 0, new Rock() )
				.spawn( 1, 4, 0, new Rock() )
				
				
				.spawn( 10, 7, 0, new Runestone('T') )
				.spawn( 1, 7, 0, new Runestone('O') )
				.spawn( 1, 7, 0, new Runestone('R') )
				.spawn( 1, 7, 0, new Runestone('H') )

				.spawn( 4, 2, 0, Cube.Type.Statue )
				.spawn( 4, 12, 0, Cube.Type.Diamond )
				
				.spawn( 4, 0, 0, Cube.Type.Mummy )
				.spawn( 4, 14, 0, Cube.Type.Mummy )
				.spawn( 4, 0, 0, Cube.Type.Scarab )
				.spawn( 4, 14, 0, Cube.Type.Scarab )
				.spawn( 4, 0, 0, Cube.Type.Statue )
				.spawn( 4, 14, 0, Cube.Type.Hippo )
				.spawn( 4, 0, 0, Cube.Type.Hippo )
				.spawn( 4, 14, 0, Cube.Type.Hippo )
				
				.spawn( 4, 7, 0, Cube.Type.Scarab )
				.spawn( 4, 7, 0, Cube.Type.Scarab )				

				.spawn( 3, 2, 0, Cube.Type.Statue )
				.spawn( 3, 12, 0, Cube.Type.Diamond )
				
				.spawn( 3, 0, 0, Cube.Type.Mummy )
				.spawn( 3, 14, 0, Cube.Type.Mummy )
				.spawn( 3, 0, 0, Cube.Type.Scarab )
				.spawn( 3, 14, 0, Cube.Type.Scarab )

				.setSpawnGapY( 0 )
					
				.setTimeout( 30 )
          };
		
		return config;
	}
	
	
	/**
	 * Pairs
	 */
	public LevelConfiguration createLevelEgyptPairs()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.0f;
		config.map = R.drawable.level_egypt_pairs;
		
		// 8500, 12500, 15000: a step of 4000, then 2500.
		config.star1Score = 8500;
		config.star2Score = 12500;
		config.star3Score = 15000;
		
		// The Chain plays two fixed Lists (Vases at columns 7 and 8, then Hippos at 6 and 7, each
		// second entry with 0) and ends in a RandomChain of 30 short Lists with spawn rate 5. Each
		// of those Lists is one cube or an adjacent-column pair of one kind: Diamonds, Hippos,
		// Mummies, Vases or Scarabs. Singles appear only at the edge columns 0 and 14, and a pair
		// always occupies columns c and c + 1, with 0 on its second entry.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.List()
							.spawn( 3.f, 7, 0, new Vase() )
							.spawn( 0.f, 8, 0, new Vase() )
							.setSpawnGapY( 0 )
							.setTimeout( 0 )
							.setSpawnRate( 6 ),

							new SpawnPool.List()
							.spawn( 10.f, 6, 0, Cube.Type.Hippo )
							.spawn( 0.f, 7, 0, Cube.Type.Hippo ),

						new SpawnPool.RandomChain
						(
								new SpawnPool.List()
								.spawn( 3.f, 0, 0, Cube.Type.Diamond )
								.spawn( 0.f, 1, 0, Cube.Type.Diamond ),
								
								new SpawnPool.List()
								.spawn( 3.f, 4, 0, Cube.Type.Diamond )
								.spawn( 0.f, 5, 0, Cube.Type.Diamond ),

								new SpawnPool.List()
								.spawn( 3.f, 8, 0, Cube.Type.Diamond )
								.spawn( 0.f, 9, 0, Cube.Type.Diamond ),

								new SpawnPool.List()
								.spawn( 3.f, 12, 0, Cube.Type.Diamond )
								.spawn( 0.f, 13, 0, Cube.Type.Diamond ),
								
								new SpawnPool.List()
								.spawn( 3.f, 0, 0, Cube.Type.Hippo )
								.spawn( 0.f, 1, 0, Cube.Type.Hippo ),

								new SpawnPool.List()
								.spawn( 3.f, 4, 0, Cube.Type.Hippo )
								.spawn( 0.f, 5, 0, Cube.Type.Hippo ),

								new SpawnPool.List()
								.spawn( 3.f, 8, 0, Cube.Type.Hippo )
								.spawn( 0.f, 9, 0, Cube.Type.Hippo ),

								new SpawnPool.List()
								.spawn( 3.f, 12, 0, Cube.Type.Hippo )
								.spawn( 0.f, 13, 0, Cube.Type.Hippo ),

								new SpawnPool.List()
								.spawn( 5.f, 0, 0, Cube.Type.Hippo ),

								new SpawnPool.List()
								.spawn( 5.f, 2, 0, Cube.Type.Hippo )
								.spawn( 0.f, 3, 0, Cube.Type.Hippo ),

								new SpawnPool.List()
								.spawn( 5.f, 10, 0, Cube.Type.Hippo )
								.spawn( 0.f, 11, 0, Cube.Type.Hippo ),

								new SpawnPool.List()
								.spawn( 5.f, 14, 0, Cube.Type.Hippo ),

								
								
								
								
								new SpawnPool.List()
								.spawn( 3.f, 1, 0, Cube.Type.Mummy )
								.spawn( 0.f, 2, 0, Cube.Type.Mummy ),

								new SpawnPool.List()
								.spawn( 3.f, 5, 0, Cube.Type.Mummy )
								.spawn( 0.f, 6, 0, Cube.Type.Mummy ),

								new SpawnPool.List()
								.spawn( 3.f, 9, 0, Cube.Type.Mummy )
								.spawn( 0.f, 10, 0, Cube.Type.Mummy ),

								new SpawnPool.List()
								.spawn( 3.f, 13, 0, Cube.Type.Mummy )
								.spawn( 0.f, 14, 0, Cube.Type.Mummy ),
								
								new SpawnPool.List()
								.spawn( 3.f, 1, 0, new Vase() )
								.spawn( 0.f, 2, 0, new Vase() ),

								new SpawnPool.List()
								.spawn( 3.f, 5, 0, new Vase() )
								.spawn( 0.f, 6, 0, new Vase() ),

								new SpawnPool.List()
								.spawn( 3.f, 9, 0, new Vase() )
								.spawn( 0.f, 10, 0, new Vase() ),

								new SpawnPool.List()
								.spawn( 3.f, 13, 0, new Vase() )
								.spawn( 0.f, 14, 0, new Vase() ),

								
								
								
								
								
								
								
								new SpawnPool.List()
								.spawn( 5.f, 0, 0, new Vase() ),

								new SpawnPool.List()
								.spawn( 5.f, 2, 0, new Vase() )
								.spawn( 0.f, 3, 0, new Vase() ),

								new SpawnPool.List()
								.spawn( 5.f, 6, 0, new Vase() )
								.spawn( 0.f, 7, 0, new Vase() ),

								new SpawnPool.List()
								.spawn( 5.f, 10, 0, new Vase() )
								.spawn( 0.f, 11, 0, new Vase() ),
								
								new SpawnPool.List()
								.spawn( 5.f, 14, 0, new Vase() ),
								
								new SpawnPool.List()
								.spawn( 3.f, 0, 0, Cube.Type.Scarab ),
								
								new SpawnPool.List()
								.spawn( 3.f, 2, 0, Cube.Type.Scarab )
								.spawn( 0.f, 3, 0, Cube.Type.Scarab ),
								
								new SpawnPool.List()
								.spawn( 3.f, 6, 0, Cube.Type.Scarab )
								.spawn( 0.f, 7, 0, Cube.Type.Scarab ),
								
								new SpawnPool.List()
								.spawn( 3.f, 10, 0, Cube.Type.Scarab )
								.spawn( 0.f, 11, 0, Cube.Type.Scarab ),
								
								new SpawnPool.List()
								.spawn( 3.f, 14, 0, Cube.Type.Scarab )
								
						).setSpawnRate( 5 )
				)
          };
		
		// Rules, then playfield, then four Vases added to it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// Vases at row 0 on columns 0, 6 and 9, plus a second Vase at column 0 on row 1.
		config.playfield.add( 0, 0, new Vase() );
		config.playfield.add( 6, 0, new Vase() );
		config.playfield.add( 9, 0, new Vase() );
		config.playfield.add( 0, 1, new Vase() );
		
		return config;
	}
	
	
	/**
	 * CubeStoneRain
	 */
	public LevelConfiguration createLevelEgyptCubeStoneRain()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 10.0f;
		config.map = R.drawable.level_empty;
		
		// 10000, 12000, 14000: steps of 2000.
		config.star1Score = 10000;
		config.star2Score = 12000;
		config.star3Score = 14000;
		
		// A Chain of 20 two-by-two blocks, each a List of one cube type at columns c and c + 1
		// with third argument 0 and 1 and setSpawnGapY(0): thirteen blocks (first opened with 1,
		// the rest with 4) before a List of fifteen Rocks covering columns 0 to 14 in one row, and
		// seven after it (opened with 3, 3, 3, 2, 2, 2, 2). The Chain closes with a lone Statue at
		// column 10 after 30 and two single-type Random pools, Diamonds and Statues, each 13 at
		// difficulty 0.2, rate 1.5 and columns 3 to 12.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
					 new SpawnPool.List()
					 .spawn( 1, 2, 0, Cube.Type.Scarab )
					 .spawn( 0, 2, 1, Cube.Type.Scarab )
					 .spawn( 0, 3, 0, Cube.Type.Scarab )
					 .spawn( 0, 3, 1, Cube.Type.Scarab )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 4, 0, Cube.Type.Hippo )
					 .spawn( 0, 4, 1, Cube.Type.Hippo )
					 .spawn( 0, 5, 0, Cube.Type.Hippo )
					 .spawn( 0, 5, 1, Cube.Type.Hippo )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 6, 0, Cube.Type.Mummy )
					 .spawn( 0, 6, 1, Cube.Type.Mummy )
					 .spawn( 0, 7, 0, Cube.Type.Mummy )
					 .spawn( 0, 7, 1, Cube.Type.Mummy )
					 .setSpawnGapY( 0 ),
					 
					 
					 new SpawnPool.List()
					 .spawn( 4, 8, 0, Cube.Type.Diamond )
					 .spawn( 0, 8, 1, Cube.Type.Diamond )
					 .spawn( 0, 9, 0, Cube.Type.Diamond )
					 .spawn( 0, 9, 1, Cube.Type.Diamond )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 10, 0, Cube.Type.Statue )
					 .spawn( 0, 10, 1, Cube.Type.Statue )
					 .spawn( 0, 11, 0, Cube.Type.Statue )
					 .spawn( 0, 11, 1, Cube.Type.Statue )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 12, 0, Cube.Type.Hippo )
					 .spawn( 0, 12, 1, Cube.Type.Hippo )
					 .spawn( 0, 13, 0, Cube.Type.Hippo )
					 .spawn( 0, 13, 1, Cube.Type.Hippo )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 4, 0, Cube.Type.Statue )
					 .spawn( 0, 4, 1, Cube.Type.Statue )
					 .spawn( 0, 5, 0, Cube.Type.Statue )
					 .spawn( 0, 5, 1, Cube.Type.Statue )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 6, 0, Cube.Type.Scarab )
					 .spawn( 0, 6, 1, Cube.Type.Scarab )
					 .spawn( 0, 7, 0, Cube.Type.Scarab )
					 .spawn( 0, 7, 1, Cube.Type.Scarab )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 8, 0, Cube.Type.Hippo )
					 .spawn( 0, 8, 1, Cube.Type.Hippo )
					 .spawn( 0, 9, 0, Cube.Type.Hippo )
					 .spawn( 0, 9, 1, Cube.Type.Hippo )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 10, 0, Cube.Type.Mummy )
					 .spawn( 0, 10, 1, Cube.Type.Mummy )
					 .spawn( 0, 11, 0, Cube.Type.Mummy )
					 .spawn( 0, 11, 1, Cube.Type.Mummy )
					 .setSpawnGapY( 0 ),
					 
					 
					 
					 new SpawnPool.List()
					 .spawn( 4, 6, 0, Cube.Type.Mummy )
					 .spawn( 0, 6, 1, Cube.Type.Mummy )
					 .spawn( 0, 7, 0, Cube.Type.Mummy )
					 .spawn( 0, 7, 1, Cube.Type.Mummy )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 8, 0, Cube.Type.Diamond )
					 .spawn( 0, 8, 1, Cube.Type.Diamond )
					 .spawn( 0, 9, 0, Cube.Type.Diamond )
					 .spawn( 0, 9, 1, Cube.Type.Diamond )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 4, 7, 0, Cube.Type.Scarab )
					 .spawn( 0, 7, 1, Cube.Type.Scarab )
					 .spawn( 0, 8, 0, Cube.Type.Scarab )
					 .spawn( 0, 8, 1, Cube.Type.Scarab )
					 .setSpawnGapY( 0 ),
					 
					 
					 new SpawnPool.List()
					 .spawn( 1, 0, 0, new Rock() )
					 .spawn( 0, 1, 0, new Rock() )
					 .spawn( 0, 2, 0, new Rock() )
					 .spawn( 0, 3, 0, new Rock() )
					 .spawn( 0, 4, 0, new Rock() )
					 .spawn( 0, 5, 0, new Rock() )
					 .spawn( 0, 6, 0, new Rock() )
					 .spawn( 0, 7, 0, new Rock() )
					 .spawn( 0, 8, 0, new Rock() )
					 .spawn( 0, 9, 0, new Rock() )
					 .spawn( 0, 10, 0, new Rock() )
					 .spawn( 0, 11, 0, new Rock() )
					 .spawn( 0, 12, 0, new Rock() )
					 .spawn( 0, 13, 0, new Rock() )
					 .spawn( 0, 14, 0, new Rock() )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 3, 7, 0, Cube.Type.Statue )
					 .spawn( 0, 7, 1, Cube.Type.Statue )
					 .spawn( 0, 8, 0, Cube.Type.Statue )
					 .spawn( 0, 8, 1, Cube.Type.Statue )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 3, 6, 0, Cube.Type.Diamond )
					 .spawn( 0, 6, 1, Cube.Type.Diamond )
					 .spawn( 0, 7, 0, Cube.Type.Diamond )
					 .spawn( 0, 7, 1, Cube.Type.Diamond )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 3, 8, 0, Cube.Type.Mummy )
					 .spawn( 0, 8, 1, Cube.Type.Mummy )
					 .spawn( 0, 9, 0, Cube.Type.Mummy )
					 .spawn( 0, 9, 1, Cube.Type.Mummy )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 2, 4, 0, Cube.Type.Diamond )
					 .spawn( 0, 4, 1, Cube.Type.Diamond )
					 .spawn( 0, 5, 0, Cube.Type.Diamond )
					 .spawn( 0, 5, 1, Cube.Type.Diamond )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 2, 6, 0, Cube.Type.Hippo )
					 .spawn( 0, 6, 1, Cube.Type.Hippo )
					 .spawn( 0, 7, 0, Cube.Type.Hippo )
					 .spawn( 0, 7, 1, Cube.Type.Hippo )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 2, 8, 0, Cube.Type.Scarab )
					 .spawn( 0, 8, 1, Cube.Type.Scarab )
					 .spawn( 0, 9, 0, Cube.Type.Scarab )
					 .spawn( 0, 9, 1, Cube.Type.Scarab )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 2, 10, 0, Cube.Type.Statue )
					 .spawn( 0, 10, 1, Cube.Type.Statue )
					 .spawn( 0, 11, 0, Cube.Type.Statue )
					 .spawn( 0, 11, 1, Cube.Type.Statue )
					 .setSpawnGapY( 0 ),
					 
					 new SpawnPool.List()
					 .spawn( 30, 10, 0, Cube.Type.Statue ),
					 
					 new SpawnPool.Random(13, Cube.Type.Diamond).setDifficulty(0.2f).setSpawnRate(1.5f).setSpawnArea(3, 12),
					 new SpawnPool.Random(13, Cube.Type.Statue).setDifficulty(0.2f).setSpawnRate(1.5f).setSpawnArea(3, 12)
				)
          };
		
		return config;
	}

	
	/**
	 * Mega Dropping
	 */
	public LevelConfiguration createLevelEgyptDropMega()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.0f;
		config.map = R.drawable.level_empty;
		
		// 20000, 22500, 25000: steps of 2500.
		config.star1Score = 20000;
		config.star2Score = 22500;
		config.star3Score = 25000;
		
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Join
				(
					new SpawnPool.Random( 100, Cube.Type.Scarab, Cube.Type.Statue, Cube.Type.Mummy, Cube.Type.Hippo, Cube.Type.Diamond )
					.setDifficulty( 1 )
					.setSpawnArea( 0, 14 ),
					
					new SpawnPool.RandomPool( new Runestone('O'), new Runestone('D'), new Runestone('I'), new Runestone('N'), new Runestone('L'), new Runestone('O'), new Runestone('K'), new Runestone('I'), new Runestone('D'), new Runestone('R'), new Runestone('O'), new Runestone('I'), new Runestone('D') )
				)
				.setWeights( 1, 3 )
				.setSpawnRate( 1, 0.95f, 4 )
          };
		
		return config;
	}

	
	/**
	 * Airstack
	 */
	public LevelConfiguration createLevelEgyptAirstack()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.0f;
		config.map = R.drawable.level_egypt_airstack;
		
		// 8000, 10000, 12000: steps of 2000.
		config.star1Score = 8000;
		config.star2Score = 10000;
		config.star3Score = 12000;
		
		// Six top-level pools with no Chain or Join: one single-type Random pool per Egypt cube
		// type, each 15 at difficulty 0.2 over columns 0 to 14 but with its own spawn rate (Mummy
		// 4.0, Hippo 4.5, Scarab 5.0, Diamond 3.8, Statue 3.6), plus a List of five Scarabs at
		// column 6 whose first entry has 195 and the rest 10. That List alone sets a timeout, 20.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Random( 15, Cube.Type.Mummy ).setDifficulty( 0.2f ).setSpawnRate( 4.0f ).setSpawnArea( 0, 14 ),
				new SpawnPool.Random( 15, Cube.Type.Hippo ).setDifficulty( 0.2f ).setSpawnRate( 4.5f ).setSpawnArea( 0, 14 ),
				new SpawnPool.Random( 15, Cube.Type.Scarab ).setDifficulty( 0.2f ).setSpawnRate( 5.0f ).setSpawnArea( 0, 14 ),
				new SpawnPool.Random( 15, Cube.Type.Diamond ).setDifficulty( 0.2f ).setSpawnRate( 3.8f ).setSpawnArea( 0, 14 ),
				new SpawnPool.Random( 15, Cube.Type.Statue ).setDifficulty( 0.2f ).setSpawnRate( 3.6f ).setSpawnArea( 0, 14 ),
					
				new SpawnPool.List()
				 .spawn( 195.f, 6, 0, Cube.Type.Scarab )
				 .spawn( 10.f, 6, 0, Cube.Type.Scarab )
				 .spawn( 10.f, 6, 0, Cube.Type.Scarab )
				 .spawn( 10.f, 6, 0, Cube.Type.Scarab )
				 .spawn( 10.f, 6, 0, Cube.Type.Scarab )
				 .setTimeout( 20.f )
          };
		
		
		return config;
	}

	/**
	 * Bullettime
	 */
	public LevelConfiguration createLevelEgyptBullettime()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.0f;
		config.map = R.drawable.level_egypt_bullettime;
		
		// 5000, 6000, 7000: steps of 1000.
		config.star1Score = 5000;
		config.star2Score = 6000;
		config.star3Score = 7000;
		
		// A Chain with one member, a Join of two Vase pools of 10 each with falling speed 0.5, a
		// sixth of the config's 3.0f, and rate 2; one is limited to columns 0 to 4 and the other
		// to 10 to 14, so columns 5 to 9 belong to neither.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.Join
						(
								new SpawnPool.ByClass( 10, Vase.class ).setFallingSpeed( 0.5f ).setSpawnRate( 2 ).setSpawnArea( 0, 4 ),
								new SpawnPool.ByClass( 10, Vase.class ).setFallingSpeed( 0.5f ).setSpawnRate( 2 ).setSpawnArea( 10, 14 )
						)
				)
          };
		
		
		
		// Rules, then playfield, then five Runestones added to it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		config.playfield.add( 1, 1, new Runestone('R') );
		config.playfield.add( 3, 1, new Runestone('D') );
		
		config.playfield.add( 7, 0, new Runestone('D') );
		
		config.playfield.add( 11, 1, new Runestone('I') );
		config.playfield.add( 14, 1, new Runestone('O') );
		
		
		return config;
	}
	
	
	
	/**
	 * Scattered Obelisk
	 */
	public LevelConfiguration createLevelEgyptScatteredObelisk()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.0f;
		config.map = R.drawable.level_empty;
		
		// 4500, 6000, 8000: a step of 1500, then 2000.
		config.star1Score = 4500;
		config.star2Score = 6000;
		config.star3Score = 8000;
		
		// The List has just two ObeliskTips, column 1 after first argument 225 and column 13 after
		// 2; both columns hold Obelisks on row 1 of the field set up below. The Random pool over
		// all five types (75, difficulty 1, rate 3, timeout 0) is confined to columns 5 to 9.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.List()
				 .spawn( 225.f, 1, 0, new ObeliskTip() )
				 .spawn( 2.f, 13, 0, new ObeliskTip() ),
				 
			 new SpawnPool.Random( 75, Cube.Type.Scarab, Cube.Type.Statue, Cube.Type.Mummy, Cube.Type.Hippo, Cube.Type.Diamond )
				 .setDifficulty( 1 )
				 .setSpawnArea( 5, 9 )
				 .setSpawnRate( 3 )
				 .setTimeout( 0 )
          };
		
		// Rules, then playfield, then thirty pieces added to it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		
		// Rows 0 and 1 are filled completely in a checkerboard: row 0 has Obelisks on even columns
		// 0 to 14 (eight) and Rocks on odd columns 1 to 13 (seven), and row 1 swaps them, Obelisks
		// on odd columns (seven) and Rocks on even ones (eight), 30 pieces in all.
		config.playfield.add( 0, 0, new Obelisk() );
		config.playfield.add( 2, 0, new Obelisk() );
		config.playfield.add( 4, 0, new Obelisk() );
		config.playfield.add( 6, 0, new Obelisk() );
		config.playfield.add( 8, 0, new Obelisk() );
		config.playfield.add( 10, 0, new Obelisk() );
		config.playfield.add( 12, 0, new Obelisk() );
		config.playfield.add( 14, 0, new Obelisk() );
		
		config.playfield.add( 1, 0, new Rock() );
		config.playfield.add( 3, 0, new Rock() );
		config.playfield.add( 5, 0, new Rock() );
		config.playfield.add( 7, 0, new Rock() );
		config.playfield.add( 9, 0, new Rock() );
		config.playfield.add( 11, 0, new Rock() );
		config.playfield.add( 13, 0, new Rock() );
		
		config.playfield.add( 1, 1, new Obelisk() );
		config.playfield.add( 3, 1, new Obelisk() );
		config.playfield.add( 5, 1, new Obelisk() );
		config.playfield.add( 7, 1, new Obelisk() );
		config.playfield.add( 9, 1, new Obelisk() );
		config.playfield.add( 11, 1, new Obelisk() );
		config.playfield.add( 13, 1, new Obelisk() );
		
		config.playfield.add( 0, 1, new Rock() );
		config.playfield.add( 2, 1, new Rock() );
		config.playfield.add( 4, 1, new Rock() );
		config.playfield.add( 6, 1, new Rock() );
		config.playfield.add( 8, 1, new Rock() );
		config.playfield.add( 10, 1, new Rock() );
		config.playfield.add( 12, 1, new Rock() );
		config.playfield.add( 14, 1, new Rock() );
		
		
		return config;
	}

	/**
	 * StairBuilder
	 */
	public LevelConfiguration createLevelEgyptStairBuilder()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 2.0f;
		config.map = R.drawable.level_egypt_stairbuilder;
		
		// 3500, 4500, 5000: a step of 1000, then 500.
		config.star1Score = 3500;
		config.star2Score = 4500;
		config.star3Score = 5000;
		
		// A Chain of three members with setTimeout(2.f) on the Chain. First, a List of an Obelisk
		// at each edge column (0 and 14), a Vase at 3 and a Diamond at 11. Second, a Join of 11
		// Vases and 11 Diamonds, both confined to columns 4 to 10, and a List of six more
		// Obelisks, three at column 0 and three at 14, all with first argument 0.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.List()
						.spawn( 0.f, 0, 0, new Obelisk() )
						.spawn( 2.f, 14, 0, new Obelisk() )
						.spawn( 2.f, 3, 0, new Vase() )
						.spawn( 2.f, 11, 0, Cube.Type.Diamond ),
						


						new SpawnPool.Join
						( 
								new SpawnPool.ByClass( 11, Vase.class ).setSpawnArea( 4, 10 ),
								new SpawnPool.Random( 11, Cube.Type.Diamond ).setSpawnArea( 4, 10 ),
								
								new SpawnPool.List()
								 .spawn( 0.f, 0, 0, new Obelisk() )
								 .spawn( 0.f, 0, 0, new Obelisk() )
								 .spawn( 0.f, 0, 0, new Obelisk() )
								 .spawn( 0.f, 14, 0, new Obelisk() )
								 .spawn( 0.f, 14, 0, new Obelisk() )
								 .spawn( 0.f, 14, 0, new Obelisk() )
						),
						
						new SpawnPool.List()
						.spawn( 8.f, 1, 0, new ObeliskTip() )
						.spawn( 0.f, 13, 0, new ObeliskTip() )
						.spawn( 30.f, 0, 0, new Rock() )
						.spawn( 0.f, 0, 1, new Rock() )
						.spawn( 0.f, 0, 2, new Rock() )
						.spawn( 0.f, 0, 3, new Rock() )
						.spawn( 0.f, 0, 4, new Rock() )
						.spawn( 0.f, 0, 5, new Rock() )
						.spawn( 0.f, 14, 0, new Rock() )
						.spawn( 0.f, 14, 1, new Rock() )
						.spawn( 0.f, 14, 2, new Rock() )
						.spawn( 0.f, 14, 3, new Rock() )
						.spawn( 0.f, 14, 4, new Rock() )
						.spawn( 0.f, 14, 5, new Rock() )
						.spawn( 5.f, 0, 6, new Rock() )
						.spawn( 1.f, 0, 7, new Rock() )
						.spawn( 1.f, 0, 8, new Rock() )
						.spawn( 1.f, 14, 6, new Rock() )
						.spawn( 1.f, 14, 7, new Rock() )
						.spawn( 1.f, 14, 8, new Rock() )
						.setFallingSpeed( 4 )
						.setSpawnGapY( 0 )
				)
				.setTimeout( 2.f )
          };
		
		
		
		
		// The Chain's last List drops ObeliskTips at columns 1 and 13, then Rock columns at the
		// edges: columns 0 and 14 with third argument 0 to 5 after a first argument of 30, then 6
		// to 8 one at a time. That List sets its own falling speed 4, double the config's 2.0f,
		// plus setSpawnGapY(0); no playfield pieces are placed in this builder.
		return config;
	}
	
	
	/**
	 * Tetris
	 */
	public LevelConfiguration createLevelEgyptTetris()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.0f;
		config.map = R.drawable.level_empty;
		
		// 13000, 15000, 18000: a step of 2000, then 3000.
		config.star1Score = 13000;
		config.star2Score = 15000;
		config.star3Score = 18000;
		
		// A Chain of 44 four-entry Lists, each ending in setSpawnGapY(0), where only the first
		// entry can carry a nonzero first argument (0 for the very first List, 3 for one, 4 for
		// the rest) and the four column and row pairs form one small shape, such as a T at (7,0),
		// (6,0), (8,0), (7,1) or a square at (0,0), (0,1), (1,0), (1,1). Row values reach 7. After
		// the first 23 Lists, the other 21 reuse the starting positions of the first run's non-T
		// Lists in a different order.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.List()


						.spawn( 0, 7, 0, Cube.Type.Scarab ) 
						.spawn( 0, 6, 0, Cube.Type.Diamond ) 
						.spawn( 0, 8, 0, Cube.Type.Diamond ) 
						.spawn( 0, 7, 1, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 9, 1, Cube.Type.Statue ) 
						.spawn( 0, 10, 1, Cube.Type.Statue ) 
						.spawn( 0, 11, 1, Cube.Type.Hippo ) 
						.spawn( 0, 12, 1, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 2, 0, Cube.Type.Scarab ) 
						.spawn( 0, 2, 1, Cube.Type.Scarab ) 
						.spawn( 0, 2, 2, Cube.Type.Mummy ) 
						.spawn( 0, 3, 2, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 3, 5, 0, Cube.Type.Statue ) 
						.spawn( 0, 4, 0, Cube.Type.Statue ) 
						.spawn( 0, 3, 0, Cube.Type.Diamond ) 
						.spawn( 0, 3, 1, Cube.Type.Statue ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 13, 0, Cube.Type.Scarab ) 
						.spawn( 0, 14, 0, Cube.Type.Mummy ) 
						.spawn( 0, 14, 1, Cube.Type.Scarab ) 
						.spawn( 0, 14, 2, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 11, 2, Cube.Type.Scarab ) 
						.spawn( 0, 11, 3, Cube.Type.Diamond ) 
						.spawn( 0, 10, 3, Cube.Type.Scarab ) 
						.spawn( 0, 12, 3, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 0, 0, Cube.Type.Diamond ) 
						.spawn( 0, 1, 0, Cube.Type.Diamond ) 
						.spawn( 0, 1, 1, Cube.Type.Diamond ) 
						.spawn( 0, 2, 1, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 9, 1, Cube.Type.Hippo ) 
						.spawn( 0, 10, 1, Cube.Type.Hippo ) 
						.spawn( 0, 9, 2, Cube.Type.Hippo ) 
						.spawn( 0, 10, 2, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 0, 0, Cube.Type.Hippo ) 
						.spawn( 0, 0, 1, Cube.Type.Hippo ) 
						.spawn( 0, 1, 0, Cube.Type.Hippo ) 
						.spawn( 0, 1, 1, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 10, 4, Cube.Type.Statue ) 
						.spawn( 0, 11, 4, Cube.Type.Statue ) 
						.spawn( 0, 12, 4, Cube.Type.Hippo ) 
						.spawn( 0, 13, 4, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 8, 1, Cube.Type.Scarab ) 
						.spawn( 0, 8, 2, Cube.Type.Scarab ) 
						.spawn( 0, 8, 3, Cube.Type.Mummy ) 
						.spawn( 0, 9, 3, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 4, 1, Cube.Type.Scarab ) 
						.spawn( 0, 4, 2, Cube.Type.Scarab ) 
						.spawn( 0, 4, 3, Cube.Type.Mummy ) 
						.spawn( 0, 3, 3, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 0, 3, Cube.Type.Scarab ) 
						.spawn( 0, 0, 4, Cube.Type.Diamond ) 
						.spawn( 0, 0, 5, Cube.Type.Scarab ) 
						.spawn( 0, 1, 4, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 7, 2, Cube.Type.Statue ) 
						.spawn( 0, 7, 3, Cube.Type.Diamond ) 
						.spawn( 0, 6, 3, Cube.Type.Statue ) 
						.spawn( 0, 5, 3, Cube.Type.Statue ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 2, 4, Cube.Type.Mummy ) 
						.spawn( 0, 3, 4, Cube.Type.Mummy ) 
						.spawn( 0, 1, 5, Cube.Type.Mummy ) 
						.spawn( 0, 2, 5, Cube.Type.Mummy ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 13, 2, Cube.Type.Diamond ) 
						.spawn( 0, 13, 3, Cube.Type.Diamond ) 
						.spawn( 0, 14, 3, Cube.Type.Diamond ) 
						.spawn( 0, 14, 4, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 9, 4, Cube.Type.Scarab ) 
						.spawn( 0, 9, 5, Cube.Type.Mummy ) 
						.spawn( 0, 10, 5, Cube.Type.Scarab ) 
						.spawn( 0, 11, 5, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 5, 1, Cube.Type.Hippo ) 
						.spawn( 0, 6, 1, Cube.Type.Hippo ) 
						.spawn( 0, 5, 2, Cube.Type.Hippo ) 
						.spawn( 0, 6, 2, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,
						
						new SpawnPool.List()
						.spawn( 4, 7, 0, Cube.Type.Scarab ) 
						.spawn( 0, 6, 0, Cube.Type.Diamond ) 
						.spawn( 0, 8, 0, Cube.Type.Diamond ) 
						.spawn( 0, 7, 1, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 
						

						,

						new SpawnPool.List()
						.spawn( 4, 8, 5, Cube.Type.Hippo ) 
						.spawn( 0, 8, 6, Cube.Type.Hippo ) 
						.spawn( 0, 7, 6, Cube.Type.Hippo ) 
						.spawn( 0, 7, 7, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,
						
						new SpawnPool.List()
						.spawn( 4, 5, 5, Cube.Type.Diamond ) 
						.spawn( 0, 6, 5, Cube.Type.Scarab ) 
						.spawn( 0, 7, 5, Cube.Type.Diamond ) 
						.spawn( 0, 6, 6, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 

						,
						
						new SpawnPool.List()
						.spawn( 4, 4, 5, Cube.Type.Scarab ) 
						.spawn( 0, 3, 6, Cube.Type.Scarab ) 
						.spawn( 0, 4, 6, Cube.Type.Diamond ) 
						.spawn( 0, 5, 6, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 12, 5, Cube.Type.Diamond ) 
						.spawn( 0, 13, 5, Cube.Type.Scarab ) 
						.spawn( 0, 14, 5, Cube.Type.Diamond ) 
						.spawn( 0, 13, 6, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 

						,

						


						new SpawnPool.List()
						.spawn( 4, 0, 0, Cube.Type.Hippo ) 
						.spawn( 0, 0, 1, Cube.Type.Hippo ) 
						.spawn( 0, 1, 0, Cube.Type.Hippo ) 
						.spawn( 0, 1, 1, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 2, 0, Cube.Type.Scarab ) 
						.spawn( 0, 2, 1, Cube.Type.Scarab ) 
						.spawn( 0, 2, 2, Cube.Type.Mummy ) 
						.spawn( 0, 3, 2, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 9, 1, Cube.Type.Hippo ) 
						.spawn( 0, 10, 1, Cube.Type.Hippo ) 
						.spawn( 0, 9, 2, Cube.Type.Hippo ) 
						.spawn( 0, 10, 2, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 9, 1, Cube.Type.Statue ) 
						.spawn( 0, 10, 1, Cube.Type.Statue ) 
						.spawn( 0, 11, 1, Cube.Type.Hippo ) 
						.spawn( 0, 12, 1, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 0, 0, Cube.Type.Diamond ) 
						.spawn( 0, 1, 0, Cube.Type.Diamond ) 
						.spawn( 0, 1, 1, Cube.Type.Diamond ) 
						.spawn( 0, 2, 1, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 13, 0, Cube.Type.Scarab ) 
						.spawn( 0, 14, 0, Cube.Type.Mummy ) 
						.spawn( 0, 14, 1, Cube.Type.Scarab ) 
						.spawn( 0, 14, 2, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 5, 0, Cube.Type.Statue ) 
						.spawn( 0, 4, 0, Cube.Type.Statue ) 
						.spawn( 0, 3, 0, Cube.Type.Diamond ) 
						.spawn( 0, 3, 1, Cube.Type.Statue ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 4, 1, Cube.Type.Scarab ) 
						.spawn( 0, 4, 2, Cube.Type.Scarab ) 
						.spawn( 0, 4, 3, Cube.Type.Mummy ) 
						.spawn( 0, 3, 3, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 9, 4, Cube.Type.Scarab ) 
						.spawn( 0, 9, 5, Cube.Type.Mummy ) 
						.spawn( 0, 10, 5, Cube.Type.Scarab ) 
						.spawn( 0, 11, 5, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 13, 2, Cube.Type.Diamond ) 
						.spawn( 0, 13, 3, Cube.Type.Diamond ) 
						.spawn( 0, 14, 3, Cube.Type.Diamond ) 
						.spawn( 0, 14, 4, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 5, 1, Cube.Type.Hippo ) 
						.spawn( 0, 6, 1, Cube.Type.Hippo ) 
						.spawn( 0, 5, 2, Cube.Type.Hippo ) 
						.spawn( 0, 6, 2, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 8, 1, Cube.Type.Scarab ) 
						.spawn( 0, 8, 2, Cube.Type.Scarab ) 
						.spawn( 0, 8, 3, Cube.Type.Mummy ) 
						.spawn( 0, 9, 3, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 11, 2, Cube.Type.Scarab ) 
						.spawn( 0, 11, 3, Cube.Type.Diamond ) 
						.spawn( 0, 10, 3, Cube.Type.Scarab ) 
						.spawn( 0, 12, 3, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 0, 3, Cube.Type.Scarab ) 
						.spawn( 0, 0, 4, Cube.Type.Diamond ) 
						.spawn( 0, 0, 5, Cube.Type.Scarab ) 
						.spawn( 0, 1, 4, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 7, 2, Cube.Type.Statue ) 
						.spawn( 0, 7, 3, Cube.Type.Diamond ) 
						.spawn( 0, 6, 3, Cube.Type.Statue ) 
						.spawn( 0, 5, 3, Cube.Type.Statue ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 10, 4, Cube.Type.Statue ) 
						.spawn( 0, 11, 4, Cube.Type.Statue ) 
						.spawn( 0, 12, 4, Cube.Type.Hippo ) 
						.spawn( 0, 13, 4, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 8, 5, Cube.Type.Hippo ) 
						.spawn( 0, 8, 6, Cube.Type.Hippo ) 
						.spawn( 0, 7, 6, Cube.Type.Hippo ) 
						.spawn( 0, 7, 7, Cube.Type.Hippo ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 12, 5, Cube.Type.Diamond ) 
						.spawn( 0, 13, 5, Cube.Type.Scarab ) 
						.spawn( 0, 14, 5, Cube.Type.Diamond ) 
						.spawn( 0, 13, 6, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 4, 5, Cube.Type.Scarab ) 
						.spawn( 0, 3, 6, Cube.Type.Scarab ) 
						.spawn( 0, 4, 6, Cube.Type.Diamond ) 
						.spawn( 0, 5, 6, Cube.Type.Scarab ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 2, 4, Cube.Type.Mummy ) 
						.spawn( 0, 3, 4, Cube.Type.Mummy ) 
						.spawn( 0, 1, 5, Cube.Type.Mummy ) 
						.spawn( 0, 2, 5, Cube.Type.Mummy ) 
						.setSpawnGapY( 0 ) 

						,

						new SpawnPool.List()
						.spawn( 4, 5, 5, Cube.Type.Diamond ) 
						.spawn( 0, 6, 5, Cube.Type.Scarab ) 
						.spawn( 0, 7, 5, Cube.Type.Diamond ) 
						.spawn( 0, 6, 6, Cube.Type.Diamond ) 
						.setSpawnGapY( 0 ) 
				)
				.setTimeout(0)
          };		
		
		// setTimeout(0) is set on the Chain as a whole, and no rules or playfield are assigned in
		// this builder.
		return config;
	}
	
	
	/**
	 * Towerade
	 */
	public LevelConfiguration createLevelEgyptTowerade()
	{
		LevelConfiguration config = new LevelConfiguration();
		// 2.5f, shared only with createLevelEgyptRandom2.
		config.fallingSpeed = 2.5f;
		config.map = R.drawable.level_egypt_towerade;
		
		// 4000, 5000, 7000: a step of 1000, then 2000.
		config.star1Score = 4000;
		config.star2Score = 5000;
		config.star3Score = 7000;
		
		// A Chain of a Join and a final List. The Join mirrors two sides: a Random pool of Mummy,
		// Hippo, Scarab and Diamond over columns 0 to 5, the only member with the three-argument
		// setSpawnRate(6, 1.05f, 3), and a matching pool over 8 to 14, plus five Obelisks over 1
		// to 5 and five over 8 to 13. Columns 6 and 7 belong to no Join area; the closing List
		// sends a single ObeliskTip to column 7 after first argument 30.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
					new SpawnPool.Join
					(
						new SpawnPool.Random( 15, Cube.Type.Mummy, Cube.Type.Hippo, Cube.Type.Scarab, Cube.Type.Diamond )
						.setDifficulty( 1 )
						.setSpawnArea( 0, 5 ) 
						.setSpawnRate( 6, 1.05f, 3 ),
						
						new SpawnPool.Random( 15, Cube.Type.Mummy, Cube.Type.Hippo, Cube.Type.Scarab, Cube.Type.Diamond )
							.setDifficulty( 1 )
							.setSpawnArea( 8, 14 ),
							
						new SpawnPool.ByClass( 5, Obelisk.class ).setSpawnArea( 1, 5 ),
						new SpawnPool.ByClass( 5, Obelisk.class ).setSpawnArea( 8, 13 )
					),
					
					new SpawnPool.List()
					 .spawn( 30, 7, 0, new ObeliskTip() )
				)
          };
		
		// Rules, then playfield, then ten pieces added to it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// ObeliskTips at columns 6 and 7 on row 15, the highest row index added anywhere in this
		// file, on the two columns the spawn areas above leave out.
		config.playfield.add( 6, 15, new ObeliskTip() );
		config.playfield.add( 7, 15, new ObeliskTip() );
		
		// Eight Obelisks at low rows: (0,1), (3,1), (4,2), (4,3) on the left and (9,0), (9,2),
		// (14,0), (13,1) on the right; none lies in column 6 or 7.
		config.playfield.add( 0, 1, new Obelisk() );
		config.playfield.add( 3, 1, new Obelisk() );
		config.playfield.add( 4, 2, new Obelisk() );
		config.playfield.add( 4, 3, new Obelisk() );
		config.playfield.add( 9, 0, new Obelisk() );
		config.playfield.add( 9, 2, new Obelisk() );
		config.playfield.add( 14, 0, new Obelisk() );
		config.playfield.add( 13, 1, new Obelisk() );
		
		
		return config;
	}
	
	/**
	 * Obelisk & Ramps
	 */
	public LevelConfiguration createLevelEgyptObeliskRamp()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.0f;
		config.map = R.drawable.level_egypt_obeliskramp;
		
		// 9000, 12000, 14000: a step of 3000, then 2000.
		config.star1Score = 9000;
		config.star2Score = 12000;
		config.star3Score = 14000;
		
		// A Chain of two Joins. The first holds a Random pool of Mummy, Scarab, Statue and Diamond
		// (20, difficulty 1) and five Obelisks, both on columns 0 to 8, plus a RandomPool of
		// Runestones T, H, O, R on columns 4 to 13 with setCounterHidden(false). The second Joins
		// another 20-cube Random pool of the same four types with 16 Vases, and neither member
		// sets a spawn area. Hippos appear in neither Random pool.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.Join
						(
								new SpawnPool.Random( 20, Cube.Type.Mummy, Cube.Type.Scarab, Cube.Type.Statue, Cube.Type.Diamond ).setDifficulty( 1 ).setSpawnArea( 0, 8 ),
								new SpawnPool.ByClass( 5, Obelisk.class ).setSpawnArea( 0, 8 ),
								new SpawnPool.RandomPool( new Runestone('T'), new Runestone('H'), new Runestone('O'), new Runestone('R') ).setSpawnArea( 4, 13 ).setCounterHidden( false )
						),
				
						new SpawnPool.Join
						(
								new SpawnPool.Random( 20, Cube.Type.Mummy, Cube.Type.Scarab, Cube.Type.Statue, Cube.Type.Diamond ),
								new SpawnPool.ByClass( 16, Vase.class )
								
						)
				)
          };

		// Rules, then playfield, then six pieces added to it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		
		// ObeliskTips at column 11 on rows 1, 3, 5 and 7, every other row, and two Obelisks at
		// column 14 on rows 1 and 2.
		config.playfield.add( 11, 1, new ObeliskTip() );
		config.playfield.add( 11, 3, new ObeliskTip() );
		config.playfield.add( 11, 5, new ObeliskTip() );
		config.playfield.add( 11, 7, new ObeliskTip() );
		
		config.playfield.add( 14, 1, new Obelisk() );
		config.playfield.add( 14, 2, new Obelisk() );
		
		return config;
	}
	

	
	/**
	 * Burried Alive
	 */
	public LevelConfiguration createLevelEgyptBurriedAlive()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 10.0f;
		config.map = R.drawable.level_egypt_burried_alive;
		
		// 18000, 22000, 25000: a step of 4000, then 3000.
		config.star1Score = 18000;
		config.star2Score = 22000;
		config.star3Score = 25000;
		
		// One List built mostly from eight full rows: each row is fifteen entries covering columns
		// 0 to 14 at third argument 0, opened by a first argument of 8 (24 for one row) and
		// continued with 0. The third row puts Rocks on every even column with cubes between, and
		// the two rows after the Runestones repeat the second and then the first row exactly.
		// Between them come Runestones O, I, K, L at columns 2, 12, 6 and 9 (first arguments 8, 4,
		// 4, 4).
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.List()
				.spawn( 8, 0, 0, Cube.Type.Statue )
				.spawn( 0, 1, 0, Cube.Type.Scarab )
				.spawn( 0, 2, 0, Cube.Type.Mummy )
				.spawn( 0, 3, 0, Cube.Type.Statue )
				.spawn( 0, 4, 0, Cube.Type.Diamond )
				.spawn( 0, 5, 0, new Rock() )
				.spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 7, 0, Cube.Type.Mummy )
				.spawn( 0, 8, 0, Cube.Type.Hippo )
				.spawn( 0, 9, 0, new Rock() )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 12, 0, Cube.Type.Mummy )
				.spawn( 0, 13, 0, Cube.Type.Scarab )
				.spawn( 0, 14, 0, Cube.Type.Statue )
				
				.spawn( 8, 0, 0, Cube.Type.Hippo )
				.spawn( 0, 1, 0, Cube.Type.Hippo )
				.spawn( 0, 2, 0, Cube.Type.Scarab )
				.spawn( 0, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 4, 0, Cube.Type.Diamond )
				.spawn( 0, 5, 0, Cube.Type.Mummy )
				.spawn( 0, 6, 0, Cube.Type.Statue )
				.spawn( 0, 7, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Mummy )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 11, 0, Cube.Type.Hippo )
				.spawn( 0, 12, 0, Cube.Type.Scarab )
				.spawn( 0, 13, 0, Cube.Type.Hippo )
				.spawn( 0, 14, 0, Cube.Type.Hippo )
				
				.spawn( 8, 0, 0, new Rock() )
				.spawn( 0, 1, 0, Cube.Type.Statue )
				.spawn( 0, 2, 0, new Rock() )
				.spawn( 0, 3, 0, Cube.Type.Diamond )
				.spawn( 0, 4, 0, new Rock() )
				.spawn( 0, 5, 0, Cube.Type.Mummy )
				.spawn( 0, 6, 0, new Rock() )
				.spawn( 0, 7, 0, Cube.Type.Hippo )
				.spawn( 0, 8, 0, new Rock() )
				.spawn( 0, 9, 0, Cube.Type.Mummy )
				.spawn( 0, 10, 0, new Rock() )
				.spawn( 0, 11, 0, Cube.Type.Diamond )
				.spawn( 0, 12, 0, new Rock() )
				.spawn( 0, 13, 0, Cube.Type.Statue )
				.spawn( 0, 14, 0, new Rock() )
				
				.spawn( 8, 0, 0, Cube.Type.Mummy )
				.spawn( 0, 1, 0, Cube.Type.Diamond )
				.spawn( 0, 2, 0, Cube.Type.Statue )
				.spawn( 0, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 4, 0, Cube.Type.Scarab )
				.spawn( 0, 5, 0, Cube.Type.Statue )
				.spawn( 0, 6, 0, Cube.Type.Scarab )
				.spawn( 0, 7, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Statue )
				.spawn( 0, 10, 0, Cube.Type.Scarab )
				.spawn( 0, 11, 0, Cube.Type.Hippo )
				.spawn( 0, 12, 0, Cube.Type.Statue )
				.spawn( 0, 13, 0, Cube.Type.Diamond )
				.spawn( 0, 14, 0, Cube.Type.Mummy )
				
				.spawn( 8, 0, 0, Cube.Type.Statue )
				.spawn( 0, 1, 0, new Rock() )
				.spawn( 0, 2, 0, Cube.Type.Hippo )
				.spawn( 0, 3, 0, Cube.Type.Mummy )
				.spawn( 0, 4, 0, Cube.Type.Statue )
				.spawn( 0, 5, 0, Cube.Type.Diamond )
				.spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 7, 0, Cube.Type.Mummy )
				.spawn( 0, 8, 0, Cube.Type.Hippo )
				.spawn( 0, 9, 0, Cube.Type.Diamond )
				.spawn( 0, 10, 0, Cube.Type.Statue )
				.spawn( 0, 11, 0, Cube.Type.Mummy )
				.spawn( 0, 12, 0, Cube.Type.Hippo )
				.spawn( 0, 13, 0, new Rock() )
				.spawn( 0, 14, 0, Cube.Type.Statue )
				
				.spawn( 8, 0, 0, Cube.Type.Diamond )
				.spawn( 0, 1, 0, Cube.Type.Statue )
				.spawn( 0, 2, 0, Cube.Type.Mummy )
				.spawn( 0, 3, 0, Cube.Type.Statue )
				.spawn( 0, 4, 0, Cube.Type.Diamond )
				.spawn( 0, 5, 0, Cube.Type.Hippo )
				.spawn( 0, 6, 0, Cube.Type.Scarab )
				.spawn( 0, 7, 0, Cube.Type.Mummy )
				.spawn( 0, 8, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Hippo )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 12, 0, Cube.Type.Mummy )
				.spawn( 0, 13, 0, Cube.Type.Statue )
				.spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 8, 2, 0, new Runestone('O') )
				.spawn( 4, 12, 0, new Runestone('I') )
				.spawn( 4, 6, 0, new Runestone('K') )
				.spawn( 4, 9, 0, new Runestone('L') )
				
				.spawn( 24, 0, 0, Cube.Type.Hippo )
				.spawn( 0, 1, 0, Cube.Type.Hippo )
				.spawn( 0, 2, 0, Cube.Type.Scarab )
				.spawn( 0, 3, 0, Cube.Type.Hippo )
				.spawn( 0, 4, 0, Cube.Type.Diamond )
				.spawn( 0, 5, 0, Cube.Type.Mummy )
				.spawn( 0, 6, 0, Cube.Type.Statue )
				.spawn( 0, 7, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Mummy )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 11, 0, Cube.Type.Hippo )
				.spawn( 0, 12, 0, Cube.Type.Scarab )
				.spawn( 0, 13, 0, Cube.Type.Hippo )
				.spawn( 0, 14, 0, Cube.Type.Hippo )
				
				.spawn( 8, 0, 0, Cube.Type.Statue )
				.spawn( 0, 1, 0, Cube.Type.Scarab )
				.spawn( 0, 2, 0, Cube.Type.Mummy )
				.spawn( 0, 3, 0, Cube.Type.Statue )
				.spawn( 0, 4, 0, Cube.Type.Diamond )
				.spawn( 0, 5, 0, new Rock() )
				.spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 7, 0, Cube.Type.Mummy )
				.spawn( 0, 8, 0, Cube.Type.Hippo )
				.spawn( 0, 9, 0, new Rock() )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 12, 0, Cube.Type.Mummy )
				.spawn( 0, 13, 0, Cube.Type.Scarab )
				.spawn( 0, 14, 0, Cube.Type.Statue )
				
				.spawn( 8, 0, 0, Cube.Type.Statue )
				.spawn( 2, 2, 0, Cube.Type.Mummy )
				.spawn( 2, 4, 0, Cube.Type.Diamond )
				.spawn( 2, 6, 0, Cube.Type.Hippo )
				.spawn( 20, 5, 0, new Rock() )
				.spawn( 2, 8, 0, Cube.Type.Hippo )
				.spawn( 2, 10, 0, Cube.Type.Diamond )
				.spawn( 2, 12, 0, Cube.Type.Mummy )
				.spawn( 2, 14, 0, Cube.Type.Statue )
				
				.setSpawnGapY( 0 )
				.setTimeout( 0 )
          };
		
		// The List ends with a sparse row, a Statue at column 0 then cubes on even columns 2 to 14
		// spaced by first argument 2, with one Rock at column 5 after first argument 20, followed
		// by setSpawnGapY(0) and setTimeout(0).
		return config;
	}
	
	
	/**
	 * Chainreaction
	 */
	public LevelConfiguration createLevelEgyptChainreaction()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.0f;
		config.map = R.drawable.level_egypt_chainreaction;
		
		// 45000, 47500, 50000: the highest thresholds in this file, only 2500 apart.
		config.star1Score = 45000;
		config.star2Score = 47500;
		config.star3Score = 50000;
		
		// After a two-entry List (a Scarab at column 8 with 0, then a Diamond at 7 with 8), the
		// Chain's second member Joins five pools: RandomPools of seven and of eight Rocks, 20
		// Vases at falling speed 2.0 and rate 2.0 on columns 4 to 11, a Random pool of Scarab,
		// Statue, Mummy and Diamond (30), and a RandomPool of Runestones L, O, K, I. The three
		// RandomPools show their counters, and the Join has setSpawnRate(6, 1.05f, 2).
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.List()
						.spawn( 0, 8, 0, Cube.Type.Scarab )
						.spawn( 8, 7, 0, Cube.Type.Diamond ),
						
						new SpawnPool.Join
						(
								new SpawnPool.RandomPool( new Rock(), new Rock(), new Rock(), new Rock(), new Rock(), new Rock(), new Rock() ).setCounterHidden( false ),
								new SpawnPool.RandomPool( new Rock(), new Rock(), new Rock(), new Rock(), new Rock(), new Rock(), new Rock(), new Rock() ).setCounterHidden( false ),
								new SpawnPool.ByClass( 20, Vase.class ).setFallingSpeed( 2.0f ).setSpawnRate( 2.0f ).setSpawnArea( 4, 11 ),
								new SpawnPool.Random( 30, Cube.Type.Scarab, Cube.Type.Statue, Cube.Type.Mummy, Cube.Type.Diamond ),
								new SpawnPool.RandomPool( new Runestone('L'), new Runestone('O'), new Runestone('K'), new Runestone('I') ).setCounterHidden( false )
						)
						.setSpawnRate( 6, 1.05f, 2 )
				)
          };
		
		// Rules, then playfield, then ten pieces added to it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// Runestones T, R, H, O at (4,4), (7,4), (5,6) and (6,8).
		config.playfield.add( 4, 4, new Runestone('T') );
		config.playfield.add( 7, 4, new Runestone('R') );
		config.playfield.add( 5, 6, new Runestone('H') );
		config.playfield.add( 6, 8, new Runestone('O') );
		
		// Columns 6 and 9 get the same arrangement: Obelisks on rows 4 and 5 and an ObeliskTip on
		// row 7, with row 6 of both columns given no added piece; column 6 row 8 holds the
		// Runestone O from the previous block.
		config.playfield.add( 6, 4, new Obelisk() );
		config.playfield.add( 6, 5, new Obelisk() );
		config.playfield.add( 6, 7, new ObeliskTip() );
		config.playfield.add( 9, 4, new Obelisk() );
		config.playfield.add( 9, 5, new Obelisk() );
		config.playfield.add( 9, 7, new ObeliskTip() );
		
		return config;
	}
	
	
	/**
	 * Falling Pyramids
	 */
	public LevelConfiguration createLevelEgyptFallingPyramids()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.0f;
		config.map = R.drawable.level_egypt_falling_pyramids;
		
		// 3000, 5000, 7000: steps of 2000.
		config.star1Score = 3000;
		config.star2Score = 5000;
		config.star3Score = 7000;
		
		// One List of triangular groups, each opened by a nonzero first argument and filled out
		// with 0: a five-wide base on row 0, three on row 1 and one on row 2 (nine entries), as at
		// columns 0 to 4; two such Rock triangles at 3 to 7 and 7 to 11 share column 7; larger
		// seven-wide (16 entries) and nine-wide (25 entries, columns 5 to 13, rows 0 to 4)
		// versions follow. Three Scarabs at 0, 7 and 14, then five Statues at 1, 4, 7, 10 and 13
		// close the List.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.List()
				.spawn( 10, 0, 0, Cube.Type.Diamond )
				.spawn( 0, 1, 0, Cube.Type.Statue )
				.spawn( 0, 2, 0, Cube.Type.Diamond )
				.spawn( 0, 3, 0, Cube.Type.Statue )
				.spawn( 0, 4, 0, Cube.Type.Diamond )
				.spawn( 0, 1, 1, Cube.Type.Diamond )
				.spawn( 0, 2, 1, Cube.Type.Statue )
				.spawn( 0, 3, 1, Cube.Type.Diamond )
				.spawn( 0, 2, 2, Cube.Type.Diamond )
				
				.spawn( 10, 10, 0, Cube.Type.Mummy )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 12, 0, Cube.Type.Mummy )
				.spawn( 0, 13, 0, Cube.Type.Statue )
				.spawn( 0, 14, 0, Cube.Type.Mummy )
				.spawn( 0, 11, 1, Cube.Type.Mummy )
				.spawn( 0, 12, 1, Cube.Type.Statue )
				.spawn( 0, 13, 1, Cube.Type.Mummy )
				.spawn( 0, 12, 2, Cube.Type.Mummy )
				
				.spawn( 10, 5, 0, Cube.Type.Scarab )
				.spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 7, 0, Cube.Type.Scarab )
				.spawn( 0, 8, 0, Cube.Type.Hippo )
				.spawn( 0, 9, 0, Cube.Type.Scarab )
				.spawn( 0, 6, 1, Cube.Type.Scarab )
				.spawn( 0, 7, 1, Cube.Type.Hippo )
				.spawn( 0, 8, 1, Cube.Type.Scarab )
				.spawn( 0, 7, 2, Cube.Type.Scarab )
				
				.spawn( 10, 3, 0, new Rock() )
				.spawn( 0, 4, 0, new Rock() )
				.spawn( 0, 5, 0, new Rock() )
				.spawn( 0, 6, 0, new Rock() )
				.spawn( 0, 7, 0, new Rock() )
				.spawn( 0, 4, 1, new Rock() )
				.spawn( 0, 5, 1, new Rock() )
				.spawn( 0, 6, 1, new Rock() )
				.spawn( 0, 5, 2, new Rock() )
				
				.spawn( 10, 7, 0, new Rock() )
				.spawn( 0, 8, 0, new Rock() )
				.spawn( 0, 9, 0, new Rock() )
				.spawn( 0, 10, 0, new Rock() )
				.spawn( 0, 11, 0, new Rock() )
				.spawn( 0, 8, 1, new Rock() )
				.spawn( 0, 9, 1, new Rock() )
				.spawn( 0, 10, 1, new Rock() )
				.spawn( 0, 9, 2, new Rock() )
				
				.spawn( 10, 1, 0, Cube.Type.Hippo )
				.spawn( 0, 2, 0, Cube.Type.Diamond )
				.spawn( 0, 3, 0, Cube.Type.Mummy )
				.spawn( 0, 4, 0, Cube.Type.Statue )
				.spawn( 0, 5, 0, Cube.Type.Mummy )
				.spawn( 0, 6, 0, Cube.Type.Diamond )
				.spawn( 0, 7, 0, Cube.Type.Hippo )
				.spawn( 0, 2, 1, Cube.Type.Hippo )
				.spawn( 0, 3, 1, Cube.Type.Diamond )
				.spawn( 0, 4, 1, Cube.Type.Mummy )
				.spawn( 0, 5, 1, Cube.Type.Diamond )
				.spawn( 0, 6, 1, Cube.Type.Hippo )
				.spawn( 0, 3, 2, Cube.Type.Hippo )
				.spawn( 0, 4, 2, Cube.Type.Diamond )
				.spawn( 0, 5, 2, Cube.Type.Hippo )
				.spawn( 0, 4, 3, Cube.Type.Hippo )
				
				.spawn( 10, 5, 0, Cube.Type.Scarab )
				.spawn( 0, 6, 0, Cube.Type.Mummy )
				.spawn( 0, 7, 0, Cube.Type.Statue )
				.spawn( 0, 8, 0, Cube.Type.Diamond )
				.spawn( 0, 9, 0, Cube.Type.Hippo )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 12, 0, Cube.Type.Mummy )
				.spawn( 0, 13, 0, Cube.Type.Scarab )
				.spawn( 0, 6, 1, Cube.Type.Scarab )
				.spawn( 0, 7, 1, Cube.Type.Mummy )
				.spawn( 0, 8, 1, Cube.Type.Statue )
				.spawn( 0, 9, 1, Cube.Type.Diamond )
				.spawn( 0, 10, 1, Cube.Type.Statue )
				.spawn( 0, 11, 1, Cube.Type.Mummy )
				.spawn( 0, 12, 1, Cube.Type.Scarab )
				.spawn( 0, 7, 2, Cube.Type.Scarab )
				.spawn( 0, 8, 2, Cube.Type.Mummy )
				.spawn( 0, 9, 2, Cube.Type.Statue )
				.spawn( 0, 10, 2, Cube.Type.Mummy )
				.spawn( 0, 11, 2, Cube.Type.Scarab )
				.spawn( 0, 8, 3, Cube.Type.Scarab )
				.spawn( 0, 9, 3, Cube.Type.Mummy )
				.spawn( 0, 10, 3, Cube.Type.Scarab )
				.spawn( 0, 9, 4, Cube.Type.Scarab )
				
				.spawn( 15, 0, 0, Cube.Type.Scarab )
				.spawn( 0, 7, 0, Cube.Type.Scarab )
				.spawn( 0, 14, 0, Cube.Type.Scarab )
				
				.spawn( 20, 8, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Statue )
				.spawn( 0, 10, 0, Cube.Type.Diamond )
				.spawn( 0, 11, 0, Cube.Type.Statue )
				.spawn( 0, 12, 0, Cube.Type.Diamond )
				.spawn( 0, 13, 0, Cube.Type.Statue )
				.spawn( 0, 14, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 1, Cube.Type.Scarab )
				.spawn( 0, 10, 1, Cube.Type.Statue )
				.spawn( 0, 11, 1, Cube.Type.Diamond )
				.spawn( 0, 12, 1, Cube.Type.Statue )
				.spawn( 0, 13, 1, Cube.Type.Scarab )
				.spawn( 0, 10, 2, Cube.Type.Scarab )
				.spawn( 0, 11, 2, Cube.Type.Statue )
				.spawn( 0, 12, 2, Cube.Type.Scarab )
				.spawn( 0, 11, 3, Cube.Type.Scarab )
				
				.spawn( 5, 0, 0, Cube.Type.Hippo )
				.spawn( 0, 1, 0, Cube.Type.Mummy )
				.spawn( 0, 2, 0, Cube.Type.Hippo )
				.spawn( 0, 3, 0, Cube.Type.Mummy )
				.spawn( 0, 4, 0, Cube.Type.Hippo )
				.spawn( 0, 1, 1, Cube.Type.Hippo )
				.spawn( 0, 2, 1, Cube.Type.Mummy )
				.spawn( 0, 3, 1, Cube.Type.Hippo )
				.spawn( 0, 2, 2, Cube.Type.Hippo )
				
				.spawn( 5, 10, 0, Cube.Type.Scarab )
				.spawn( 0, 11, 0, Cube.Type.Mummy )
				.spawn( 0, 12, 0, Cube.Type.Scarab )
				.spawn( 0, 13, 0, Cube.Type.Mummy )
				.spawn( 0, 14, 0, Cube.Type.Scarab )
				.spawn( 0, 11, 1, Cube.Type.Scarab )
				.spawn( 0, 12, 1, Cube.Type.Mummy )
				.spawn( 0, 13, 1, Cube.Type.Scarab )
				.spawn( 0, 12, 2, Cube.Type.Scarab )
				
				.spawn( 5, 5, 0, Cube.Type.Diamond )
				.spawn( 0, 6, 0, Cube.Type.Statue )
				.spawn( 0, 7, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Diamond )
				.spawn( 0, 6, 1, Cube.Type.Hippo )
				.spawn( 0, 7, 1, Cube.Type.Statue )
				.spawn( 0, 8, 1, Cube.Type.Hippo )
				.spawn( 0, 7, 2, Cube.Type.Mummy )
				
				.spawn( 15, 1, 0, Cube.Type.Statue )
				.spawn( 1, 4, 0, Cube.Type.Statue )
				.spawn( 1, 7, 0, Cube.Type.Statue )
				.spawn( 1, 10, 0, Cube.Type.Statue )
				.spawn( 1, 13, 0, Cube.Type.Statue )
				
				.setSpawnGapY( 0 )
				.setTimeout( 0 )
          };
		
		return config;
	}
	
	
	/**
	 * Pick Vases
	 */
	public LevelConfiguration createLevelEgyptPickVases()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 3.0f;
		config.map = R.drawable.level_egypt_pickvases;
		
		// 6000, 7000, 8000: steps of 1000.
		config.star1Score = 6000;
		config.star2Score = 7000;
		config.star3Score = 8000;
		
		// A single Join of three pools with setSpawnGapY(0) and setTimeout(5): 30 Vases at falling
		// speed 4.0 and 20 Rocks at 8.0, both at rate 2.0 and weight 1.0, and a RandomPool of
		// Runestones O, D, I, N with weight 3.0. Weights here are set per member with setWeight,
		// where DropMega and Random2 call setWeights on the Join.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Join
				(
						new SpawnPool.ByClass( 30, Vase.class ).setFallingSpeed( 4.0f ).setSpawnRate( 2.0f ).setWeight( 1.0f ),
						new SpawnPool.ByClass( 20, Rock.class ).setFallingSpeed( 8.0f ).setSpawnRate( 2.0f ).setWeight( 1.0f ),
						new SpawnPool.RandomPool( new Runestone('O'), new Runestone('D'), new Runestone('I'), new Runestone('N') ).setWeight( 3.0f )
				)
				.setSpawnGapY( 0 )
				.setTimeout( 5 )
          };
		
		// Rules, then playfield, then five Vases added to it.
		config.rules = createRules(config);
		config.playfield = createPlayfieldFromBitmap(config, config.map);
		// Five Vases on row 0 at columns 0, 3, 7, 11 and 14, symmetric around column 7 (0 and 14,
		// 3 and 11).
		config.playfield.add( 0, 0, new Vase() );
		config.playfield.add( 3, 0, new Vase() );
		config.playfield.add( 7, 0, new Vase() );
		config.playfield.add( 11, 0, new Vase() );
		config.playfield.add( 14, 0, new Vase() );
		
		return config;
	}
	
	
	/**
	 * Porous Line
	 */
	public LevelConfiguration createLevelEgyptPorousLine()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 6.0f;
		config.map = R.drawable.level_empty;
		
		// 6000, 8000, 10000: steps of 2000.
		config.star1Score = 6000;
		config.star2Score = 8000;
		config.star3Score = 10000;
		
		// One List of twenty rows that alternate between the eight even columns 0 to 14 and the
		// seven odd columns 1 to 13, so each odd row covers exactly the columns the row before
		// skipped; types cycle Hippo, Statue, Diamond, Scarab five times, 150 entries. Row openers
		// carry first arguments 0, then 4, 4, 4, 6, 6, 6, 8, 8, and 10 for the remaining eleven
		// rows, and three Scarabs at column 6 (30, 5, 5) end the List. It sets timeout 0 but no
		// setSpawnGapY.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.List()
				.spawn( 0, 0, 0, Cube.Type.Hippo ).spawn( 0, 2, 0, Cube.Type.Hippo ).spawn( 0, 4, 0, Cube.Type.Hippo ).spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 8, 0, Cube.Type.Hippo ).spawn( 0, 10, 0, Cube.Type.Hippo ).spawn( 0, 12, 0, Cube.Type.Hippo ).spawn( 0, 14, 0, Cube.Type.Hippo )
				
				.spawn( 4, 1, 0, Cube.Type.Statue ).spawn( 0, 3, 0, Cube.Type.Statue ).spawn( 0, 5, 0, Cube.Type.Statue ).spawn( 0, 7, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Statue ).spawn( 0, 11, 0, Cube.Type.Statue ).spawn( 0, 13, 0, Cube.Type.Statue )
				
				.spawn( 4, 0, 0, Cube.Type.Diamond ).spawn( 0, 2, 0, Cube.Type.Diamond ).spawn( 0, 4, 0, Cube.Type.Diamond ).spawn( 0, 6, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Diamond ).spawn( 0, 10, 0, Cube.Type.Diamond ).spawn( 0, 12, 0, Cube.Type.Diamond ).spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 4, 1, 0, Cube.Type.Scarab ).spawn( 0, 3, 0, Cube.Type.Scarab ).spawn( 0, 5, 0, Cube.Type.Scarab ).spawn( 0, 7, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Scarab ).spawn( 0, 11, 0, Cube.Type.Scarab ).spawn( 0, 13, 0, Cube.Type.Scarab )
				
				.spawn( 6, 0, 0, Cube.Type.Hippo ).spawn( 0, 2, 0, Cube.Type.Hippo ).spawn( 0, 4, 0, Cube.Type.Hippo ).spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 8, 0, Cube.Type.Hippo ).spawn( 0, 10, 0, Cube.Type.Hippo ).spawn( 0, 12, 0, Cube.Type.Hippo ).spawn( 0, 14, 0, Cube.Type.Hippo )
				
				.spawn( 6, 1, 0, Cube.Type.Statue ).spawn( 0, 3, 0, Cube.Type.Statue ).spawn( 0, 5, 0, Cube.Type.Statue ).spawn( 0, 7, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Statue ).spawn( 0, 11, 0, Cube.Type.Statue ).spawn( 0, 13, 0, Cube.Type.Statue )
				
				.spawn( 6, 0, 0, Cube.Type.Diamond ).spawn( 0, 2, 0, Cube.Type.Diamond ).spawn( 0, 4, 0, Cube.Type.Diamond ).spawn( 0, 6, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Diamond ).spawn( 0, 10, 0, Cube.Type.Diamond ).spawn( 0, 12, 0, Cube.Type.Diamond ).spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 8, 1, 0, Cube.Type.Scarab ).spawn( 0, 3, 0, Cube.Type.Scarab ).spawn( 0, 5, 0, Cube.Type.Scarab ).spawn( 0, 7, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Scarab ).spawn( 0, 11, 0, Cube.Type.Scarab ).spawn( 0, 13, 0, Cube.Type.Scarab )
				
				.spawn( 8, 0, 0, Cube.Type.Hippo ).spawn( 0, 2, 0, Cube.Type.Hippo ).spawn( 0, 4, 0, Cube.Type.Hippo ).spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 8, 0, Cube.Type.Hippo ).spawn( 0, 10, 0, Cube.Type.Hippo ).spawn( 0, 12, 0, Cube.Type.Hippo ).spawn( 0, 14, 0, Cube.Type.Hippo )
				
				.spawn( 10, 1, 0, Cube.Type.Statue ).spawn( 0, 3, 0, Cube.Type.Statue ).spawn( 0, 5, 0, Cube.Type.Statue ).spawn( 0, 7, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Statue ).spawn( 0, 11, 0, Cube.Type.Statue ).spawn( 0, 13, 0, Cube.Type.Statue )
				
				.spawn( 10, 0, 0, Cube.Type.Diamond ).spawn( 0, 2, 0, Cube.Type.Diamond ).spawn( 0, 4, 0, Cube.Type.Diamond ).spawn( 0, 6, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Diamond ).spawn( 0, 10, 0, Cube.Type.Diamond ).spawn( 0, 12, 0, Cube.Type.Diamond ).spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 10, 1, 0, Cube.Type.Scarab ).spawn( 0, 3, 0, Cube.Type.Scarab ).spawn( 0, 5, 0, Cube.Type.Scarab ).spawn( 0, 7, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Scarab ).spawn( 0, 11, 0, Cube.Type.Scarab ).spawn( 0, 13, 0, Cube.Type.Scarab )
				
				.spawn( 10, 0, 0, Cube.Type.Hippo ).spawn( 0, 2, 0, Cube.Type.Hippo ).spawn( 0, 4, 0, Cube.Type.Hippo ).spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 8, 0, Cube.Type.Hippo ).spawn( 0, 10, 0, Cube.Type.Hippo ).spawn( 0, 12, 0, Cube.Type.Hippo ).spawn( 0, 14, 0, Cube.Type.Hippo )
				
				.spawn( 10, 1, 0, Cube.Type.Statue ).spawn( 0, 3, 0, Cube.Type.Statue ).spawn( 0, 5, 0, Cube.Type.Statue ).spawn( 0, 7, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Statue ).spawn( 0, 11, 0, Cube.Type.Statue ).spawn( 0, 13, 0, Cube.Type.Statue )
				
				.spawn( 10, 0, 0, Cube.Type.Diamond ).spawn( 0, 2, 0, Cube.Type.Diamond ).spawn( 0, 4, 0, Cube.Type.Diamond ).spawn( 0, 6, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Diamond ).spawn( 0, 10, 0, Cube.Type.Diamond ).spawn( 0, 12, 0, Cube.Type.Diamond ).spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 10, 1, 0, Cube.Type.Scarab ).spawn( 0, 3, 0, Cube.Type.Scarab ).spawn( 0, 5, 0, Cube.Type.Scarab ).spawn( 0, 7, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Scarab ).spawn( 0, 11, 0, Cube.Type.Scarab ).spawn( 0, 13, 0, Cube.Type.Scarab )
				
				.spawn( 10, 0, 0, Cube.Type.Hippo ).spawn( 0, 2, 0, Cube.Type.Hippo ).spawn( 0, 4, 0, Cube.Type.Hippo ).spawn( 0, 6, 0, Cube.Type.Hippo )
				.spawn( 0, 8, 0, Cube.Type.Hippo ).spawn( 0, 10, 0, Cube.Type.Hippo ).spawn( 0, 12, 0, Cube.Type.Hippo ).spawn( 0, 14, 0, Cube.Type.Hippo )
				
				.spawn( 10, 1, 0, Cube.Type.Statue ).spawn( 0, 3, 0, Cube.Type.Statue ).spawn( 0, 5, 0, Cube.Type.Statue ).spawn( 0, 7, 0, Cube.Type.Statue )
				.spawn( 0, 9, 0, Cube.Type.Statue ).spawn( 0, 11, 0, Cube.Type.Statue ).spawn( 0, 13, 0, Cube.Type.Statue )
				
				.spawn( 10, 0, 0, Cube.Type.Diamond ).spawn( 0, 2, 0, Cube.Type.Diamond ).spawn( 0, 4, 0, Cube.Type.Diamond ).spawn( 0, 6, 0, Cube.Type.Diamond )
				.spawn( 0, 8, 0, Cube.Type.Diamond ).spawn( 0, 10, 0, Cube.Type.Diamond ).spawn( 0, 12, 0, Cube.Type.Diamond ).spawn( 0, 14, 0, Cube.Type.Diamond )
				
				.spawn( 10, 1, 0, Cube.Type.Scarab ).spawn( 0, 3, 0, Cube.Type.Scarab ).spawn( 0, 5, 0, Cube.Type.Scarab ).spawn( 0, 7, 0, Cube.Type.Scarab )
				.spawn( 0, 9, 0, Cube.Type.Scarab ).spawn( 0, 11, 0, Cube.Type.Scarab ).spawn( 0, 13, 0, Cube.Type.Scarab )
				
				.spawn( 30, 6, 0, Cube.Type.Scarab )
				.spawn( 5, 6, 0, Cube.Type.Scarab )
				.spawn( 5, 6, 0, Cube.Type.Scarab )
				
				.setTimeout( 0 )
          };
		
		return config;
	}
	
	
	/**
	 * Rainman
	 */
	public LevelConfiguration createLevelEgyptRainman()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 5.0f;
		config.map = R.drawable.level_egypt_rainman;
		
		// 9000, 9500, 10000: steps of 500.
		config.star1Score = 9000;
		config.star2Score = 9500;
		config.star3Score = 10000;
		
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Chain
				(
						new SpawnPool.List()
						.spawn( 3, 0, 0, Cube.Type.Diamond )
						.spawn( 2, 2, 0, Cube.Type.Hippo )
						.spawn( 2, 4, 0, Cube.Type.Scarab )
						.spawn( 2, 6, 0, new Vase() )
						.spawn( 2, 8, 0, Cube.Type.Mummy )
						.spawn( 2, 10, 0, Cube.Type.Diamond )
						.spawn( 2, 12, 0, new Runestone('K') )
						.spawn( 2, 14, 0, Cube.Type.Scarab )
						
						.spawn( 8, 13, 0, new Vase() )
						.spawn( 2, 11, 0, Cube.Type.Scarab )
						.spawn( 2, 9, 0, Cube.Type.Statue )
						.spawn( 2, 7, 0, Cube.Type.Mummy )
						.spawn( 2, 5, 0, new Rock() )
						.spawn( 2, 3, 0, new Runestone('L') )
						.spawn( 2, 1, 0, Cube.Type.Scarab )
						
						.spawn( 8, 0, 0, Cube.Type.Statue )
						.spawn( 1, 2, 0, Cube.Type.Mummy )
						.spawn( 1, 4, 0, Cube.Type.Diamond )
						.spawn( 1, 6, 0, Cube.Type.Hippo )
						.spawn( 1, 8, 0, new Vase() )
						.spawn( 1, 10, 0, Cube.Type.Statue )
						.spawn( 1, 12, 0, Cube.Type.Mummy )
						.spawn( 1, 14, 0, Cube.Type.Diamond )
						
						.spawn( 8, 13, 0, Cube.Type.Hippo )
						.spawn( 1, 11, 0, Cube.Type.Scarab )
						.spawn( 1, 9, 0, new Runestone('I') )
						.spawn( 1, 7, 0, Cube.Type.Mummy )
						.spawn( 1, 5, 0, new Vase() )
						.spawn( 1, 3, 0, Cube.Type.Hippo )
						.spawn( 1, 1, 0, Cube.Type.Scarab )
						
						.spawn( 8, 0, 0, new Rock() )
						.spawn( 1, 1, 0, Cube.Type.Hippo )
						.spawn( 1, 2, 0, Cube.Type.Scarab )
						.spawn( 1, 3, 0, Cube.Type.Statue )
						.spawn( 1, 4, 0, Cube.Type.Mummy )
						.spawn( 1, 5, 0, new Runestone('O') )
						.spawn( 1, 6, 0, Cube.Type.Hippo )
						.spawn( 1, 7, 0, Cube.Type.Scarab )
						.spawn( 1, 8, 0, new Rock() )
						.spawn( 1, 9, 0, Cube.Type.Mummy )
						.spawn( 1, 10, 0, Cube.Type.Diamond )
						.spawn( 1, 11, 0, Cube.Type.Hippo )
						.spawn( 1, 12, 0, new Vase() )
						.spawn( 1, 13, 0, Cube.Type.Statue )
						.spawn( 1, 14, 0, Cube.Type.Mummy )
						
						.spawn( 8, 14, 0, Cube.Type.Diamond )
						.spawn( 1, 13, 0, Cube.Type.Hippo )
						.spawn( 1, 12, 0, Cube.Type.Scarab )
						.spawn( 1, 11, 0, Cube.Type.Statue )
						.spawn( 1, 10, 0, new Vase() )
						.spawn( 1, 9, 0, Cube.Type.Diamond )
						.spawn( 1, 8, 0, Cube.Type.Hippo )
						.spawn( 1, 7, 0, Cube.Type.Scarab )
						.spawn( 1, 6, 0, Cube.Type.Statue )
						.spawn( 1, 5, 0, new Rock() )
						.spawn( 1, 4, 0, new Vase() )
						.spawn( 1, 3, 0, Cube.Type.Hippo )
						.spawn( 1, 2, 0, Cube.Type.Scarab )
						.spawn( 1, 1, 0, Cube.Type.Statue )
						.spawn( 1, 0, 0, Cube.Type.Mummy )
						
						.spawn( 12, 0, 0, Cube.Type.Diamond )
						.spawn( 1, 1, 0, Cube.Type.Hippo )
						.spawn( 1, 2, 0, new Vase() )
						.spawn( 1, 3, 0, Cube.Type.Statue )
						.spawn( 1, 4, 0, Cube.Type.Mummy )
						.spawn( 1, 5, 0, Cube.Type.Diamond )
						.spawn( 1, 6, 0, Cube.Type.Hippo )
						.spawn( 1, 7, 0, Cube.Type.Scarab )
						.spawn( 1, 8, 0, new Vase() )
						.spawn( 1, 9, 0, Cube.Type.Mummy )
						.spawn( 1, 10, 0, Cube.Type.Diamond )
						.spawn( 1, 11, 0, Cube.Type.Hippo )
						.spawn( 1, 12, 0, Cube.Type.Scarab )
						.spawn( 1, 13, 0, new Rock() )
						.spawn( 1, 14, 0, new Vase() )
						
						.spawn( 8, 14, 0, Cube.Type.Diamond )
						.spawn( 1, 13, 0, Cube.Type.Hippo )
						.spawn( 1, 12, 0, Cube.Type.Scarab )
						.spawn( 1, 11, 0, new Rock() )
						.spawn( 1, 10, 0, Cube.Type.Mummy )
						.spawn( 1, 9, 0, new Vase() )
						.spawn( 1, 8, 0, Cube.Type.Hippo )
						.spawn( 1, 7, 0, Cube.Type.Scarab )
						.spawn( 1, 6, 0, new Vase() )
						.spawn( 1, 5, 0, Cube.Type.Mummy )
						.spawn( 1, 4, 0, Cube.Type.Diamond )
						.spawn( 1, 3, 0, new Vase() )
						.spawn( 1, 2, 0, Cube.Type.Scarab )
						.spawn( 1, 1, 0, Cube.Type.Statue )
						.spawn( 1, 0, 0, new Vase() )
						.spawn( 1, 1, 0, new Rock() )
						
						.spawn( 4, 3, 0, new Vase() )
						.spawn( 8, 5, 0, new Rock() )
						.spawn( 36, 7, 0, new Vase() )
						.spawn( 1, 9, 0, new Rock() )
						.spawn( 1, 11, 0, new Vase() )
						.spawn( 1, 13, 0, new Rock() )
						.spawn( 1, 7, 0, new Rock() )
				)
          };
		
		// The List ends with seven Vases and Rocks at odd columns 3, 5, 7, 9, 11, 13 and again 7,
		// the third of them after first argument 36; this builder sets no spawn gap, timeout or
		// playfield pieces.
		return config;
	}
	
	
	/**
	 * Random 1
	 */
	public LevelConfiguration createLevelEgyptRandom1()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 4.0f;
		config.map = R.drawable.level_empty;
		
		// 1000, 5000, 7000: a 4000 jump to the second star and 2000 to the third.
		config.star1Score = 1000;
		config.star2Score = 5000;
		config.star3Score = 7000;
		
		// One Join of five pools with setSpawnRate(6, 1.1f, 1): two RandomPools of four Rocks
		// each, one on columns 0 to 6 and one on 7 to 14 so their areas do not overlap, both with
		// hidden counters; sixteen Vases and nine Runestones (D, R, O, I, D, T, H, O, R) with
		// visible counters; and a Random pool of Scarab, Statue, Mummy and Diamond (30).
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Join
				(
						new SpawnPool.RandomPool( new Rock(), new Rock(), new Rock(), new Rock() ).setSpawnArea( 0, 6 ).setCounterHidden( true ),
						new SpawnPool.RandomPool( new Rock(), new Rock(), new Rock(), new Rock() ).setSpawnArea( 7, 14 ).setCounterHidden( true ),
						new SpawnPool.RandomPool( new Vase(), new Vase(), new Vase(), new Vase(), new Vase(), new Vase(), new Vase(), new Vase(),
								new Vase(), new Vase(), new Vase(), new Vase(), new Vase(), new Vase(), new Vase(), new Vase() ).setCounterHidden( false ),
						new SpawnPool.Random( 30, Cube.Type.Scarab, Cube.Type.Statue, Cube.Type.Mummy, Cube.Type.Diamond ),
						new SpawnPool.RandomPool( new Runestone('D'), new Runestone('R'), new Runestone('O'), new Runestone('I'), new Runestone('D'),
								new Runestone('T'), new Runestone('H'), new Runestone('O'), new Runestone('R') ).setCounterHidden( false )
				)
				.setSpawnRate( 6, 1.1f, 1 )
          };
		
		return config;
	}
	
	
	/**
	 * Random 2
	 */
	public LevelConfiguration createLevelEgyptRandom2()
	{
		LevelConfiguration config = new LevelConfiguration();
		config.fallingSpeed = 2.5f;
		config.map = R.drawable.level_empty;
		
		// 10000, 12000, 16000: a step of 2000, then 4000.
		config.star1Score = 10000;
		config.star2Score = 12000;
		config.star3Score = 16000;
		
		// One Join of a Random pool over all five types (100, difficulty 1), a RandomPool of nine
		// Runestones (O, D, I, N, D, R, O, I, D), five Obelisks and two ObeliskTips. Spawn area 0
		// to 14, setSpawnGapY(0), setWeights(1, 2) and the three-argument setSpawnRate(1, 0.99f,
		// 5) are all set on the Join, and no member sets its own area.
		config.spawnPools = new SpawnPool[]
          {
				new SpawnPool.Join
				(
						new SpawnPool.Random( 100, Cube.Type.Statue, Cube.Type.Scarab, Cube.Type.Mummy, Cube.Type.Hippo, Cube.Type.Diamond )
						.setDifficulty( 1 ),
						
						new SpawnPool.RandomPool( new Runestone('O'), new Runestone('D'), new Runestone('I'), new Runestone('N'), new Runestone('D'),
								new Runestone('R'), new Runestone('O'), new Runestone('I'), new Runestone('D') ),
						
						new SpawnPool.ByClass( 5, Obelisk.class ),
						new SpawnPool.ByClass( 2, ObeliskTip.class )
				)
				.setWeights( 1, 2 )
				.setSpawnArea( 0, 14 )
				.setSpawnGapY( 0 )
				.setSpawnRate( 1, 0.99f, 5 )
          };
		
		return config;
	}
	
}
