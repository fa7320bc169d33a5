/*
 * Builds a Homelands level on a 15 by 10 playfield with DefaultRules, places objects by hand and
 * calls playfield.findCombos on the ones that landed. A listener collects each Combo the rules
 * report, in order. The tests check the count, direction, score, gold and chain level of those
 * combos, and the state of objects left out. Covered are cube rows, jokers and rocks, obelisks,
 * vases and runewords, including leftover stones searched again on a later update.
 */
package com.hg.viking.game.cubes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.viking.game.AchievementWatcher;
import com.hg.viking.game.Buff;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.viking.DefaultRules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The combos each evaluator of DefaultRules finds on a playfield, and what they score.
 */
@RunWith(RobolectricTestRunner.class)
public class CombosTest
{
	private Rules rules;
	private Playfield playfield;
	/**
	 * Filled in order of reporting by the listener in setUp; each test reads it by index.
	 */
	private final List<Combo> combos = new ArrayList<Combo>();

	@Before
	public void setUp()
	{
		Application app = RuntimeEnvironment.getApplication();
		ResHandler.setup(app, app.getPackageName());

		// a Homelands level as Campaign.createLevel puts it together
		LevelConfiguration config = new LevelConfiguration();
		config.campaign = Campaigns.getCampaign(Campaigns.HOMELANDS);
		config.allowedCubeTypes = config.campaign.getAllowedCubeTypes();
		rules = config.rules = new DefaultRules(config);
		// 15 columns and 10 rows; a later test shows the height growing past 10.
		playfield = config.playfield = new Playfield(15, 10, rules);
		rules.setAchievementWatcher(new AchievementWatcher());
		config.campaign.initLevel(config);
		// Only onCombo records anything; the other callbacks are left empty.
		rules.addListener(new Rules.Listener() {
			public void onBuffsChanged(Iterable<Buff> buffs) {}
			public void onCombo(Combo combo) { combos.add(combo); }
			public void onCubeSpawned(GameObject cube) {}
			public void onGameFinished(Playfield.State s, Statistics statistics) {}
			public void onGroundHeightChanged(float height, float targetHeight) {}
			public void onProgressUpdate(int cubesRemaining) {}
			public void onScoreAdded(int scoreAdded) {}
			public void onScoreChanged(int newScore) {}
			public void onSpecialEffect(Combo combo, Object specialInstance, Object data) {}
		});
	}

	/**
	 * Returns the object with its own type, so tests keep typed references for their asserts.
	 */
	private <T extends GameObject> T put(int x, int y, T object)
	{
		playfield.add(x, y, object);
		return object;
	}

	/** The search the playfield runs for objects that just landed. */
	private boolean land(GameObject... objects)
	{
		// findCombos is given a fresh ArrayList, not the fixed-size list Arrays.asList returns.
		return playfield.findCombos(new ArrayList<GameObject>(Arrays.asList(objects)));
	}

	@Test
	public void cubesOfOneTypeComboInARowOfThreeOrMore()
	{
		Cube a = put(0, 0, new Cube(Cube.Type.Chest));
		Cube b = put(1, 0, new Cube(Cube.Type.Chest));
		Cube other = put(2, 0, new Cube(Cube.Type.Barrel));
		// Two Chests followed by a Barrel make a row of only two.
		assertFalse(land(b));

		// a third Chest on top of b makes no row either way
		Cube c = put(1, 1, new Cube(Cube.Type.Chest));
		assertFalse(land(c));
		assertTrue(combos.isEmpty());

		// a fourth one to the right of c: the row c-d-e is three, and the flood fill takes a and b
		put(2, 1, new Cube(Cube.Type.Chest));
		Cube e = put(3, 1, new Cube(Cube.Type.Chest));
		assertTrue(land(e));
		assertEquals(1, combos.size());
		Combo combo = combos.get(0);
		// Five: the row c-d-e, plus b under c and a beside b.
		assertEquals(5, combo.count);
		assertTrue(combo.isHorizontal);
		assertFalse(combo.isVertical);
		assertEquals(GameObject.State.PreComboSolving, a.getState());
		assertEquals(GameObject.State.Idle, other.getState());
		// the base score of a first combo: 100 per cube beyond two
		assertEquals(300, combo.score);
		assertEquals(300, rules.getScore());
		assertEquals(5 * Rules.GROUND_CHANGE_PER_CUBE, combo.gold, 0.001f);

		// a second combo right after the first earns the time bonus
		put(5, 0, new Cube(Cube.Type.Ham));
		put(5, 1, new Cube(Cube.Type.Ham));
		Cube top = put(5, 2, new Cube(Cube.Type.Ham));
		assertTrue(land(top));
		assertTrue(combos.get(1).isVertical);
		// Three Ham cubes are one beyond two, so 100 base plus the 100 time bonus; the total
		// becomes 300 + 200 = 500.
		assertEquals(100 + 100, combos.get(1).score);
		assertEquals(300 + 200, rules.getScore());
	}

	@Test
	public void theCubesOfAChainComboKeepItsChainLevel()
	{
		// cubes that dropped after a combo below them cleared come with its next chain level
		Cube a = put(0, 0, new Cube(Cube.Type.Chest));
		Cube b = put(1, 0, new Cube(Cube.Type.Chest));
		Cube c = put(2, 0, new Cube(Cube.Type.Chest));
		// The chain level is set by hand before landing, as if these cubes had dropped after a
		// combo.
		a.chainLevel = b.chainLevel = c.chainLevel = 2;
		assertTrue(land(c));
		assertEquals(2, combos.get(0).chainLevel);
		// so the cubes above them get level 3 when they clear
		assertEquals(2, a.chainLevel);
		assertEquals(2, c.chainLevel);
	}

	@Test
	public void anObjectOnTheTopRowGrowsTheFieldByTheRowsItNeeds()
	{
		put(0, 9, new Cube(Cube.Type.Chest));
		// y = 9 is the top row of 10, and placing there makes the field 11 rows high.
		assertEquals(11, playfield.getHeight());
	}

	@Test
	public void jokersJoinCubesAndRocksBlockThem()
	{
		put(0, 0, new Cube(Cube.Type.Fish));
		Joker joker = put(1, 0, Joker.createOpenFeintBox());
		put(2, 0, new Cube(Cube.Type.Fish));
		put(4, 0, new Cube(Cube.Type.Sheep));
		Rock rock = put(5, 0, new Rock());
		Cube sheep = put(6, 0, new Cube(Cube.Type.Sheep));

		// a joker starts nothing itself, but the cubes beside it do
		assertTrue(land(joker));
		assertEquals(1, combos.size());
		assertEquals(3, combos.get(0).count);
		assertTrue(combos.get(0).cubes.contains(joker));

		put(3, 0, new Cube(Cube.Type.Sheep));
		// The rock at x=5 splits the Sheep, so x=3..4 is a row of only two and x=6 stands alone;
		// the rock stays Idle.
		assertFalse(land(sheep, rock));
		assertEquals(GameObject.State.Idle, rock.getState());
	}

	@Test
	public void anObeliskComboNeedsItsTipOnTop()
	{
		put(4, 0, new Obelisk());
		Obelisk middle = put(4, 1, new Obelisk());
		// Two obelisks with no tip make no combo.
		assertFalse(land(middle));

		// a tip beside the stack joins nothing: obelisks combo downwards only
		ObeliskTip aside = put(5, 1, new ObeliskTip());
		assertFalse(land(aside));

		ObeliskTip tip = put(4, 2, new ObeliskTip());
		assertTrue(land(tip));
		assertEquals(1, combos.size());
		assertEquals(3, combos.get(0).count);
		assertFalse(combos.get(0).cubes.contains(aside));
		// three parts score 200
		assertEquals(200, combos.get(0).score);
	}

	@Test
	public void vasesComboForDoubleScore()
	{
		put(0, 0, new Vase());
		put(1, 0, new Vase());
		Vase last = put(2, 0, new Vase());
		assertTrue(land(last));
		assertEquals(3, combos.get(0).count);
		assertEquals(200, combos.get(0).score);
	}

	@Test
	public void runestonesComboOnlyAsARuneword()
	{
		// N-I-D-O reads no word left to right
		put(0, 0, new Runestone('N'));
		put(1, 0, new Runestone('I'));
		put(2, 0, new Runestone('D'));
		Runestone o = put(3, 0, new Runestone('O'));
		assertFalse(land(o));

		// T-H-O-R from top to bottom, with a K to its side that is no part of it
		put(8, 3, new Runestone('T'));
		put(8, 2, new Runestone('H'));
		put(8, 1, new Runestone('O'));
		Runestone r = put(8, 0, new Runestone('R'));
		Runestone k = put(9, 0, new Runestone('K'));
		assertTrue(land(r));
		assertEquals(1, combos.size());
		Combo thor = combos.get(0);
		assertArrayEquals(new Object[] { Runewords.RuneWord.THOR }, thor.specials);
		assertEquals(4, thor.count);
		assertEquals(GameObject.State.Idle, k.getState());
		// a runeword scores a fixed sum without bonus and pays no gold
		assertEquals(Runewords.RUNECOMBO_SCORE, thor.score);
		// Compared exactly: a runeword combo gets no gold.
		assertEquals(0, thor.gold, 0f);
	}

	@Test
	public void leftoversOfARunewordComboAreSearchedAgain()
	{
		// O-D-I-N-T-H-O-R: the first word takes its four stones, the rest is searched again
		char[] letters = "ODINTHOR".toCharArray();
		for (int x = 0; x < letters.length; x++)
		{
			put(x, 0, new Runestone(letters[x]));
		}
		assertTrue(land(playfield.getObjectAt(0, 0)));
		assertEquals(1, combos.size());
		assertEquals(Runewords.RuneWord.ODIN, combos.get(0).specials[0]);
		assertEquals(GameObject.State.Idle, playfield.getObjectAt(4, 0).getState());

		// Up to 20 updates of 0.1 s (2 s) give the leftover stones time to be searched again and
		// report the second word.
		for (int i = 0; i < 20 && combos.size() < 2; i++)
		{
			playfield.update(0.1f);
		}
		assertEquals(2, combos.size());
		assertEquals(Runewords.RuneWord.THOR, combos.get(1).specials[0]);
	}
}
