/*
 * Opens the more-games screen over Main.instance whenever the view it is attached to is tapped.
 */
package com.hg.viking;

import android.view.View;

import com.hg.android.mg.MoreGames;

public class AdmobBackgroundClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        MoreGames.displayMoreGames(Main.instance, null);
    }
}
