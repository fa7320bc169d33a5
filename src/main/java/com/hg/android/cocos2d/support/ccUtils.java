package com.hg.android.cocos2d.support;

public class ccUtils {
    /**
     * Returns a "next" power of 2.
     * 
     * Will return the smallest power of two greater than or equal to the given number.
     * 
     * @param  x
     * @return a power of 2 greater than or equal to the given number
     */
    public static int ccNextPOT(int x)
    {
        // Smears the highest set bit downward, then adds one: 5 becomes 4, then 7, then 8. Zero
        // and negative inputs give 0.
        x = x - 1;
        x = x | (x >> 1);
        x = x | (x >> 2);
        x = x | (x >> 4);
        x = x | (x >> 8);
        x = x | (x >> 16);
        return x + 1;
    }

}
