package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The help screen: one page per hint card, turned by a swipe, left with the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest
{
	@Test
	public void theHelpShowsEveryHintPageByPage()
	{
		Screen screen = Screen.start();
		screen.press("startHelpscreen");
		HelpScene help = screen.await(HelpScene.class);
		int pages = HintScene.Name.values().length;
		assertEquals(pages, help.allSites);
		assertEquals(0, help.curSiteSelected);

		// One swipe more than there are pages, so the selection must stop at the last page, pages
		// - 1, rather than run past it.
		for (int page = 1; page < pages + 2; page++)
		{
			screen.swipe(400, 80, 160);
		}
		assertEquals(pages - 1, help.curSiteSelected);
		// A drag the other way turns one page back.
		screen.swipe(80, 400, 160);
		assertEquals(pages - 2, help.curSiteSelected);
		// a short drag turns no page
		screen.swipe(240, 200, 160);
		assertEquals(pages - 2, help.curSiteSelected);

		screen.device.key("BACK");
		screen.await(MenuScene.class);
	}
}
