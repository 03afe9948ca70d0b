package com.jalretro.sxpluginsdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * A plugin that hears the game activity's events once registered.
 */
public interface ISXActivity
{
    void registerSXPluginActivity();

    void removeSXPluginActivity();

    /**
     * @return true when the plugin handled the back press
     */
    boolean onActivityBackPressed();

    void onActivityConfigurationChanged(Configuration newConfig);

    void onActivityDestroy();

    void onActivityNewIntent(Intent intent);

    void onActivityPause();

    void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResume();

    void onActivityStart();

    void onActivityStop();
}
