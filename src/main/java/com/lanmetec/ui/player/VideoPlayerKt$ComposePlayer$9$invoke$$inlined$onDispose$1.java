package com.lanmetec.ui.player;

import androidx.compose.runtime.DisposableEffectResult;

import events.AppEventHub;
import playback.PlaybackController;

public final class VideoPlayerKt$ComposePlayer$9$invoke$$inlined$onDispose$1 implements DisposableEffectResult {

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
