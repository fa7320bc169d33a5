package com.hg.viking.scenes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.View;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCScheduler;
import com.hg.host.Device;
import com.hg.viking.Globals;
import com.hg.viking.extra.CCMenuItemImage;
import com.hg.viking.game.Campaigns;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Test helper: the game started on the device stand-in, seen as a player sees it. It finds the
 * buttons of the running scene by the call they make, taps them on the screen, and lets game time
 * pass faster than the clock.
 */
class Screen
{
	/** Longest wait for a scene, in milliseconds of frames. */
	private static final long SCENE_TIMEOUT = 20000;

	final Device device;

	private Screen(Device device)
	{
		this.device = device;
	}

	/** Taps the launcher icon and waits for the main menu. */
	static Screen start()
	{
		// The device's log lines are dropped.
		Screen screen = new Screen(Device.start(new PrintStream(OutputStream.nullOutputStream())));
		screen.await(MenuScene.class);
		return screen;
	}

	CCScene scene()
	{
		return CCDirector.sharedDirector().runningScene();
	}

	/** From the main menu into the given level of the first Homelands episode, unlocked first; answers its game scene. */
	GameScene openLevel(int index)
	{
		Campaigns.getCampaign(Campaigns.HOMELANDS).unlockLevel(index);
		press("startVikings");
		await(CampaignScene.class);
		press("startEpisode01");
		LevelScene levels = await(LevelScene.class);
		device.runFor(700);
		tap(button(levels, index));
		return await(GameScene.class);
	}

	/** The level selection's button for the level of the given index. */
	static CCMenuItemImage button(LevelScene levels, int index)
	{
		for (Map.Entry<CCMenuItemImage, Integer> button : levels.levelButtons.entrySet())
		{
			if (button.getValue() == index) return button.getKey();
		}
		throw new AssertionError("no level " + index);
	}

	/** Makes the game's random draws their lowest, so each step of a running level spawns a gold glitter. */
	static void drawLowest()
	{
		// Only nextInt(int) and nextFloat() are fixed; every other draw of the game's random still
		// varies.
		Globals.rand = new Random()
		{
			@Override
			public int nextInt(int bound)
			{
				return 0;
			}

			@Override
			public float nextFloat()
			{
				return 0;
			}
		};
	}

	/** Runs frames until a scene of the given class runs on its own (no transition), and answers it. */
	<T extends CCScene> T await(Class<T> type)
	{
		return await(type, null);
	}

	/** As {@link #await(Class)}, for a scene other than the one given. */
	<T extends CCScene> T await(Class<T> type, CCScene previous)
	{
		// The wait counts frame delays of 50 ms each, so 20000 gives 400 rounds before the test
		// fails.
		for (long waited = 0; waited < SCENE_TIMEOUT; waited += 50)
		{
			// Checking against previous lets a scene of the same class, such as a restarted
			// GameScene, count only once it has replaced the given one.
			if (type.isInstance(scene()) && scene() != previous)
			{
				return type.cast(scene());
			}
			device.runFor(50);
		}
		fail("no " + type.getSimpleName() + " but " + scene());
		// fail always throws, so this return is never reached.
		return null;
	}

	/** The visible, enabled buttons of the running scene that call the given method. */
	List<CCMenuItem> buttons(String selector)
	{
		List<CCMenuItem> found = new ArrayList<CCMenuItem>();
		collect(scene(), selector, found);
		return found;
	}

	private static void collect(CCNode node, String selector, List<CCMenuItem> found)
	{
		// An invisible node hides its whole subtree, so none of its buttons count even if they are
		// visible themselves.
		if (node == null || !node.visible())
		{
			return;
		}
		if (node instanceof CCMenuItem && ((CCMenuItem) node).isEnabled() && selector.equals(selectorOf((CCMenuItem) node)))
		{
			found.add((CCMenuItem) node);
		}
		if (node.children() != null)
		{
			for (CCNode child : new ArrayList<CCNode>(node.children()))
			{
				collect(child, selector, found);
			}
		}
	}

	private static String selectorOf(CCMenuItem item)
	{
		try
		{
			// Reads CCMenuItem's private field invocation; if that field is renamed, every press
			// ends in an AssertionError.
			Field invocation = CCMenuItem.class.getDeclaredField("invocation");
			invocation.setAccessible(true);
			Method method = (Method) invocation.get(item);
			return method != null ? method.getName() : null;
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Taps the first button that calls the given method, once buttons react (half a second after they appear). */
	void press(String selector)
	{
		press(selector, 0);
	}

	void press(String selector, int index)
	{
		// 700 ms is more than the half second after which buttons react.
		device.runFor(700);
		List<CCMenuItem> found = buttons(selector);
		// The index is zero-based; the test fails when fewer buttons match than it needs.
		if (found.size() <= index)
		{
			fail("no button " + selector + " #" + index + " in " + scene());
		}
		tap(found.get(index));
	}

	/** A finger on the middle of the node. */
	void tap(CCNode node)
	{
		assertNotNull(node);
		// The middle in the node's own space, converted to world space, then to UI space with its
		// origin at the top left.
		CGPoint world = node.convertToWorldSpace(CGGeometry.CGPointMake(node.contentSize().width / 2, node.contentSize().height / 2));
		CGPoint ui = CCDirector.sharedDirector().convertToUI(world);
		// Scales points to surface pixels: with a canvas scale of 1 and a content scale of 2, the
		// point (100, 50) is tapped at (200, 100).
		float pixels = device.renderer.canvasScale() * device.renderer.contentScaleFactor;
		device.tap(ui.x * pixels, ui.y * pixels);
	}

	/** A finger on the middle of a view of a window shown over the game, such as a dialog's button. */
	void tap(View view)
	{
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// The location is the view's top left on screen, so half the view's size is added to reach
		// its middle.
		device.tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger drawn across the screen from (x1, y) to (x2, y), in surface pixels from the top left. */
	void swipe(float x1, float x2, float y)
	{
		device.drag(x1, y, x2, y);
	}

	/** A private field of a scene part, as the screen shows it. */
	static Object field(Object owner, String name)
	{
		try
		{
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Lets the given seconds of game time pass, in steps of a tenth of a second with a frame after each. */
	void play(float seconds)
	{
		// Each step is 0.1 s, but sums of 0.1f drift, so the number of steps can differ by one
		// from seconds × 10.
		for (float t = 0; t < seconds; t += 0.1f)
		{
			CCScheduler.sharedScheduler().tick(0.1f);
			device.frame();
		}
	}
}
