/*
 * Stand-in for vivo's ad SDK, which can't be had here (see VivoAdManager).
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * A plain purple placeholder at the requested size. A tap reports a click, then a close, as the
 * ad's close button would; destroy() ends its callbacks.
 */
public class VivoNativeExpressView extends FrameLayout {
    private boolean destroyed;

    VivoNativeExpressView(Context context, int widthPx, int heightPx, UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        setMinimumWidth(widthPx);
        setMinimumHeight(heightPx);
        setOnClickListener(v -> {
            if (!destroyed) {
                listener.onAdClick(this);
                listener.onAdClose(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
