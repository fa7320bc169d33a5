/*
 * Starts the fifth Homelands level on a Robolectric device and checks what each runeword's combo
 * changes in the level's rules: buffs, score multiplier, rocks, cube types and the spawn pool.
 * setUp runs frames until the game scene runs, so each test works on a live level, and it
 * registers a listener that records every spawned cube. The helpers spell, cube and run act
 * directly on the playfield and its update loop rather than through touches on the screen.
 */
package com.hg.viking.game.cubes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.CCDirector;
import com.hg.host.Device;
import com.hg.viking.Globals;
import com.hg.viking.game.Buff;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Player;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.SpawnPool;
import com.hg.viking.game.Statistics;
import com.hg.viking.scenes.GameScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What each runeword does when its stones combo on a Homelands level.
 */
@RunWith(RobolectricTestRunner.class)
public class RuneEffectsTest
{
	private LevelConfiguration level;
	private Rules rules;
	private Playfield playfield;
	/**
	 * Filled in spawn order by the listener and never cleared; JUnit makes a new test instance per
	 * test, so each test starts with it empty.
	 */
	private final List<GameObject> spawned = new ArrayList<GameObject>();

	@Before
	public void setUp()
	{
		Device device = Device.start(new PrintStream(OutputStream.nullOutputStream()));
		// level 5, as the level selection starts it
		level = Campaigns.getCampaign(Campaigns.HOMELANDS).createLevel(4);
		Globals.startLevel(level);
		// Bounded at 1000 frames so the loop ends even if the game scene never appears; rules and
		// playfield are read after it either way.
		for (int frame = 0; frame < 1000 && !(CCDirector.sharedDirector().runningScene() instanceof GameScene); frame++)
		{
			device.frame();
		}
		rules = level.rules;
		playfield = level.playfield;
		// Only onCubeSpawned does anything; the other callbacks stay empty because the interface
		// requires them all.
		rules.addListener(new Rules.Listener() {
			public void onBuffsChanged(Iterable<Buff> buffs) {}
			public void onCombo(Combo combo) {}
			public void onCubeSpawned(GameObject cube) { spawned.add(cube); }
			public void onGameFinished(Playfield.State s, Statistics statistics) {}
			public void onGroundHeightChanged(float height, float targetHeight) {}
			public void onProgressUpdate(int cubesRemaining) {}
			public void onScoreAdded(int scoreAdded) {}
			public void onScoreChanged(int newScore) {}
			public void onSpecialEffect(Combo combo, Object specialInstance, Object data) {}
		});
	}

	/** Lays the word's stones in a row from (x, y) and lets them land. */
	private void spell(String word, int x, int y)
	{
		ArrayList<GameObject> stones = new ArrayList<GameObject>();
		// Each letter becomes a Runestone one column further right, so "ODIN" at (6, 0) fills
		// columns 6 to 9 of row 0; the assertion fails with the word if findCombos finds no combo
		// among the new stones.
		for (char letter : word.toCharArray())
		{
			Runestone stone = new Runestone(letter);
			playfield.add(x++, y, stone);
			stones.add(stone);
		}
		assertTrue(word, playfield.findCombos(stones));
	}

	private Cube cube(int x, int y, Cube.Type type)
	{
		Cube cube = new Cube(type);
		playfield.add(x, y, cube);
		return cube;
	}

	private void run(float seconds)
	{
		for (float t = 0; t < seconds; t += 0.05f)
		{
			playfield.update(0.05f);
		}
	}

	/**
	 * Linear scan of the current buffs; answers null when no buff has the type, so a caller that
	 * dereferences the result fails with a NullPointerException.
	 */
	private Buff buff(String type)
	{
		for (Buff buff : rules.getBuffs())
		{
			if (buff.getType().equals(type)) return buff;
		}
		return null;
	}

	@Test
	public void odinRaisesTheScoreAndDroidTheSpeedForTheLevel()
	{
		spell("ODIN", 6, 0);
		// A delta of zero demands the exact bonus value.
		assertEquals(Runewords.ODIN_SCORE_BONUS, rules.getScoreMultiplier(), 0f);
		assertTrue(Float.isInfinite(buff(Rules.BUFF_TYPE_SCORE_MULTIPLIER).getDuration()));

		// a combo of three then scores half again its 100
		int before = rules.getScore();
		cube(11, 0, Cube.Type.Chest);
		cube(12, 0, Cube.Type.Chest);
		// Only the third chest is handed to findCombos; the combo is found through its two
		// neighbours placed before it.
		assertTrue(playfield.findCombos(new ArrayList<GameObject>(Arrays.asList(cube(13, 0, Cube.Type.Chest)))));
		assertEquals(150, rules.getScore() - before);

		// Columns 5 to 9 of row 3.
		spell("DROID", 5, 3);
		Buff speed = buff(Player.BUFF_TYPE_PLAYER_SPEED);
		assertEquals(Runewords.DROID_SPEED_BONUS, speed.getValue(), 0f);
		assertTrue(Float.isInfinite(speed.getDuration()));
	}

	@Test
	public void thorBreaksTheRocksAndLokiMixesTheCubes()
	{
		Rock[] rocks = { new Rock(), new Rock(), new Rock() };
		playfield.add(12, 0, rocks[0]);
		playfield.add(12, 1, rocks[1]);
		playfield.add(14, 0, rocks[2]);
		spell("THOR", 6, 0);
		// Three seconds of 0.05 s updates for the rocks at columns 12 and 14 to break.
		run(3);
		for (Rock rock : rocks)
		{
			assertFalse(playfield.contains(rock));
		}

		// two blocks of two by two, each of four types
		Cube[][] blocks = {
			{ cube(10, 0, Cube.Type.Chest), cube(11, 0, Cube.Type.Barrel), cube(10, 1, Cube.Type.Ham), cube(11, 1, Cube.Type.Fish) },
			{ cube(12, 0, Cube.Type.Sheep), cube(13, 0, Cube.Type.Chest), cube(12, 1, Cube.Type.Barrel), cube(13, 1, Cube.Type.Ham) },
		};
		// Columns 5 to 8 of row 0, just left of the blocks starting at column 10.
		spell("LOKI", 5, 0);
		run(2);
		for (Cube[] block : blocks)
		{
			for (Cube cube : block)
			{
				// Every cube of a block must end with the type of its first cube.
				assertEquals(block[0].getType(), cube.getType());
				assertTrue(Cube.Type.HomelandTypes.contains(cube.getType()));
			}
		}
	}

	@Test
	public void freyaSendsHamAndFishFirst()
	{
		SpawnPool levelPool = rules.getSpawnPool();
		int count = levelPool.getCount();
		int shown = levelPool.getDisplayCount();
		spell("FREYA", 6, 0);
		// FREYA replaces the pool object rather than changing it in place.
		assertNotSame(levelPool, rules.getSpawnPool());
		// one and a half rows of the field more, not shown in the counter
		assertEquals(count + playfield.getWidth() * 3 / 2, rules.getSpawnPool().getCount());
		assertEquals(shown, rules.getSpawnPool().getDisplayCount());

		// after the countdown
		for (int i = 0; i < 400 && spawned.size() < 6; i++)
		{
			// A single 0.05 s update per step; at most 400 steps, 20 seconds of game time,
			// stopping once six cubes have spawned.
			run(0.05f);
		}
		// One update could spawn more than one cube, so exactly six is checked.
		assertEquals(6, spawned.size());
		for (GameObject cube : spawned)
		{
			// Assumes every spawned object is a Cube; any other kind fails this cast.
			Cube.Type type = ((Cube) cube).getType();
			assertTrue(type.toString(), type == Cube.Type.Ham || type == Cube.Type.Fish);
		}
	}
}
