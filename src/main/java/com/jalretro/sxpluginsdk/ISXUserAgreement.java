package com.jalretro.sxpluginsdk;

/**
 * A plugin that waits for the user's agreement to the privacy policy.
 */
public interface ISXUserAgreement
{
    void onAgreeUserAgreement();
}
