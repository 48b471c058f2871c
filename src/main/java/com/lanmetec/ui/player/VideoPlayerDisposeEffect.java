/*
 * Tears down playback when the player composable leaves: the event hub and the playback controller
 * are singletons reached through getInstance, and PlayerEventListener.INSTANCE is the one listener
 * removed.
 */
package com.lanmetec.ui.player;

import androidx.compose.runtime.DisposableEffectResult;

import events.AppEventHub;
import playback.PlaybackController;

public final class VideoPlayerDisposeEffect implements DisposableEffectResult {

    /**
     * Runs when the player leaves composition. Removes the listener before releasing the shared
     * controller.
     */
    @Override
    public void dispose() {
        AppEventHub.getInstance().removeListener(PlayerEventListener.INSTANCE);
        PlaybackController.getInstance().release();
    }
}
