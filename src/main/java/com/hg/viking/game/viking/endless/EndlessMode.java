/*
 * Configures the endless mode. The constructor fills the inherited level fields, and the annotated
 * methods act as factories for pools built through a Factory over this object. The same
 * SpawnPool.Infinite instance is placed in the spawn chain and handed to EndlessRules. Factory
 * methods read the rules and allowedCubeTypes fields, so they rely on the constructor having
 * assigned both. The award pools also notify every rules listener as they are built.
 */
package com.hg.viking.game.viking.endless;

import com.hg.viking.game.Factory;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Player;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.SpawnPool;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.cubes.Rock;
import com.hg.viking.game.cubes.Runewords;
import com.hg.viking.scenes.HintScene;

public class EndlessMode extends LevelConfiguration {

	public static final String KEY_SPECIAL = "SPECIAL";
	public static final String KEY_RUNEWORD = "RUNEWORD";
	
	public static final String KEY_RUNEWORD_ODIN = "ODIN";
	public static final String KEY_RUNEWORD_THOR = "THOR";
	public static final String KEY_RUNEWORD_FREYA = "FREYA";
	public static final String KEY_RUNEWORD_LOKI = "LOKI";
	public static final String KEY_RUNEWORD_DROID = "DROID";
	
	public static final String SPECIAL_AWARD = "Endless.Special.Award";
	public static final String SPECIAL_SCORE_BEATEN = "Endless.Special.Beaten";
	

	public EndlessMode() {
		fallingSpeed = 3;
		
		// endless pool picking level-based pools from the factory methods below
		SpawnPool.Infinite infinite = new SpawnPool.Infinite(2, new Factory<SpawnPool>(this));
		
		// the spawning of cubes happens differently in each mode
		spawnPools = new SpawnPool[] {
			// random chainer
			new SpawnPool.Chain(
				new SpawnPool.Random(15, Cube.Type.Chest, Cube.Type.Barrel, Cube.Type.Ham)
					.setSpawnRate(1f)
				, infinite
			)
		};

		achievementWatcher = new EndlessModeAchievementWatcher();
		
		// rules must exist before the Playfield, which takes it as a constructor argument. It must
		// also exist before any award factory walks rules.listeners().
		rules = new EndlessRules(this, infinite);
		playfield = new Playfield(15, 40, rules);
		
		allowedCubeTypes = Cube.Type.HomelandTypes;
		
		hintFile = HintScene.Name.hint_endless;
		
		hasStars = false;

		player = new Player();
		player.setState(GameObject.State.IntroFalling);
		// The player starts in the middle column, placed at findHighestY for that column plus 1
		// plus 30, in IntroFalling state. The playfield must already exist for these lookups.
		playerSpawnX = playfield.getWidth() / 2;
		playfield.add(playerSpawnX, playfield.findHighestY(playerSpawnX) + 1 + 30f, player);
	}

		
	/* ---------------------------------------------------------------------
	 * Factories for SpawnPools
	 * -------------------------------------------------------------------*/
	
	@Factory.Element(maxLevel=5, minLevel=0)
	public SpawnPool createPoolEasy01() {
		return new SpawnPool.Random(3,
			Cube.Type.Chest
		);
	}

	@Factory.Element(maxLevel=5, minLevel=0)
	public SpawnPool createPoolEasy02() {
		return new SpawnPool.Random(5,
			Cube.Type.Sheep,
			Cube.Type.Barrel
		);
	}

	@Factory.Element(maxLevel=5, minLevel=0)
	public SpawnPool createPoolEasy03() {
		return new SpawnPool.Random(5,
			Cube.Type.Chest,
			Cube.Type.Barrel
		);
	}

	@Factory.Element(maxLevel=5, minLevel=0)
	public SpawnPool createPoolEasy04() {
		return new SpawnPool.Random(5,
			Cube.Type.Chest,
			Cube.Type.Ham
		);
	}

	/**
	 * This pool uses allowedCubeTypes as it stands when called, so it gets HomelandTypes only
	 * after the constructor has set that field. The three Hard pools depend on it the same way.
	 */
	@Factory.Element(chance=1.5f, maxLevel=7, minLevel=3)
	public SpawnPool createPoolEasy05() {
		return new SpawnPool.Random(5
			, allowedCubeTypes
		);
	}

	@Factory.Element(maxLevel=14, minLevel=5)
	public SpawnPool createPoolMedium01() {
		return new SpawnPool.Random(5,
			Cube.Type.Chest,
			Cube.Type.Barrel,
			Cube.Type.Ham,
			Cube.Type.Sheep
		);
	}

	@Factory.Element(chance=1.5f, maxLevel=14, minLevel=5)
	public SpawnPool createPoolMedium02() {
		return new SpawnPool.Random(3,
			Cube.Type.Sheep,
			Cube.Type.Ham
		);
	}
	
	/**
	 * Hard02 and Hard03 differ only in setSpawnArea, with ranges 0–4 and 9–14.
	 */
	@Factory.Element(minLevel=12)
	public SpawnPool createPoolHard02() {
		return new SpawnPool.Random(2
				, allowedCubeTypes
			).setSpawnArea(0, 4);
	}

	@Factory.Element(minLevel=12)
	public SpawnPool createPoolHard03() {
		return new SpawnPool.Random(2
				, allowedCubeTypes
			).setSpawnArea(9, 14);
	}
	
	@Factory.Element(chance=1.5f, minLevel=12)
	public SpawnPool createPoolHard01() {
		return new SpawnPool.Random(5
			, allowedCubeTypes
		);
	}
	
	/**
	 * Building this pool sends onSpecialEffect with SPECIAL_AWARD, and a null combo and data, to
	 * each listener at the moment the factory calls this method. The list holds fifteen Chest
	 * spawns whose second argument runs 0 to 14, and it is weighted 100.
	 */
	@Factory.Element(chance=100f, minLevel=100, unique=true)
	public SpawnPool createPoolAward01() {
		for (Rules.Listener l : rules.listeners()) {
			l.onSpecialEffect(null, SPECIAL_AWARD, null);
		}
		
		return new SpawnPool.List()
		.spawn(0.0f, 0,  0, Cube.Type.Chest)
		.spawn(0.0f, 1,  0, Cube.Type.Chest)
		.spawn(0.0f, 2,  0, Cube.Type.Chest)
		.spawn(0.0f, 3,  0, Cube.Type.Chest)
		.spawn(0.0f, 4,  0, Cube.Type.Chest)
		.spawn(0.0f, 5,  0, Cube.Type.Chest)
		.spawn(0.0f, 6,  0, Cube.Type.Chest)
		.spawn(0.0f, 7,  0, Cube.Type.Chest)
		.spawn(0.0f, 8,  0, Cube.Type.Chest)
		.spawn(0.0f, 9,  0, Cube.Type.Chest)
		.spawn(0.0f, 10, 0, Cube.Type.Chest)
		.spawn(0.0f, 11, 0, Cube.Type.Chest)
		.spawn(0.0f, 12, 0, Cube.Type.Chest)
		.spawn(0.0f, 13, 0, Cube.Type.Chest)
		.spawn(0.0f, 14, 0, Cube.Type.Chest)
		.setWeight(100f);
	}
	
	/**
	 * This is the same pool and notification as createPoolAward01, but with a minLevel of 200
	 * instead of 100.
	 */
	@Factory.Element(chance=100f, minLevel=200, unique=true)
	public SpawnPool createPoolAward02() {
		for (Rules.Listener l : rules.listeners()) {
			l.onSpecialEffect(null, SPECIAL_AWARD, null);
		}
		
		return new SpawnPool.List()
		.spawn(0.0f, 0,  0, Cube.Type.Chest)
		.spawn(0.0f, 1,  0, Cube.Type.Chest)
		.spawn(0.0f, 2,  0, Cube.Type.Chest)
		.spawn(0.0f, 3,  0, Cube.Type.Chest)
		.spawn(0.0f, 4,  0, Cube.Type.Chest)
		.spawn(0.0f, 5,  0, Cube.Type.Chest)
		.spawn(0.0f, 6,  0, Cube.Type.Chest)
		.spawn(0.0f, 7,  0, Cube.Type.Chest)
		.spawn(0.0f, 8,  0, Cube.Type.Chest)
		.spawn(0.0f, 9,  0, Cube.Type.Chest)
		.spawn(0.0f, 10, 0, Cube.Type.Chest)
		.spawn(0.0f, 11, 0, Cube.Type.Chest)
		.spawn(0.0f, 12, 0, Cube.Type.Chest)
		.spawn(0.0f, 13, 0, Cube.Type.Chest)
		.spawn(0.0f, 14, 0, Cube.Type.Chest)
		.setWeight(100f);
	}

	
	/**
	 * Each rune pool carries KEY_SPECIAL, KEY_RUNEWORD and a word-specific key. The Easy and
	 * Medium variants are unique and capped by maxLevel, while the Hard and VeryHard ones set a
	 * cooldown instead.
	 */
	@Factory.Element(chance=0.35f, minLevel=12, unique=true, maxLevel=29, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_LOKI})
	public SpawnPool createRunePoolLokiMedium() {
		return Runewords.createSpawnPool(Runewords.RuneWord.LOKI).setWeight(1f)
		;
	}
	
	@Factory.Element(chance=0.25f, minLevel=9, unique=true, maxLevel=29, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_ODIN})
	public SpawnPool createRunePoolOdinMedium() {
		return Runewords.createSpawnPool(Runewords.RuneWord.ODIN).setWeight(0.5f)
		;
	}
	
	@Factory.Element(chance=0.15f, minLevel=30, cooldown=20, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_LOKI})
	public SpawnPool createRunePoolLokiHard() {
		return Runewords.createSpawnPool(Runewords.RuneWord.LOKI).setWeight(0.25f)
		;
	}
	
	@Factory.Element(chance=0.15f, minLevel=30, cooldown=20, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_ODIN})
	public SpawnPool createRunePoolOdinHard() {
		return Runewords.createSpawnPool(Runewords.RuneWord.ODIN).setWeight(0.25f)
		;
	}
	
	@Factory.Element(chance=0.15f, minLevel=30, cooldown=25, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_DROID})
	public SpawnPool createRunePoolDroidHard() {
		return Runewords.createSpawnPool(Runewords.RuneWord.DROID).setWeight(0.25f)
		;
	}

	/**
	 * Each Thor pool joins the THOR runeword pool with a rock pool. The createRockPool arguments
	 * grow from (3, 5) in Medium to (5, 8) in Hard and (8, 10) in VeryHard.
	 */
	@Factory.Element(chance=0.25f, minLevel=35, maxLevel=100, cooldown=25, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_THOR})
	public SpawnPool createRunePoolThorHard() {
		return new SpawnPool.Join(
				Runewords.createSpawnPool(Runewords.RuneWord.THOR).setWeight(1f),
				Rock.createRockPool(5, 8).setWeight(2f)
		).setWeight(0.25f);
	}

	@Factory.Element(chance=0.25f, minLevel=12, maxLevel=29, unique=true, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_THOR})
	public SpawnPool createRunePoolThorMedium() {
		return new SpawnPool.Join(
				Runewords.createSpawnPool(Runewords.RuneWord.THOR),
				Rock.createRockPool(3, 5)
		).setWeight(0.5f);
	}
	
	@Factory.Element(chance=0.25f, minLevel=3, unique=true, maxLevel=25, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_DROID})
	public SpawnPool createRunePoolDroidEasy() {
		return Runewords.createSpawnPool(Runewords.RuneWord.DROID).setWeight(1f)
		;
	}

	@Factory.Element(chance=0.25f, cooldown=25, keys={KEY_SPECIAL, KEY_RUNEWORD, KEY_RUNEWORD_THOR}, minLevel=111)
	public SpawnPool createRunePoolThorVeryHard() {
		return new SpawnPool.Join(
				Runewords.createSpawnPool(Runewords.RuneWord.THOR).setWeight(1f),
				Rock.createRockPool(8, 10).setWeight(3f)
		).setWeight(0.2f);
	}
}
