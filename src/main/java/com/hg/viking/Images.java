/*
 * Collects the asset paths of every texture sheet as string constants, grouped by the in-game
 * sheets, each scenario and the UI. ImagesLoader loads each path into the texture cache. It also
 * derives the matching sprite-frame list by replacing ".png" with ".plist", so each image here
 * needs a sibling .plist under the same name.
 */
package com.hg.viking;

public class Images {

    public static final String bg      = "images/game/bg.png";
    public static final String fx      = "images/game/fx.png";
    public static final String player  = "images/game/player.png";
    public static final String runes  = "images/game/runes.png";

    public static final String scorefont = "fonts/scorefont.png";
    
    /**
     * Each scenario has three background sheets. Valhalla has no boxes sheet of its own, and the
     * loader pairs endless mode with the homelands boxes.
     */
    public static class scenarios {

        public static final class egypt {
            public static final String boxes = "images/scenarios/egypt/boxes.png";
            public static final String bg01 = "images/scenarios/egypt/egypt_bg01.png";
            public static final String bg02 = "images/scenarios/egypt/egypt_bg02.png";
            public static final String bg03 = "images/scenarios/egypt/egypt_bg03.png";
            public static final String intro = "images/scenarios/egypt/egypt_intro.png";
        }
        
        public static final class homelands {
            public static final String boxes = "images/scenarios/homelands/boxes.png";
            public static final String bg01 = "images/scenarios/homelands/bg01.png";
            public static final String bg02 = "images/scenarios/homelands/bg02.png";
            public static final String bg03 = "images/scenarios/homelands/bg03.png";
            public static final String intro = "images/scenarios/homelands/intro.png";
            public static final String outro = "images/scenarios/homelands/episode_end_01.png";
        }
        
        public static final class valhalla {
            public static final String bg01 = "images/scenarios/valhalla/bg01.png";
            public static final String bg02 = "images/scenarios/valhalla/bg02.png";
            public static final String bg03 = "images/scenarios/valhalla/bg03.png";
        }
        
    }
    
    /**
     * Menu and interface sheets. buttons and textboxes are loaded both in menus and in game;
     * mainmenu and menu are loaded only in menus and on help screens.
     */
    public static class ui {
        public static final String mainmenu01 = "images/ui/mainmenu_01.png";
        public static final String mainmenu02 = "images/ui/mainmenu_02.png";
        public static final String textboxes = "images/ui/textboxes.png";
        public static final String buttons = "images/ui/buttons.png";
        public static final String menu    = "images/ui/menu.png";
    }

}
