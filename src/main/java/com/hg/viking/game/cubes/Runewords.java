package com.hg.viking.game.cubes;

import android.graphics.Point;
import android.graphics.Rect;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.viking.Globals;
import com.hg.viking.game.Combo;
import com.hg.viking.game.ComboObject;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.SpawnPool;
import com.hg.viking.game.viking.endless.EndlessMode;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

public class Runewords {
	
	/**
	 * The score gained on a combo containing a runeword.
	 */
	public static final int RUNECOMBO_SCORE = 5000;
	
	/**
	 * Score multiplier added to the rules by the Odin rune effect.
	 */
	public static final float ODIN_SCORE_BONUS = 1.5f;
	public static final float ODIN_DURATION = 60;
	
	public static final float DROID_SPEED_BONUS = 1.25f;
	public static final float DROID_DURATION = 60;
	
	static char[] runes = new char[] {
		'A', 'D', 'E', 'F', 'H', 'I', 'K', 'L', 'N', 'O', 'R', 'T', 'Y'
	};
	
	public enum RuneWord {
		ODIN,
		THOR,
		LOKI,
		FREYA,
		DROID,
	}
	
	public static SpawnPool.RandomPool createSpawnPool(int minRunewordLength, int maxRunewordLength) {
		return createSpawnPool(minRunewordLength, maxRunewordLength, 0);
	}
	
	public static SpawnPool.RandomPool createSpawnPool(int minRunewordLength, int maxRunewordLength, int minRuneCount) {
		// search for a runeword with the required length
		ArrayList<String> found = new ArrayList<String>();
		for (RuneWord rw : RuneWord.values()) {
			String s = rw.toString();
			if (s.length() >= minRunewordLength && s.length() <= maxRunewordLength) {
				found.add(s);
			}
		}
		SpawnPool.RandomPool rp = createSpawnPool(found.get(Globals.rand.nextInt(found.size())));
		// Pads with random letters up to minRuneCount; a longer word is never cut.
		while (rp.getCount() < minRuneCount) {
			char c = runes[Globals.rand.nextInt(runes.length)];
			rp.add(new Runestone(c));
		}
		return rp;
	}
	
	public static SpawnPool.RandomPool createSpawnPool(RuneWord word) {
		return createSpawnPool(word.toString());
	}
	
	private static SpawnPool.RandomPool createSpawnPool(String word) {
		Runestone[] stones = new Runestone[word.length()];
		int i = word.length();
		while (--i >= 0) {
			stones[i] = new Runestone(word.charAt(i));
		}
		return new SpawnPool.RandomPool(stones);
	}

	public static SpawnPool.RandomPool createSpawnPool(RuneWord... wordPool) {
		// Returns null for an empty word list.
		if (wordPool.length > 0) {
			return createSpawnPool(wordPool[Globals.rand.nextInt(wordPool.length)]);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Finds the first runeword, in enum order, spelled left to right or top to bottom; shrinks the
	 * combo to its stones and requeries the rest.
	 */
	public static ArrayList<RuneWord> filterRunewordCombo(Rules rules, Combo combo) {
		final ArrayList<RuneWord> found = new ArrayList<RuneWord>();
		final ArrayList<GameObject> remaining = new ArrayList<GameObject>();
		final ArrayList<Runestone> containedInWords = new ArrayList<>();
		
		combo.sortByLocation();
		
		// get bounds of combo
		final int[] dim = new int[] { 0, 0 };
		final Rect bounds = combo.getBounds();
		// Y grows upward here, so top is the larger value; rows count down from top.
		dim[0] = bounds.top - bounds.bottom + 1;
		dim[1] = bounds.right - bounds.left + 1;
		
		// fill the stones grid
		final Runestone[][] stones = (Runestone[][])Array.newInstance(Runestone.class, dim);
		for (ComboObject obj : combo.cubes) {
			if (obj instanceof Runestone) {
				final Runestone stone = (Runestone)obj;
				final int row = bounds.top - (int)stone.getY();
				final int col = (int)stone.getX() - bounds.left;
				stones[row][col] = stone;
			}
		}
		mainLoop:
		for (RuneWord rw : RuneWord.values()) {
			String word = rw.name();
			// try to find first stone for word and try combination
			final char first = word.charAt(0);
			final int len = word.length();
			for (int i = stones.length; --i >= 0;) {
				for (int k = stones[i].length; --k >= 0;) {
					final Runestone stone = stones[i][k];
					if (stone != null && stone.getLetter() == first) {
						// search in horizontal direction
						if (stones[i].length - k >= len) {
							// check for availability of all needed chars
							boolean available = true;
							for (int j = 0; j < len; j++) {
								if (stones[i][k+j] == null || stones[i][k+j].getLetter() != word.charAt(j)) {
									available = false;
									break;
								}
							}
							if (available) {
								// got match!
								for (int j = 0; j < len; j++) {
									containedInWords.add(stones[i][k+j]);
								}
								found.add(rw);
								// Only one word per combo: the search ends at the first match.
								break mainLoop;
							}
						}
						// search in vertical direction
						if (stones.length - i >= len) {
							// check for availability of all needed chars
							boolean available = true;
							for (int j = 0; j < len; j++) {
								if (stones[i+j][k] == null || stones[i+j][k].getLetter() != word.charAt(j)) {
									available = false;
									break;
								}
							}
							if (available) {
								// got match!
								for (int j = 0; j < len; j++) {
									containedInWords.add(stones[i+j][k]);
								}
								found.add(rw);
								break mainLoop;
							}
						}
					}
				}
			}
		}
		// check if a word has been filtered
		if (!found.isEmpty()) {
			// valid runewords found!
			
			// create new "leftover" arraylist
			remaining.addAll(combo.cubes);
			// create new combo items from filtered rewords
			combo.cubes.clear();
			for (Runestone stone : containedInWords) {
				// Skips stones already added so none is counted twice.
				if (!combo.cubes.contains(stone)) {
					combo.cubes.add(stone);
					remaining.remove(stone);
				}
			}
			// re-initialize combo
			combo.filterInitiators();
			// re-query for combo's with the leftovers
			rules.getPlayfield().queryForFindCombos(remaining);
		}
		
		// update the combo's object count
		combo.count = combo.cubes.size();
		
		// return list of applicable runewords
		return found;
	}

	public static RuneWord getKnownRuneword(String word) {
		word = word.toUpperCase();
		for (RuneWord rw : RuneWord.values()) {
			if (rw.toString().equals(word)) {
				return rw;
			}
		}
		return null;
	}
	
	/**
	 * Builds the word spelled by a line-shaped rune combo, with its stones sorted by location.
	 * @param combo the combo to read
	 * @return the spelled word, or an empty string if the combo is no rune line
	 */
	@Deprecated
	public static String getRuneword(Combo combo) {
		String word = "";
		if (isRuneCombo(combo)) {
			if (combo.isLine()) {
				combo.sortByLocation();
				ArrayList<Runestone> list = new ArrayList<Runestone>();
				for (ComboObject obj : combo.cubes) {
					list.add((Runestone) obj);
				}
				StringBuilder sb = new StringBuilder();
				for (Runestone stone : list) {
					sb.append(stone.getLetter());
				}
				word = sb.toString();
			}
		}
		return word;
	}
	
	/**
	 * Checks whether the given word is a known runeword.
	 * @param word the word to check
	 * @return true if the word matches a runeword
	 */
	@Deprecated
	public static boolean isKnownRuneword(String word) {
		return getKnownRuneword(word) != null;
	}
	
	public static boolean isRuneCombo(Combo combo) {
		return combo.matchType(Runestone.class);
	}

	public static void performRuneEffect(final Combo combo, final Rules rules, final RuneWord runeword) {
		switch (runeword) {
			case ODIN:
				performRuneEffectOdin(combo, rules);
				break;
			case THOR:
				performRuneEffectThor(combo, rules);
				break;
			case LOKI:
				performRuneEffectLoki(combo, rules);
				break;
			case FREYA:
				performRuneEffectFreya(combo, rules);
				break;
			case DROID:
				performRuneEffectDroid(combo, rules);
				break;
		}
	}
	
	private static void performRuneEffectDroid(final Combo combo, final Rules rules) {
		// adjust speed for 1 minute in endless mode, otherwise for infinity
		final float duration = rules.getConfig() instanceof EndlessMode ? DROID_DURATION : Float.POSITIVE_INFINITY;
		rules.getPlayfield().getPlayer().addSpeedMultiplier(RuneWord.DROID, duration, DROID_SPEED_BONUS);
	}
	
	private static void performRuneEffectFreya(final Combo combo, final Rules rules) {
		// Puts a batch of Ham and Fish, 1.5 times the field width, ahead of the current pool.
		rules.setSpawnPool(
			new SpawnPool.Chain(
				((SpawnPool.Random) new SpawnPool.Random(
					(int)(rules.getPlayfield().getWidth() * 1.5),
					Cube.Type.Ham,
					Cube.Type.Fish
				)
				.setSpawnRate(1.f, 2.f, .25f)
				.setTimeout(1))
				.setCounterHidden(true),
				rules.getSpawnPool()
			)
		);
	}

	private static void performRuneEffectLoki(final Combo combo, final Rules rules) {
		// Cubes in the same 2x2 block share one random type.
		final HashMap<Point, Cube.Type> gridTypeMapping = new HashMap<Point, Cube.Type>();
		final ArrayList<Cube> allCubes = new ArrayList<Cube>();
		final CGGeometry.CGPoint center = combo.getInitiatorCenter();
		final Cube.Type[] allTypes = rules.getConfig().allowedCubeTypes.toArray(new Cube.Type[0]);
		for (GameObject obj : rules.getPlayfield().getObjects()) {
			if (obj instanceof Cube) {
				allCubes.add((Cube) obj);
			}
		}
		rules.getPlayfield().runTask(new Playfield.Task() {
			
			float effectTime = 0;
			
			@Override
			public boolean isDone() {
				return allCubes.isEmpty();
			}
			
			@Override
			public void update(float dt) {
				effectTime += dt;
				for (int n = allCubes.size(); --n >= 0;) {
					Cube cube = allCubes.get(n);
					Point gridPos = new Point((int)cube.getX() / 2, (int)cube.getY() / 2);
					float dx = Math.abs(gridPos.x * 2 + 0.5f - center.x);
					float dy = Math.abs(gridPos.y * 2 + 0.5f - center.y);
					float dist = (float)Math.sqrt(dx * dx + dy * dy);
					// Transformation spreads from the initiator centre, one unit of distance every
					// 0.15 seconds.
					if (dist * 0.15f < effectTime) {
						
						Cube.Type type = gridTypeMapping.get(gridPos);
						if (type == null) {
							type = allTypes[Globals.rand.nextInt(allTypes.length)];
							gridTypeMapping.put(gridPos, type);
						}
						
						cube.transformTo(type);
						rules.getPlayfield().queryForFindCombos(cube);
						// Iterating backward lets removal by index skip no cube.
						allCubes.remove(n);
					}
				}
			}
		});
	}
	
	private static void performRuneEffectOdin(final Combo combo, final Rules rules) {
		// adjust score points for 1 minute in endless mode, otherwise for infinity
		final float duration = rules.getConfig() instanceof EndlessMode ? ODIN_DURATION : Float.POSITIVE_INFINITY;
		rules.addScoreMultiplier(RuneWord.ODIN, duration, ODIN_SCORE_BONUS);
	}

	private static void performRuneEffectThor(final Combo combo, final Rules rules) {
		rules.getPlayfield().runTask(new Playfield.Task() {
			
			// Rocks are cleared once, 0.4 seconds after the effect starts.
			float effectTime = 0.4f;
			
			@Override
			public boolean isDone() {
				return effectTime < 0;
			}
			
			@Override
			public void update(float dt) {
				effectTime -= dt;
				if (effectTime <= 0) {
					final ArrayList<Rock> rocks = new ArrayList<Rock>();
					for (GameObject obj : rules.getPlayfield().getObjects()) {
						// only collect objects that are not already preparing for destruction
						if (obj instanceof Rock && obj.getState() != GameObject.State.Dead && obj.getState() != GameObject.State.Destroyed && 
								obj.getState() != GameObject.State.ComboSolving && obj.getState() != GameObject.State.PreComboSolving && obj.getState() != GameObject.State.PreDestroying) {
							rocks.add((Rock) obj);
						}
					}
					if (rocks.size() > 0) {
						// All rocks found are solved as one combo; nothing happens if there are
						// none.
						Combo combo = new Combo(rocks);
						rules.getPlayfield().solveCombo(combo);
					}
				}
			}
		});
	}
	
}
