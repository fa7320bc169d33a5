/*
 * Starts the game on Device and runs Homelands level index 4 until its game scene is up. Each test
 * then replaces the level's spawn pool and steps the playfield in 0.05 s updates. A listener added
 * in setUp records each spawned object, the rules' elapsed time, its x and every counter value
 * shown. The tests read those lists to check the type, place, order and timing of drops for
 * random, list, chained and joined pools.
 */
package com.hg.viking.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.CCDirector;
import com.hg.host.Device;
import com.hg.viking.Globals;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.cubes.Rock;
import com.hg.viking.scenes.GameScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the spawn pools of a level drop onto it, where and when.
 */
@RunWith(RobolectricTestRunner.class)
public class SpawnPoolsTest
{
	private Rules rules;
	private Playfield playfield;
	/**
	 * Filled only by the listener in spawn order, so index i of spawned, spawnTimes and spawnX
	 * describe the same drop.
	 */
	private final List<GameObject> spawned = new ArrayList<GameObject>();
	private final List<Float> spawnTimes = new ArrayList<Float>();
	private final List<Float> spawnX = new ArrayList<Float>();
	/**
	 * Every cubes-remaining value reported; the last entry is the final count.
	 */
	private final List<Integer> counter = new ArrayList<Integer>();

	@Before
	public void setUp()
	{
		Device device = Device.start(new PrintStream(OutputStream.nullOutputStream()));
		// level 5, as the level selection starts it
		LevelConfiguration level = Campaigns.getCampaign(Campaigns.HOMELANDS).createLevel(4);
		Globals.startLevel(level);
		// Frames until the game scene runs, at most 1000, so the level's rules and playfield are
		// live.
		for (int frame = 0; frame < 1000 && !(CCDirector.sharedDirector().runningScene() instanceof GameScene); frame++)
		{
			device.frame();
		}
		rules = level.rules;
		playfield = level.playfield;
		// Only spawns and progress updates are recorded; the other callbacks do nothing.
		rules.addListener(new Rules.Listener() {
			public void onBuffsChanged(Iterable<Buff> buffs) {}
			public void onCombo(Combo combo) {}
			public void onCubeSpawned(GameObject cube)
			{
				spawned.add(cube);
				spawnTimes.add(rules.getTimeElapsed());
				spawnX.add(cube.getX());
			}
			public void onGameFinished(Playfield.State s, Statistics statistics) {}
			public void onGroundHeightChanged(float height, float targetHeight) {}
			public void onProgressUpdate(int cubesRemaining) { counter.add(cubesRemaining); }
			public void onScoreAdded(int scoreAdded) {}
			public void onScoreChanged(int newScore) {}
			public void onSpecialEffect(Combo combo, Object specialInstance, Object data) {}
		});
	}

	/** Runs the level until the given number of objects has come, at most a minute. */
	private void runUntil(int count)
	{
		// Steps 0.05 s at a time for at most 60 s of level time, stopping once count objects have
		// come. Asking for one more than a pool holds runs the whole minute, so an extra drop
		// would show.
		for (float t = 0; t < 60 && spawned.size() < count; t += 0.05f)
		{
			playfield.update(0.05f);
		}
	}

	@Test
	public void aRandomPoolDropsItsCountOfItsTypesInItsArea()
	{
		// Eight chests or hams, one every 0.5 s, between x 10 and 13.
		rules.setSpawnPool(new SpawnPool.Random(8, Cube.Type.Chest, Cube.Type.Ham).setSpawnRate(0.5f).setSpawnArea(10, 13));
		assertEquals(8, rules.getCubesRemaining());
		// Asks for nine to prove that only eight come.
		runUntil(9);
		assertEquals(8, spawned.size());
		for (int i = 0; i < spawned.size(); i++)
		{
			Cube.Type type = ((Cube) spawned.get(i)).getType();
			assertTrue(type == Cube.Type.Chest || type == Cube.Type.Ham);
			assertTrue(spawnX.get(i) >= 10 && spawnX.get(i) <= 13);
		}
		// the counter of the screen counts down to nothing
		assertEquals(0, (int) counter.get(counter.size() - 1));
		// The pool reports done once its count is spent.
		assertTrue(rules.getSpawnPool().isDone());
	}

	@Test
	public void chainedPoolsFollowEachOtherAndAListKeepsItsOrderPlaceAndTime()
	{
		Rock rock = new Rock();
		// A list drops a sheep at x 2 and the given rock at x 12, then the chain moves on to two
		// fish at x 7.
		rules.setSpawnPool(new SpawnPool.Chain(
				new SpawnPool.List().spawn(1.0f, 2, 0, Cube.Type.Sheep).spawn(2.0f, 12, 0, rock),
				new SpawnPool.Random(2, Cube.Type.Fish).setSpawnArea(7, 7)));
		// Asks for five to check that only four come.
		runUntil(5);
		assertEquals(4, spawned.size());
		assertEquals(Cube.Type.Sheep, ((Cube) spawned.get(0)).getType());
		assertEquals(2, spawnX.get(0), 0f);
		assertEquals(rock, spawned.get(1));
		assertEquals(12, spawnX.get(1), 0f);
		// The gap between the first two drops is the rock's 2.0 s, within 0.06 s to allow for the
		// step size.
		assertEquals(2.0f, spawnTimes.get(1) - spawnTimes.get(0), 0.06f);
		for (int i = 2; i < 4; i++)
		{
			assertEquals(Cube.Type.Fish, ((Cube) spawned.get(i)).getType());
			assertEquals(7, spawnX.get(i), 0f);
		}
	}

	@Test
	public void joinedPoolsDropTogetherTillAllAreEmpty()
	{
		// Three barrels and two rocks drop alongside each other; the rock pool's counter is
		// hidden.
		rules.setSpawnPool(new SpawnPool.Join(
				new SpawnPool.Random(3, Cube.Type.Barrel),
				new SpawnPool.RandomPool(new Rock(), new Rock()).setCounterHidden(true)));
		// hidden pools are not counted on the screen
		assertEquals(3, rules.getCubesRemaining());
		// Asks for six to show that five come in all, two of them rocks.
		runUntil(6);
		assertEquals(5, spawned.size());
		int rocks = 0;
		for (GameObject object : spawned)
		{
			if (object instanceof Rock) rocks++;
		}
		assertEquals(2, rocks);
	}
}
