/*
 * Stand-in for vivo's ad SDK, which can't be had here (see VivoAdManager).
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface MediaListener {
    void onVideoStart();

    void onVideoCompletion();

    void onVideoError(VivoAdError error);

    void onVideoPlay();

    void onVideoPause();

    void onVideoCached();
}
