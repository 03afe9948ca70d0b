package com.jalretro.sxpluginsdk;

/**
 * Handles the game's exit request (SXPluginSDK.GameExiteProxy).
 */
public interface ISXGameExite
{
    void ExiteGame();
}
