package com.jalretro.sxpluginsdk;

import org.json.JSONObject;

/**
 * One ad from the config. AdsManager creates it by class name and calls it by its config ID.
 */
public interface SXInterfaceADS
{
    boolean AdsIsReady();

    void Create();

    void Destory();

    void ForceUpdatePosition(int x, int y);

    Integer GetSDKID();

    void HideAds();

    void Init(String id, String adsId);

    boolean IsCreated();

    void LoadAds();

    void SetBannerPos(int posCode);

    void SetBannerPos(int x, int y);

    void SetBannerSize(int sizeType);

    void SetBannerSize(int width, int height);

    void SetOtherParam(JSONObject param);

    void ShowAds();
}
