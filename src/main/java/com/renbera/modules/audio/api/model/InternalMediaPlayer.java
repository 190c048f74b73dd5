/*
 * Lazily creates one process-wide MediaPlayer subclass and pairs it with the id and title of the
 * loaded item. setItem only stores that pair and does not prepare, start or stop playback, so
 * playback is driven through the inherited MediaPlayer methods.
 */
package com.renbera.modules.audio.api.model;

import android.media.MediaPlayer;

/**
 * The app's one media player. It holds the loaded audio item: its id is the stream address that
 * it plays, its title the now-playing text.
 */
public class InternalMediaPlayer extends MediaPlayer {
    private static InternalMediaPlayer instance;

    private String itemId;
    private String itemTitle;

    /**
     * Synchronized so that two threads calling first at the same moment cannot each create a
     * player.
     */
    public static synchronized InternalMediaPlayer getInstance() {
        if (instance == null) {
            instance = new InternalMediaPlayer();
        }
        return instance;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    /** Holds the given item; the side menu plays it from its id. */
    public void setItem(String itemId, String itemTitle) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
    }
}
