package com.jalretro.sxpluginsdk;

/**
 * An ad SDK, registered under its SDK id, which the ads' GetSDKID() names.
 */
public interface SXInterfaceSDK
{
    Integer GetSDKID();

    boolean IsPermission();

    void regsiterSXInterfaceSDK();

    void removeSXInterfaceSDK();
}
