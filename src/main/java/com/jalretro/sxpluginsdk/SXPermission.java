package com.jalretro.sxpluginsdk;

/**
 * An ad that waits for its SDK's start. The SDK calls PermissinLoad once it may load ads.
 */
public interface SXPermission
{
    void PermissinLoad();
}
