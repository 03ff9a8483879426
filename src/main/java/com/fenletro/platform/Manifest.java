/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.fenletro.platform;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenletro.platform.permission.JPUSH_MESSAGE";
  }
}
