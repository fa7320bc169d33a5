package com.hg.android.mg.notifications;

/**
 * Tells the game what the user answered in a popup.
 */
public interface PopupListener {

    void onAccept();

    void onPostpone();

    void onReject();
}
