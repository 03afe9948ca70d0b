package com.jalretro.sxpluginsdk;

import org.json.JSONObject;

/**
 * The channel SDK, created by class name from the game's config.
 */
public interface SXInterfaceOtherSDK
{
    String GetSDKName();

    void Init(JSONObject config);
}
