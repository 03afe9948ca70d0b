package com.jalretro.sxpluginsdk;

import android.view.Gravity;

/**
 * Layout helpers for the ad plugins.
 */
public class SXPluginAdsUtils
{
    /**
     * Maps the game's position code to a FrameLayout gravity: 0 top centre, 1 bottom centre,
     * 2 top left, 3 top right, 4 bottom left, 5 bottom right, 6 centre. The custom position (-1)
     * is laid out by the callers themselves, so it and any unknown code get no gravity.
     */
    public static int getLayoutGravityForPositionCode(int positionCode)
    {
        switch (positionCode)
        {
            case 0:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 1:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.TOP | Gravity.LEFT;
            case 3:
                return Gravity.TOP | Gravity.RIGHT;
            case 4:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 5:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case 6:
                return Gravity.CENTER;
            default:
                return Gravity.NO_GRAVITY;
        }
    }

    public static float convertPixelsToDp(float px)
    {
        return px / SXPluginSDK.GetScaleFactor();
    }

    /**
     * The activity's current orientation: 1 portrait, 2 landscape.
     */
    public static int Orientation()
    {
        return SXPluginSDK.GetActivity().getResources().getConfiguration().orientation;
    }
}
