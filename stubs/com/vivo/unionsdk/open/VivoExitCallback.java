/*
 * Stand-in for vivo's account SDK (see VivoUnionSDK).
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
