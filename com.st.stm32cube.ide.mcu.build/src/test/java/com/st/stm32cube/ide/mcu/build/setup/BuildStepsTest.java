/*
 * Tests how BuildSetupUtilities edits the build steps of a new executable project's Debug
 * configuration. The steps covered are scanner discovery and its specs-file command, the
 * post-build and pre-build commands with their descriptions, and the hex and bin conversion
 * options. After each change, scannerInfo reads the CDT scanner-config info back from the
 * configuration, so the assertions see what was stored. Each test builds its own project.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.util.Map;

import org.eclipse.cdt.build.internal.core.scannerconfig2.CfgScannerConfigProfileManager;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class BuildStepsTest {

    private final IToolChainInfo tcInfo = TestProjects.toolChain();

    /**
     * Returns the first entry of the configuration's scanner info map. If the map is empty, next()
     * throws NoSuchElementException and the test fails.
     */
    private static IScannerConfigBuilderInfo2 scannerInfo(IConfiguration config) {
        return CfgScannerConfigProfileManager.getCfgScannerConfigBuildInfo(config).getInfoMap().values().iterator().next();
    }

    @Test
    void prefixesTheSpecsFileCommandOnceAndFollowsTheDiscoveryFlag() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(false, BuildType.Executable), "Debug"); //$NON-NLS-1$

        // Switching discovery off and then on toggles the auto-discovery flag. In both states the
        // specs-file command stays the same compiler name, so repeated calls do not prefix it
        // twice.
        BuildSetupUtilities.setScannerDiscovery(config, false);
        assertFalse(scannerInfo(config).isAutoDiscoveryEnabled());
        assertEquals("arm-none-eabi-gcc", scannerInfo(config).getProviderRunCommand("specsFile")); //$NON-NLS-1$ //$NON-NLS-2$

        BuildSetupUtilities.setScannerDiscovery(config, true);
        assertTrue(scannerInfo(config).isAutoDiscoveryEnabled());
        assertEquals("arm-none-eabi-gcc", scannerInfo(config).getProviderRunCommand("specsFile")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    void replacesTheToolchainPrefixOfTheSpecsFileCommand() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(false, BuildType.Executable), "Debug"); //$NON-NLS-1$
        IScannerConfigBuilderInfo2 info = scannerInfo(config);
        // A different compiler prefix is stored and saved first, so setScannerDiscovery must
        // replace that prefix instead of keeping it or adding another.
        info.setProviderRunCommand("specsFile", "riscv-none-elf-gcc"); //$NON-NLS-1$ //$NON-NLS-2$
        info.save();

        BuildSetupUtilities.setScannerDiscovery(config, true);

        assertEquals("arm-none-eabi-gcc", scannerInfo(config).getProviderRunCommand("specsFile")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    void setsReplacesOrAppendsThePostBuildStep() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(false, BuildType.Executable), "Debug"); //$NON-NLS-1$

        // The first call sets the step outright. Calling again with the same command changes
        // nothing, so no duplicate is appended.
        BuildSetupUtilities.setPostBuildCmd(config, "size app.elf", "old"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("size app.elf", config.getPostbuildStep()); //$NON-NLS-1$
        BuildSetupUtilities.setPostBuildCmd(config, "size app.elf", "old"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("size app.elf", config.getPostbuildStep()); //$NON-NLS-1$
        // A command whose old value is not found is appended after " ; ".
        BuildSetupUtilities.setPostBuildCmd(config, "objcopy app.elf", "other"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("size app.elf ; objcopy app.elf", config.getPostbuildStep()); //$NON-NLS-1$
        // When the old value matches one segment, only that segment is swapped and the order
        // stays: "size app.elf ; objcopy app.elf" becomes "size -A app.elf ; objcopy app.elf".
        BuildSetupUtilities.setPostBuildCmd(config, "size -A app.elf", "size app.elf"); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("size -A app.elf ; objcopy app.elf", config.getPostbuildStep()); //$NON-NLS-1$
        // An empty old value also just appends.
        BuildSetupUtilities.setPostBuildCmd(config, "sign.sh", ""); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("size -A app.elf ; objcopy app.elf ; sign.sh", config.getPostbuildStep()); //$NON-NLS-1$
    }

    @Test
    void setsThePreBuildStepCleansItsSeparatorsAndMergesItsDescription() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(false, BuildType.Executable), "Debug"); //$NON-NLS-1$

        // With a null removal map, one command-description pair sets the step to that command and
        // the announcement to its description.
        BuildSetupUtilities.setPreBuildCmd(config, Map.of("gen.sh", "Generating"), null); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("gen.sh", config.getPrebuildStep()); //$NON-NLS-1$
        assertEquals("Generating", config.getPreannouncebuildStep()); //$NON-NLS-1$

        // Adding another pair joins commands with " ; " and descriptions with a single space.
        BuildSetupUtilities.setPreBuildCmd(config, Map.of("sign.sh", "Signing"), Map.of()); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("gen.sh ; sign.sh", config.getPrebuildStep()); //$NON-NLS-1$
        assertEquals("Generating Signing", config.getPreannouncebuildStep()); //$NON-NLS-1$

        // The removal map takes out sign.sh and its "Signing" description before sign2.sh and
        // "Signing twice" are appended at the end.
        BuildSetupUtilities.setPreBuildCmd(config, Map.of("sign2.sh", "Signing twice"), Map.of("sign.sh", "Signing")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertEquals("gen.sh ; sign2.sh", config.getPrebuildStep()); //$NON-NLS-1$
        assertEquals("Generating Signing twice", config.getPreannouncebuildStep()); //$NON-NLS-1$

        // A step with stray leading and trailing separators is cleaned up, so appending gives
        // "gen.sh ; sign.sh" with no empty segments.
        config.setPrebuildStep("; gen.sh ;"); //$NON-NLS-1$
        BuildSetupUtilities.setPreBuildCmd(config, Map.of("sign.sh", "Signing"), null); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("gen.sh ; sign.sh", config.getPrebuildStep()); //$NON-NLS-1$
    }

    @Test
    void turnsOnTheConvertOptionOfHexAndBinFormatsOnly() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(false, BuildType.Executable), "Debug"); //$NON-NLS-1$

        // An empty format leaves hex conversion off.
        BuildSetupUtilities.setOutputFilesFormat(config, ""); //$NON-NLS-1$
        assertEquals(Boolean.FALSE, TestProjects.value(config, tcInfo.getBuildOptionConverthexId()));
        // Each format turns on only its own option: after ".hex" the binary option is still FALSE.
        BuildSetupUtilities.setOutputFilesFormat(config, ".hex"); //$NON-NLS-1$
        assertEquals(Boolean.TRUE, TestProjects.value(config, tcInfo.getBuildOptionConverthexId()));
        assertEquals(Boolean.FALSE, TestProjects.value(config, tcInfo.getBuildOptionConvertbinaryId()));
        BuildSetupUtilities.setOutputFilesFormat(config, ".bin"); //$NON-NLS-1$
        assertEquals(Boolean.TRUE, TestProjects.value(config, tcInfo.getBuildOptionConvertbinaryId()));

        // An unsupported format is reported through a CoreException at INFO severity, not as an
        // error.
        CoreException e = assertThrows(CoreException.class, () -> BuildSetupUtilities.setOutputFilesFormat(config, ".srec")); //$NON-NLS-1$
        assertEquals(IStatus.INFO, e.getStatus().getSeverity());
    }
}
