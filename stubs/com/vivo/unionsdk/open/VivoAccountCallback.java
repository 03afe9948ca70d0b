/*
 * Stand-in for vivo's account SDK (see VivoUnionSDK).
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String token, String userNick);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int retCode);
}
