package com.st.stm32cube.ide.mcu.build.registry;

/**
 * MCU Build setup utility mode provider interface
 */
public interface IMCUBuildSetupUtilitiesModeProvider {

  /**
   * Build setup utilities modes
   */
  public enum BuildSetupUtilitiesMode {
    /**
     * This is the only value that makes the MCUBuildPlugin tool location getters return null.
     */
    TOOLCHAIN_BINARIES_LESS,   //!< Toolchain/binaries are not installed
    REGULAR                    //!< Regular mode (toolchain/binaries installed)
  };

  /**
   * Build setup utilities mode
   * @return Mode
   */
  BuildSetupUtilitiesMode getMode();

}
