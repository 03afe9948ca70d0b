/*
 * Stand-in for vivo's ad SDK, which can't be had here (see VivoAdManager).
 */
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract String getImei();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseWifiState();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseLocation();
}
