package com.tellero.lishi;

import android.os.Bundle;
import android.view.MotionEvent;

import com.jalretro.ads.sxvivoads.VivoAdsSDK;
import com.jalretro.channel.sxvivo.VivoUnion;

/**
 * The game screen of the vivo build: starts the vivo plugins once the plugin SDK holds the
 * activity, and hands every touch to the ad SDK.
 */
public class VivoPlayerActivity extends SXPluginActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VivoAdsSDK.ActivityOnCreate();
        VivoUnion.ActivityOnCreate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        VivoAdsSDK.TouchEvent((int) event.getX(), (int) event.getY());
        return super.dispatchTouchEvent(event);
    }
}
