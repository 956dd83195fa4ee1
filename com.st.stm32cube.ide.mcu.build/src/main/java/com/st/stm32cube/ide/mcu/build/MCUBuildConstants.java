package com.st.stm32cube.ide.mcu.build;

/**
 * Evaluated once, when the interface is initialized; if the plugin has not started yet, this falls
 * back to MCUBuildPlugin.PLUGIN_ID.
 */
public interface MCUBuildConstants {

  /**
   * Plugin unique identifier
   */
  public static final String PLUGIN_ID = MCUBuildPlugin.getUniqueIdentifier();

  /**
   * Reference ID for the GNU C language
   */
  public static final String C_LAND_ID = "org.eclipse.cdt.core.gcc";
  /**
   * Reference ID for the GNU C++ language
   */
  public static final String CPP_LAND_ID = "org.eclipse.cdt.core.g++";

}
