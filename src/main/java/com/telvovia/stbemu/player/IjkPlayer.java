package com.telvovia.stbemu.player;

import com.telvovia.stbemu.player.control.MediaPlayerWrapper;

/**
 * The "ijk" player; its engine is not served, so it plays through MediaPlayerWrapper's
 * android.media.MediaPlayer.
 */
public class IjkPlayer extends MediaPlayerWrapper {
}
