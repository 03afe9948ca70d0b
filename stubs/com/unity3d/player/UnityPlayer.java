/*
 * Stand-in for the Unity engine's player view, which can't be had here. It is a FrameLayout, as
 * the engine's view is, and shows a plain placeholder background where the game would render.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
    }
}
