/*
 * Tests the build registry by adding an XML contribution to the platform extension registry. The
 * contribution puts two mode providers on the build-setup-utilities point and one default-value
 * generator on the build-options point. A BeforeAll method then makes the first getInstance call
 * while error statuses are being captured, and keeps those errors in a static field for the tests
 * to check. ModeProvider's static mode lets a test switch to the toolchain-binaries-less mode, and
 * an AfterEach method sets REGULAR again.
 */
package com.st.stm32cube.ide.mcu.build.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.common.logger.UiMessages;
import com.st.stm32cube.ide.mcu.build.LoggedStatuses;
import com.st.stm32cube.ide.mcu.build.MCUBuildPlugin;
import com.st.stm32cube.ide.mcu.build.registry.IMCUBuildSetupUtilitiesModeProvider.BuildSetupUtilitiesMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IOptionDefaultValueGenerator;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

/**
 * The registry reads the contributions once: they are made, as a plug-in makes them, before its first use.
 */
class MCUBuildRegistryTest {

    /**
     * The registry creates this class from its name in the contributed XML, so it stays public and
     * static, with a no-argument constructor.
     */
    public static class ModeProvider implements IMCUBuildSetupUtilitiesModeProvider {

        /**
         * Static because the registry makes its own instance, so tests change the mode through the
         * class rather than through that instance.
         */
        static BuildSetupUtilitiesMode mode = BuildSetupUtilitiesMode.REGULAR;

        @Override
        public BuildSetupUtilitiesMode getMode() {
            return mode;
        }
    }

    /**
     * Only its type is checked: the registry's generator set must hold exactly one instance of it.
     */
    public static class Generator implements IOptionDefaultValueGenerator {
    }

    /**
     * Error messages logged while the registry first read the contributions; filled once in the
     * BeforeAll method.
     */
    private static List<String> errors;

    @BeforeAll
    static void contributeTwoModeProvidersAndAGenerator() {
        // The same provider element goes into two separate extensions of one point, giving the
        // registry two providers where it keeps one.
        String provider = "<Mode provider=\"" + ModeProvider.class.getName() + "\"/>"; //$NON-NLS-1$ //$NON-NLS-2$
        String xml = "<plugin><extension point=\"com.st.stm32cube.ide.mcu.buildsetuputilities\">" + provider + "</extension>" //$NON-NLS-1$ //$NON-NLS-2$
                + "<extension point=\"com.st.stm32cube.ide.mcu.buildsetuputilities\">" + provider + "</extension>" //$NON-NLS-1$ //$NON-NLS-2$
                + "<extension point=\"com.st.stm32cube.ide.mcu.buildoptions\"><OptionsDefaultGenerator provider=\"" //$NON-NLS-1$
                + Generator.class.getName() + "\"/></extension></plugin>"; //$NON-NLS-1$
        // The persist flag is false, so the contribution is not kept beyond this run. The
        // contributor is this test's bundle, so the contributed class names resolve through it.
        Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(MCUBuildRegistryTest.class)), false, null, null, null);
        // getInstance runs inside the capture so that errors logged during its first read land in
        // the list.
        try (LoggedStatuses log = new LoggedStatuses()) {
            MCUBuildRegistry.getInstance();
            errors = log.messages(IStatus.ERROR);
        }
    }

    @AfterEach
    void regularMode() {
        // Resets the static mode so a test that switches it cannot change the tool locations seen
        // by the next test.
        ModeProvider.mode = BuildSetupUtilitiesMode.REGULAR;
    }

    @Test
    void keepsOneModeProviderAndLogsTheOthers() {
        // Both contributions name the same class, so this shows that one provider was kept without
        // showing which one.
        assertTrue(MCUBuildRegistry.getInstance().getBuildSetupUtilitiesModeProvider() instanceof ModeProvider);
        // Exactly one error is expected for the extra provider, formatted with the extension point
        // id.
        assertEquals(List.of(String.format(UiMessages.ContributionError_SingleSupportedOnly_Text,
                "com.st.stm32cube.ide.mcu.buildsetuputilities")), errors); //$NON-NLS-1$
    }

    @Test
    void readsTheOptionsDefaultGenerators() {
        assertEquals(1, MCUBuildRegistry.getInstance().getOptionsDefaultGeneratorSet().size());
        assertTrue(MCUBuildRegistry.getInstance().getOptionsDefaultGeneratorSet().iterator().next() instanceof Generator);
    }

    @Test
    void locatesTheBuildToolsUnlessTheToolchainBinariesAreMissing() throws Exception {
        // In REGULAR mode the make and cmake locations are folders holding executable files of
        // those names.
        assertTrue(new File(MCUBuildPlugin.getMakeLocation(), "make").canExecute()); //$NON-NLS-1$
        assertTrue(new File(MCUBuildPlugin.getCMakeLocation(), "cmake").canExecute()); //$NON-NLS-1$

        // After the mode switch all three location getters return null, even though two of them
        // answered above, so they read the mode again on each call.
        ModeProvider.mode = BuildSetupUtilitiesMode.TOOLCHAIN_BINARIES_LESS;
        assertNull(MCUBuildPlugin.getMakeLocation());
        assertNull(MCUBuildPlugin.getCMakeLocation());
        assertNull(MCUBuildPlugin.getNinjaLocation());
    }
}
