/*
 * Builds, on first use, one registry that reads two extension points from the Eclipse extension
 * registry and keeps what they contribute. The constructor first picks at most one build setup
 * utilities mode provider, then instantiates every options default generator into a set. Both
 * loads run only inside the constructor, so later calls see the contributions found at that
 * moment. MCUBuildPlugin's make, CMake and Ninja location getters read the mode provider and
 * return null when its mode is TOOLCHAIN_BINARIES_LESS.
 */
package com.st.stm32cube.ide.mcu.build.registry;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.logger.UiMessages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IOptionDefaultValueGenerator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * MCU Build Registry
 */
public class MCUBuildRegistry {

  // =====================================================================
  // Internal attributes
  // =====================================================================

  /**
   * Internal singleton instance
   */
  private static MCUBuildRegistry instance;

  /**
   * Build setup utilities mode provider
   */
  private IMCUBuildSetupUtilitiesModeProvider buildSetupUtilitiesModeProvider;

  /**
   * Set of options default generators
   */
  private Set<IOptionDefaultValueGenerator> optionsDefaultGeneratorSet = new HashSet<>();

  // =====================================================================
  // Singleton instance management
  // =====================================================================

  /**
   * Singleton instance getter
   */
  public static MCUBuildRegistry getInstance() {
    // The first call runs both extension loads; every later call returns the same instance with
    // the contributions it loaded then.
    if (instance == null) {
      instance = new MCUBuildRegistry();
    }
    return instance;
  }

  /**
   * Constructor
   */
  private MCUBuildRegistry() {
    loadUtilitiesModeExtensions();
    loadOptionsDefaultGeneratorExtensions();
  }

  // =====================================================================
  // Extensions loaders
  // =====================================================================

  /**
   * Load build setup utilities mode extensions
   */
  private void loadUtilitiesModeExtensions() {
    IExtensionRegistry reg = Platform.getExtensionRegistry();
    IExtensionPoint ep = reg.getExtensionPoint(MCUBuildRegistryConstants.EXTENSION_POINT_PROVIDER__BUILD_UTILITIES_MODE);
    IExtension[] exts = ep.getExtensions();
    // Providers are gathered into a set first so the number created can be checked before one is
    // chosen.
    Set<IMCUBuildSetupUtilitiesModeProvider> buildSetupUtilitiesModeProviderSet = new HashSet<>();
    for (int i = 0; i < exts.length; i++) {
      IConfigurationElement[] elems = exts[i].getConfigurationElements();
      for (IConfigurationElement elem : elems) {
        if (elem.getName().equals(MCUBuildRegistryConstants.EXTENSION_ELEMENT__BUILD_UTILITIES_MODE)) {
          IMCUBuildSetupUtilitiesModeProvider provider;
          try {
            provider = (IMCUBuildSetupUtilitiesModeProvider) elem
                .createExecutableExtension(MCUBuildRegistryConstants.EXTENSION_ELEMENT_PROVIDER__BUILD_UTILITIES_MODE);
            buildSetupUtilitiesModeProviderSet.add(provider);
          } catch (CoreException e) {
            // A contribution whose class cannot be created is logged and skipped, so it does not
            // count toward the single-provider check below.
            MCULoggerPlugin.logException(MCULoggerPlugin.getUniqueIdentifier(), e);
          }
        }
      }
    }
    // Check the number of contributions
    if (buildSetupUtilitiesModeProviderSet.size() > 1) {
      // More than one provider is only logged as an error; loading goes on and one of them is
      // still used.
      MCULoggerPlugin.logException(MCULoggerPlugin.getUniqueIdentifier(),
          new CoreException(
              new Status(
                  IStatus.ERROR,
                  MCULoggerPlugin.getUniqueIdentifier(),
                  String.format(
                      UiMessages.ContributionError_SingleSupportedOnly_Text,
                      MCUBuildRegistryConstants.EXTENSION_POINT_PROVIDER__BUILD_UTILITIES_MODE))));
    }
    // Assign the first one available
    if (!buildSetupUtilitiesModeProviderSet.isEmpty()) {
      // Because the set is a HashSet, with several providers the one chosen depends on hash order,
      // not on registration order. With none, the field stays null.
      this.buildSetupUtilitiesModeProvider = buildSetupUtilitiesModeProviderSet.iterator().next();
    }
  }

  /**
   * Load options default generator extensions
   */
  private void loadOptionsDefaultGeneratorExtensions() {
    IExtensionRegistry reg = Platform.getExtensionRegistry();
    IExtensionPoint ep = reg
        .getExtensionPoint(MCUBuildRegistryConstants.EXTENSION_POINT_PROVIDER__BUILD_OPTIONS_DEFAULT_GENERATOR);
    IExtension[] exts = ep.getExtensions();
    for (int i = 0; i < exts.length; i++) {
      IConfigurationElement[] elems = exts[i].getConfigurationElements();
      for (IConfigurationElement elem : elems) {
        if (elem.getName().equals(MCUBuildRegistryConstants.EXTENSION_ELEMENT__BUILD_OPTIONS_DEFAULT_GENERATOR)) {
          try {
            IOptionDefaultValueGenerator generator = (IOptionDefaultValueGenerator) elem
                .createExecutableExtension(
                    MCUBuildRegistryConstants.EXTENSION_ELEMENT_PROVIDER__BUILD_OPTIONS_DEFAULT_GENERATOR);
            // Generators that fail to be created are logged and left out; the rest are kept in a
            // HashSet, so objects that are equal under equals are stored once.
            optionsDefaultGeneratorSet.add(generator);
          } catch (CoreException e) {
            MCULoggerPlugin.logException(MCULoggerPlugin.getUniqueIdentifier(), e);
          }
        }
      }
    }
  }

  // =====================================================================
  // Getters
  // =====================================================================

  /**
   * Build setup utilities mode provider getter
   */
  public IMCUBuildSetupUtilitiesModeProvider getBuildSetupUtilitiesModeProvider() {
    // Returns null when no mode provider was loaded, which is why the location getters in
    // MCUBuildPlugin check for null before calling getMode.
    return buildSetupUtilitiesModeProvider;
  }

  /**
   * Options default generator set getter
   */
  public Set<IOptionDefaultValueGenerator> getOptionsDefaultGeneratorSet() {
    // Returns the internal set itself, so any change a caller makes to it is seen by every later
    // caller.
    return optionsDefaultGeneratorSet;
  }
}
