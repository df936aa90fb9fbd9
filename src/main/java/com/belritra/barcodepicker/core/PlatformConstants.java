package com.belritra.barcodepicker.core;

/**
 * Platform constants.
 */
public class PlatformConstants {

  /**
   * The platform name.
   */
  public static String PLATFORM_NAME = "native";
}
