/*
 * A piece that never combines, plus factories that fill a random spawn pool with fresh rocks.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.Globals;
import com.hg.viking.game.ComboObject;
import com.hg.viking.game.SpawnPool;

public class Rock extends ComboObject {
    
    public static SpawnPool createRockPool(int count) {
        SpawnPool.RandomPool r = new SpawnPool.RandomPool();
        while (--count >= 0) {
            r.add(new Rock());
        }
        return r;
    }

    public static SpawnPool createRockPool(int min, int max) {
        // The count is uniform over min to max inclusive. For example, min 2 and max 4 give 2 +
        // nextInt(3), so 2 to 4 rocks. A max below min makes nextInt throw.
        return createRockPool(min + Globals.rand.nextInt(max - min + 1));
    }

    @Override
    public boolean canComboWith(ComboObject other) {
        return false;
    }

}
