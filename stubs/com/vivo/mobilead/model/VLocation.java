/*
 * Stand-in for vivo's ad SDK, which can't be had here (see VivoAdManager).
 */
package com.vivo.mobilead.model;

public class VLocation {
}
