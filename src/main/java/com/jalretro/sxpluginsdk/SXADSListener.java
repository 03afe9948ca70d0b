package com.jalretro.sxpluginsdk;

/**
 * The game's ad events, each with the ad's config ID.
 */
public interface SXADSListener
{
    void onAdLoaded(String id);

    void onAdFailedToLoad(String id, String error);

    void onAdOpened(String id);

    void onAdClosed(String id);

    void onAdStarted(String id);

    void onAdRewarded(String id, String type, float amount);
}
