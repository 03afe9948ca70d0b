/*
 * Holds the app's custom permission name as a string constant.
 */
package com.tellero.lishi;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.tellero.lishi.vivo.openadsdk.permission.TT_PANGOLIN";
  }
}
