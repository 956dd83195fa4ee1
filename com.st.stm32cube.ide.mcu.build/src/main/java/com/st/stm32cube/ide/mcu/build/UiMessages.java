package com.st.stm32cube.ide.mcu.build;

import org.eclipse.osgi.util.NLS;

// =====================================================================
/**
 * Externalized texts for plugin
 */
public class UiMessages extends NLS {

  // =================================
  // NLS
  // =================================
  static {
    // NLS reads the properties bundle whose base name is this class's canonical name. It assigns
    // each public static String field the value of the key with the same name. Fields must
    // therefore stay public, static and non-final, and their names must match the keys exactly. A
    // field with no matching key gets a placeholder text instead of null. Renaming a field without
    // renaming its key therefore shows that placeholder in the UI.
    NLS.initializeMessages(UiMessages.class.getCanonicalName(), UiMessages.class);
  }

  // =================================
  // Constructors and Destructors
  // =================================
  private UiMessages() {
  }

  /////////////////////////////////////////////////////////////
  // BUILD SETUP SERVICE
  /////////////////////////////////////////////////////////////
  
  public static String BuildSetup_BinaryType_Executable_Label;
  
  /**
   * Display label for the static library binary type, paired with
   * BuildSetup_BinaryType_Executable_Label.
   */
  public static String BuildSetup_BinaryType_StaticLibrary_Label;
  
  /**
   * Like the labels, the key values come from the properties bundle, not from code. Changing them
   * in the properties file changes the value compared or stored wherever these keys are used.
   */
  public static String BuildSetup_BinaryType_Executable_Key;
  
  /**
   * Key counterpart of BuildSetup_BinaryType_StaticLibrary_Label. It follows the same loading rule
   * as the other key field.
   */
  public static String BuildSetup_BinaryType_StaticLibrary_Key;
    
  /**
   * Internal error title for the toolchain value
   */
  public static String ToolChainSetup_InternalError_ToolChainValue_Dialog_Title;

  /**
   * Internal error message for the toolchain value
   */
  public static String ToolChainSetup_InternalError_ToolChainValue_Dialog_Msg;

  /**
   * Error message to be used when the project is null
   */
  public static String BuildSetup_NullProject_Error_Text;

  /**
   * Error message to be used when the configuration is null
   */
  public static String BuildSetup_NullConfiguration_Error_Text;

  /**
   * Error message to be used when the build info is null
   */
  public static String BuildSetup_NullBuildInfo_Error_Text;

  /**
   * Error message to be used when the MCU is null
   */
  public static String BuildSetup_NullMcu_Error_Text;

  /**
   * Error message to be used when the input toolchain value is null
   */
  public static String BuildSetup_NullInToolchain_Error_Text;

  /**
   * Error message to be used when the Core is null
   */
  public static String BuildSetup_NullCore_Error_Text;

  /**
   * Error message to be used when the Link-Script is null but needed
   */
  public static String BuildSetup_NullLinkScript_Error_Text;

  /**
   * Error message to be used when the board value is null
   */
  public static String BuildSetup_NullBoard_Error_Text;

    /**
     * Error message to be used when the target value is null
     */
    public static String BuildSetup_NullTarget_Error_Text;

  /**
   * Error message to be used when the command path value is null
   */
  public static String BuildSetup_NullCmdPath_Error_Text;

  /**
   * Error message to be used when the command path value is empty
   */
  public static String BuildSetup_EmptyCmdPath_Error_Text;

  /**
   * Error message to be used when the prefix value is null
   */
  public static String BuildSetup_NullPrefix_Error_Text;

  /**
   * Error message to be used when the build artefact type has no match
   */
  public static String BuildSetup_UnsupportedBuildArtefactType_Error_Text;


  /**
   * Error message to be used when the input project symbols (table) is null
   */
  public static String BuildSetup_NullSymbolCol_Error_Text;

  /**
   * Error message to be used when the input project include paths (table) is null
   */
  public static String BuildSetup_NullIncludePathCol_Error_Text;

  /**
   * Error message to be used when the exclude (list) value is null
   */
  public static String BuildSetup_NullExcludeCol_Error_Text;

  /**
   * Error message to be used when the exclude resource (list) value is null
   */
  public static String BuildSetup_NullExcludeResource_Error_Text;

  /**
   * Error message to be used when the input entries value is null
   */
  public static String BuildSetup_NullSourceEntriesFolder_Error_Text;

  /**
   * Error message in case of invalid exclude file
   */
  public static String BuildSetup_InvalidExcludeFile_Error_Text;

  /**
   * Error message in case of a target project wrong nature
   */
  public static String BuildSetup_InvalidProjectNature_Error_Text;
  
  /**
   * Error message in case of a non-supported language
   */
  public static String BuildSetup_NonSupportedLanguage_Error_Text;
  
  /**
   * Error message in case of a non supported artifact type
   */
  public static String BuildSetup_NonSupportedArtifactType_Error_Text;
  
  /**
   * Error message in case of a non-cdt project
   */
  public static String BuildSetup_NonCdtProject_Error_Text;

  /**
   * Error message in case of a default build configuration that cannot be resolved 
   */
  public static String BuildSetup_ConfigurationRef_Error_Text;

  /**
   * Error message in case of a default value that is not set
   */
  public static String BuildSetup_NullDefaults_Error_Text;

  /**
   * Error message to be used when the input linked library paths (table) is null
   */
  public static String BuildSetup_NullLinkedLibraryPathCol_Error_Text;
  
  /**
   * Error message to be used when the secure library is null
   */
  public static String BuildSetup_NullSecureLibrary_Error_Text;

  /**
   * Error message to be used when the input linked additionnal object paths (table) is null
   */
  public static String BuildSetup_NullLinkedAdditionalObjectPathCol_Error_Text;


  /////////////////////////////////////////////////////////////
  // BUILD Services
  /////////////////////////////////////////////////////////////

  /**
   * Default project creation monitor message
   */
  public static String BuildServices_ProjectCreation_Monitor_Msg;

  /**
   * Default project setup monitor message
   */
  public static String BuildServices_ProjectSetup_Monitor_Msg;

  /**
   * Default target symbol addon monitor message
   */
  public static String BuildServices_TargetSymbolAddon_Monitor_Msg;

}
