package com.st.stm32cube.ide.mcu.build;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.mcu.build.registry.IMCUBuildSetupUtilitiesModeProvider;
import com.st.stm32cube.ide.mcu.build.registry.MCUBuildRegistry;
import com.st.stm32cube.ide.mcu.externaltools.MCUExternalToolsPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator class and static utilities.
 */
public class MCUBuildPlugin extends Plugin {

  /**
   * Plugin ID
   */
  public static final String PLUGIN_ID = "com.st.stm32cube.ide.mcu.build";

  /**
   * Debug option for the build configuration
   */
  public static final String DEBUG_BUILD_CONFIGURATION = PLUGIN_ID+"/build_configuration";

  /**
   * Set in start() and cleared in stop(), so it is null outside the bundle's active lifetime.
   */
  private static MCUBuildPlugin plugin;

  @Override
  public void start(BundleContext context) throws Exception {
    // Assigned before super.start() so getDefault() already returns this instance while
    // super.start() runs.
    plugin = this;
    super.start(context);
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    // Cleared before super.stop(), so getDefault() returns null during and after shutdown.
    plugin = null;
    super.stop(context);
  }


  /**
   * Plugin singleton
   */
  public static MCUBuildPlugin getDefault() {
    return plugin;
  }

  /**
   * Unique name of the plugin
   */
  public static String getUniqueIdentifier() {
    // Before start or after stop there is no bundle to ask, so the constant is returned instead of
    // the symbolic name.
    if (getDefault() == null) {
      return PLUGIN_ID;
    }
    return getDefault().getBundle().getSymbolicName();
  }

  // category debugging options management
  // =====================================

  /**
   * Utility method wrapper for the @link{ isDebugging()}
   */
  public static boolean isDebuggingStatic() {
    // Requires the bundle to be started, since getDefault() is null otherwise.
    return getDefault().isDebugging();
  }

  /**
   * @return plugin folder inside the IDE configuration location
   */
  public static File getPluginConfigurationLocation() {
    // Uses the path part of the configuration location URL; the plugin folder is named after
    // PLUGIN_ID.
    String confLoc = Platform.getConfigurationLocation().getURL().getPath();
    File plugConfLoc = new File(confLoc,PLUGIN_ID);
    // Create the folder if it does not exist yet
    if ((plugConfLoc.getParentFile().isDirectory())&&(!plugConfLoc.exists()))
    {
      // Creation is attempted only when the configuration folder already exists, so callers cannot
      // assume the returned folder exists.
      plugConfLoc.mkdirs();
    }
    return plugConfLoc;
  }

  /**
   * Returns null when the toolchain binaries are not installed
   * @throws URISyntaxException
   * @throws IOException
   * @throws OperationCanceledException
   * @throws IllegalArgumentException
   * @throws InterruptedException
   */
  public static String getMakeLocation()
      throws URISyntaxException, IOException, OperationCanceledException, IllegalArgumentException,
      InterruptedException {
    // Only an explicit TOOLCHAIN_BINARIES_LESS mode yields null; with no provider registered, or
    // in REGULAR mode, the external tools plugin is asked.
    if ((MCUBuildRegistry.getInstance().getBuildSetupUtilitiesModeProvider() != null) &&
        (IMCUBuildSetupUtilitiesModeProvider.BuildSetupUtilitiesMode.TOOLCHAIN_BINARIES_LESS.equals(
            MCUBuildRegistry.getInstance().getBuildSetupUtilitiesModeProvider().getMode()))) {
      return null;
    }
    return MCUExternalToolsPlugin.getMakeLocation();
  }

  /**
   * Returns null when the toolchain binaries are not installed
   * @throws URISyntaxException
   * @throws IOException
   * @throws OperationCanceledException
   * @throws IllegalArgumentException
   * @throws InterruptedException
   */
  public static String getCMakeLocation()
      throws URISyntaxException, IOException, OperationCanceledException, IllegalArgumentException,
      InterruptedException {
    // Same mode rule as getMakeLocation().
    if ((MCUBuildRegistry.getInstance().getBuildSetupUtilitiesModeProvider() != null) &&
        (IMCUBuildSetupUtilitiesModeProvider.BuildSetupUtilitiesMode.TOOLCHAIN_BINARIES_LESS.equals(
            MCUBuildRegistry.getInstance().getBuildSetupUtilitiesModeProvider().getMode()))) {
      return null;
    }
    return MCUExternalToolsPlugin.getCMakeLocation();
  }
  /**
   * Returns null when the toolchain binaries are not installed
   * @throws URISyntaxException
   * @throws IOException
   * @throws OperationCanceledException
   * @throws IllegalArgumentException
   * @throws InterruptedException
   */
  public static String getNinjaLocation()
      throws URISyntaxException, IOException, OperationCanceledException, IllegalArgumentException,
      InterruptedException {
    // Same mode rule as getMakeLocation().
    if ((MCUBuildRegistry.getInstance().getBuildSetupUtilitiesModeProvider() != null) &&
        (IMCUBuildSetupUtilitiesModeProvider.BuildSetupUtilitiesMode.TOOLCHAIN_BINARIES_LESS.equals(
            MCUBuildRegistry.getInstance().getBuildSetupUtilitiesModeProvider().getMode()))) {
      return null;
    }
    return MCUExternalToolsPlugin.getNinjaLocation();
  }

  /**
   * Logs the message when the given debug option is enabled
   *
   * @param debugOption
   * @param message
   */
  public static void debugLog(String debugOption, String message) {
    // Requires the bundle to be started. Logging needs both plugin debugging and this option set
    // to "true", case-insensitive; an unset option logs nothing.
    if (getDefault().isDebugging()) {
      String opt = Platform.getDebugOption(debugOption);
      if ("true".equalsIgnoreCase(opt)) {
        MCULoggerPlugin.log(new Status(IStatus.INFO, PLUGIN_ID, message));
      }
    }

  }
}
