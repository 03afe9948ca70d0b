/*
 * Builds ad objects from a JSON config and sends ad calls to them by their configured ID.
 * initAdsFromConfig picks the array for the current channel, falling back to a default one. It
 * creates each entry's class by reflection, gives it its parameters, size and position, and stores
 * it in a map. The public methods then look an ID up in that map. An unknown ID makes them return
 * false or do nothing, so calls made before the config is loaded have no effect.
 */
package com.jalretro.sxpluginsdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager
{
    /**
     * Keyed by each entry's "ID", not its "ADSID"; a later entry with the same ID replaces the
     * earlier one.
     */
    private Map<String, SXInterfaceADS> adsMap = new HashMap<String, SXInterfaceADS>();

    private SXInterfaceADS createAdsInstance(String clsName)
    {
        SXInterfaceADS sxInterfaceADS = null;
        try
        {
            // Needs the class to have an accessible no-argument constructor. Any failure to load
            // or create it yields null, and the caller skips that entry.
            Class<?> adsClass = Class.forName(clsName);
            sxInterfaceADS = (SXInterfaceADS) adsClass.newInstance();
        }
        catch (ClassNotFoundException e)
        {
            Log.e("SXPluginSDK","Don't Have ["+clsName+"] Class(SXInterfaceADS)");
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        return sxInterfaceADS;
    }

    /**
     * False when the ID is unknown, otherwise the ad's own readiness.
     */
    public boolean AdsIsReady(String adsId)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        if(ads == null)
        {
            return false;
        }

        return ads.AdsIsReady();
    }

    public void Create(String adsId)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        // An ad that already reports itself created is not created again.
        if( ads == null || ads.IsCreated() )
        {
            return;
        }

        ads.Create();
    }

    public void CreateCustom(String adsId, int xPos, int yPos, int width, int height)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        if( ads == null || ads.IsCreated() )
        {
            return;
        }

        // Position and size are set before Create, and only for an ad that is not yet created, so
        // this path cannot move an existing banner.
        ads.SetBannerPos(xPos,yPos);
        ads.SetBannerSize(width,height);

        ads.Create();
    }

    public void Destory(String adsId)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        if(ads == null)
        {
            return;
        }

        ads.Destory();
    }

    public void ForceUpdatePosition(String adsId, int xPos, int yPos)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        if(ads == null)
        {
            return;
        }

        ads.ForceUpdatePosition(xPos,yPos);
    }

    public void HideAds(String adsId)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        if(ads == null)
        {
            return;
        }

        ads.HideAds();
    }

    public boolean IsPermission(String adsId)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        if(ads == null)
        {
            return false;
        }

        Integer sdkId = ads.GetSDKID();
        SXInterfaceSDK sxInterfaceSDK = SXPluginSDK.GetSXInterfaceSDK(sdkId);
        // If no SDK is registered for the ad's SDK id, permission counts as granted.
        if(sxInterfaceSDK == null)
        {
            return true;
        }

        return sxInterfaceSDK.IsPermission();
    }

    public void LoadAds(String adsId)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        if(ads == null)
        {
            return;
        }

        ads.LoadAds();
    }

    public void ShowAds(String adsId)
    {
        SXInterfaceADS ads = adsMap.get(adsId);

        if(ads == null)
        {
            return;
        }

        ads.ShowAds();
    }

    public void initAdsFromConfig(String config)
    {
        String channelName = SXPluginSDK.GetChannelName();
        JSONArray supportADS;
        JSONObject jsonObject;

        try
        {
            jsonObject = new JSONObject(config);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }
        // isNull is true for a missing key as well as for a JSON null. Lookup order is the
        // channel's own key, then "default", then "defualt"; if none is present, nothing is
        // loaded.
        if (jsonObject.isNull(channelName))
        {
            if(!jsonObject.isNull("default"))
            {
                supportADS = jsonObject.optJSONArray("default");
            }
            else
            {
                if(!jsonObject.isNull("defualt"))
                {
                    supportADS = jsonObject.optJSONArray("defualt");
                }
                else
                {
                    return;
                }
            }
        }
        else
        {
            supportADS = jsonObject.optJSONArray(channelName);
        }

        int length = supportADS.length();
        for (int i = 0; i < length; ++i)
        {
            JSONObject adsConfig = supportADS.optJSONObject(i);
            String clsName = adsConfig.optString("ClassName");
            SXInterfaceADS ads = createAdsInstance(clsName);
            if(ads == null)
            {
                continue;
            }

            String id = adsConfig.optString("ID");
            String adsId = adsConfig.optString("ADSID");

            // OtherParam is passed before Init runs.
            if( !adsConfig.isNull("OtherParam")  )
            {
                ads.SetOtherParam(adsConfig.optJSONObject("OtherParam"));
            }

            ads.Init(id,adsId);

            // Size comes from an explicit width and height, else from ADSSizeType, else type 0; a
            // missing width or height reads as 0. Position below follows the same pattern. For
            // example, an entry with only "ADSSizeType":2 gets SetBannerSize(2) and
            // SetBannerPos(0).
            if( !adsConfig.isNull("ADSSize") )
            {
                JSONObject tempJsonObj = adsConfig.optJSONObject("ADSSize");
                int width = tempJsonObj.optInt("width");
                int height = tempJsonObj.optInt("height");

                ads.SetBannerSize(width,height);
            }
            else if( !adsConfig.isNull("ADSSizeType") )
            {
                int sizeType = adsConfig.optInt("ADSSizeType");
                ads.SetBannerSize(sizeType);
            }
            else
            {
                ads.SetBannerSize(0);
            }

            if( !adsConfig.isNull("ADSPos") )
            {
                JSONObject tempJsonObj = adsConfig.optJSONObject("ADSPos");
                int x = tempJsonObj.optInt("x");
                int y = tempJsonObj.optInt("y");

                ads.SetBannerPos(x,y);
            }
            else if( !adsConfig.isNull("ADSPosType") )
            {
                int pos = adsConfig.optInt("ADSPosType");
                ads.SetBannerPos(pos);
            }
            else
            {
                ads.SetBannerPos(0);
            }

            adsMap.put(id,ads);
        }
    }
}
