package com.st.stm32cube.ide.mcu.build.registry;

/**
 * Extension points, elements and attribute IDs
 */
abstract public class MCUBuildRegistryConstants {

  //==================================================================
  //  Build Setup Utilities Mode contributions
  //==================================================================

  /**
   * Build setup utilities mode extension point identifier
   */
  static final String EXTENSION_POINT_PROVIDER__BUILD_UTILITIES_MODE      = "com.st.stm32cube.ide.mcu.buildsetuputilities" ;  //$NON-NLS-1$
  /**
   * Build setup utilities mode extension element
   */
  static final String EXTENSION_ELEMENT__BUILD_UTILITIES_MODE             = "Mode" ;     						  //$NON-NLS-1$
  /**
   * Build setup utilities mode extension element provider attribute
   */
  static final String EXTENSION_ELEMENT_PROVIDER__BUILD_UTILITIES_MODE    = "provider" ;                                                                     

  //==================================================================
  //  Options default generator 
  //==================================================================

  /**
   * Options default generator extension point identifier
   */
  static final String EXTENSION_POINT_PROVIDER__BUILD_OPTIONS_DEFAULT_GENERATOR      = "com.st.stm32cube.ide.mcu.buildoptions" ;  //$NON-NLS-1$
  /**
   * Options default generator extension element
   */
  static final String EXTENSION_ELEMENT__BUILD_OPTIONS_DEFAULT_GENERATOR            = "OptionsDefaultGenerator" ;   //$NON-NLS-1$
  /**
   * Options default generator extension element provider attribute
   */
  static final String EXTENSION_ELEMENT_PROVIDER__BUILD_OPTIONS_DEFAULT_GENERATOR   = "provider" ;                                                                     

}
