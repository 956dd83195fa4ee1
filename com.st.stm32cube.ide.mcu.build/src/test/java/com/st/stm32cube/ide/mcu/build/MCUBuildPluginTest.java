/*
 * Checks the plug-in activator's static entry points against a running platform. The first test
 * checks that the bundle is active and reports its id. The second checks that the
 * configuration-area folder is recreated on demand. The third checks that debug logging needs both
 * the platform debug switch and the per-option flag. That test changes the shared DebugOptions
 * service, so it switches debugging back off in a finally block before any later test runs.
 */
package com.st.stm32cube.ide.mcu.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

class MCUBuildPluginTest {

    @Test
    void startsOnFirstUseAndAnswersItsId() {
        // The later assertions dereference getDefault, and the ACTIVE state shows the activator
        // has already started by the time a test calls into it.
        assertNotNull(MCUBuildPlugin.getDefault());
        assertEquals(Bundle.ACTIVE, MCUBuildPlugin.getDefault().getBundle().getState());
        // The literal pins the id string, and the next assertion ties the constant in
        // MCUBuildConstants to the same value so the two cannot drift apart.
        assertEquals("com.st.stm32cube.ide.mcu.build", MCUBuildPlugin.getUniqueIdentifier()); //$NON-NLS-1$
        assertEquals(MCUBuildPlugin.PLUGIN_ID, MCUBuildConstants.PLUGIN_ID);
    }

    @Test
    void createsItsFolderInTheConfigurationArea() {
        File folder = MCUBuildPlugin.getPluginConfigurationLocation();
        // Removing the folder makes the next call create it again instead of finding it already
        // there.
        folder.delete();

        // Two calls give equal results, and the last assertion derives the location as the
        // configuration area's URL path joined with the plug-in id.
        assertEquals(folder, MCUBuildPlugin.getPluginConfigurationLocation());
        assertTrue(folder.isDirectory());
        assertEquals(new File(Platform.getConfigurationLocation().getURL().getPath(), MCUBuildPlugin.PLUGIN_ID), folder);
    }

    @Test
    void debugLogsOnlyWhenPlatformDebuggingAndTheOptionAreOn() {
        // The DebugOptions service comes from the plug-in's bundle context, so the test can switch
        // platform debugging and single options while running.
        BundleContext context = MCUBuildPlugin.getDefault().getBundle().getBundleContext();
        DebugOptions options = context.getService(context.getServiceReference(DebugOptions.class));
        // The listener is registered before the first debugLog call and removed when the try block
        // ends, so it collects only what these three calls log.
        try (LoggedStatuses log = new LoggedStatuses()) {
            // Platform debugging is still off here, so this call must log nothing.
            MCUBuildPlugin.debugLog(MCUBuildPlugin.DEBUG_BUILD_CONFIGURATION, "platform debugging off"); //$NON-NLS-1$
            options.setDebugEnabled(true);
            // The plug-in's "/debug" option and the specific option are both set, after which
            // isDebuggingStatic reports true.
            options.setOption(MCUBuildPlugin.PLUGIN_ID + "/debug", "true"); //$NON-NLS-1$ //$NON-NLS-2$
            options.setOption(MCUBuildPlugin.DEBUG_BUILD_CONFIGURATION, "true"); //$NON-NLS-1$
            assertTrue(MCUBuildPlugin.isDebuggingStatic());
            MCUBuildPlugin.debugLog(MCUBuildPlugin.DEBUG_BUILD_CONFIGURATION, "option on"); //$NON-NLS-1$
            // Platform debugging stays on while only the specific option is turned off, which must
            // also stop logging.
            options.setOption(MCUBuildPlugin.DEBUG_BUILD_CONFIGURATION, "false"); //$NON-NLS-1$
            MCUBuildPlugin.debugLog(MCUBuildPlugin.DEBUG_BUILD_CONFIGURATION, "option off"); //$NON-NLS-1$

            // Of the three calls, only the one made with both switches on produced an INFO status.
            assertEquals(List.of("option on"), log.messages(IStatus.INFO)); //$NON-NLS-1$
        } finally {
            // Running in finally keeps the changed DebugOptions from reaching other tests even
            // when an assertion fails. The check after the block shows that isDebuggingStatic
            // follows this switch.
            options.setDebugEnabled(false);
        }
        assertFalse(MCUBuildPlugin.isDebuggingStatic());
    }
}
