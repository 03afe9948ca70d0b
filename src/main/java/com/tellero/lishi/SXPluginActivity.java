/*
 * Unity player activity that forwards each lifecycle, result, permission and configuration event
 * to SXPluginSDK. Every override except onCreate calls the SDK before the superclass, and
 * onBackPressed lets the SDK consume the back key.
 */
package com.tellero.lishi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalretro.sxpluginsdk.SXPluginSDK;

public class SXPluginActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The superclass is created first; the SDK then receives this activity and mUnityPlayer.
		super.onCreate(savedInstanceState);
		SXPluginSDK.ActivityOnCreate(this,mUnityPlayer);
	}

	@Override
	protected void onDestroy() {
        // The SDK sees destruction before the superclass tears the activity down.
        SXPluginSDK.onActivityDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
        SXPluginSDK.onActivityPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
        SXPluginSDK.onActivityResume();
		super.onResume();
	}

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The new intent reaches the SDK before the superclass handles it.
        SXPluginSDK.onActivityNewIntent(intent);
        super.onNewIntent(intent);
    }

	@Override
	protected void onStart() {
        SXPluginSDK.onActivityStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
        SXPluginSDK.onActivityStop();
		super.onStop();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SXPluginSDK.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        SXPluginSDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        SXPluginSDK.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed()
    {
        // When the SDK reports the back press as handled, the superclass's back handling is
        // skipped.
        if(SXPluginSDK.onActivityBackPressed())
            return;

        super.onBackPressed();
    }
}
