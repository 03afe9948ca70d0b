/*
 * Multidex application class that hands application creation, termination, base-context attachment
 * and configuration changes to SXPluginSDK, each after the superclass handler.
 */
package com.tellero.lishi;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.jalretro.sxpluginsdk.SXPluginSDK;

public class SXPluginApplication extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        SXPluginSDK.ApplicationOnCreate(this);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        SXPluginSDK.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Passes both the application and the raw base context, at a point before onCreate runs.
        SXPluginSDK.onApplicationAttachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        SXPluginSDK.onConfigurationChanged(newConfig);
    }
}
