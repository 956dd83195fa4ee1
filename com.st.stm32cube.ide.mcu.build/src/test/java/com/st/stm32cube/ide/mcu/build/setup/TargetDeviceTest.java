/*
 * Checks the target-device setters of BuildSetupUtilities against the MCU database. The MCU, core,
 * FPU, board, instruction set and defaults are written as toolchain options, and the getters must
 * return the same database objects that were set. The tests also check that getConfigs selects
 * configurations by core, and that each setter refuses null or empty input with a CoreException
 * whose status message names what is missing. The dual-core MCU comes from the
 * MCUProductDbResources singleton, so assertSame can compare instances across calls.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.st.stm32cube.ide.mcu.build.UiMessages;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.productdb.MCUProductDbResources;
import com.st.stm32cube.ide.mcu.productdb.core.Core;
import com.st.stm32cube.ide.mcu.productdb.core.Fpu;
import com.st.stm32cube.ide.mcu.productdb.core.FpuCoreEnum;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;
import com.st.stm32cube.ide.mcu.targetadapter.core.CpuCoreMode;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class TargetDeviceTest {

    private final IToolChainInfo tcInfo = TestProjects.toolChain();

    /**
     * The name is given in lower case, as getMcu expects; the option checked below holds the
     * database's own spelling, STM32H745ZITx.
     */
    private final Mcu mcu = MCUProductDbResources.getInstance().getMcu("stm32h745zitx"); //$NON-NLS-1$

    @Test
    void setsTheTargetThatTheGettersReadBack() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$
        Core core = mcu.getCpu("1").getCore("0"); //$NON-NLS-1$ //$NON-NLS-2$

        BuildSetupUtilities.setMcu(project, mcu);
        BuildSetupUtilities.setCore(project, core);
        BuildSetupUtilities.setFpu(project, new Fpu(FpuCoreEnum.FPV5_D16));
        BuildSetupUtilities.setBoard(project, MCUProductDbResources.getInstance().getBoard("NUCLEO-H745ZI-Q")); //$NON-NLS-1$
        BuildSetupUtilities.setInstructionSet(project);
        BuildSetupUtilities.setDefaults(project, "defaults"); //$NON-NLS-1$

        // The option stores only the name, yet getMcu(config) must return the very database
        // instance, so the getter maps the stored name back through the database.
        assertEquals("STM32H745ZITx", TestProjects.value(config, tcInfo.getBuildOptionMcuId())); //$NON-NLS-1$
        assertSame(mcu, BuildSetupUtilities.getMcu(config));
        assertEquals("1", TestProjects.value(config, tcInfo.getBuildOptionCpuId())); //$NON-NLS-1$
        assertSame(core, BuildSetupUtilities.getCore(config));
        // The FPU value is the option id plus ".value." plus the FpuCoreEnum text: "fpv5-d16"
        // here. Setting an FPU also sets the hard float ABI on the next line.
        assertEquals(tcInfo.getBuildOptionFpuId() + ".value.fpv5-d16", TestProjects.value(config, tcInfo.getBuildOptionFpuId())); //$NON-NLS-1$
        assertEquals(tcInfo.getBuildOptionFloatabiValueHard(), TestProjects.value(config, tcInfo.getBuildOptionFloatabiId()));
        assertEquals("NUCLEO-H745ZI-Q", BuildSetupUtilities.getBoard(config).getName()); //$NON-NLS-1$
        assertEquals(tcInfo.getBuildOptionInstructionSetValueThumb2(),
                TestProjects.value(config, tcInfo.getBuildOptionInstructionSetId()));
        assertEquals("defaults", BuildSetupUtilities.getDefaults(config)); //$NON-NLS-1$
        // Both configurations that TestProjects.create added, Debug and Release.
        assertEquals(2, BuildSetupUtilities.getConfigs(project).size());

        // Setting None on a single configuration yields ".value.no" and the soft ABI, so the float
        // ABI follows the FPU.
        BuildSetupUtilities.setFpu(config, new Fpu(FpuCoreEnum.None));
        assertEquals(tcInfo.getBuildOptionFpuId() + ".value.no", TestProjects.value(config, tcInfo.getBuildOptionFpuId())); //$NON-NLS-1$
        assertEquals(tcInfo.getBuildOptionFloatabiValueSoft(), TestProjects.value(config, tcInfo.getBuildOptionFloatabiId()));
    }

    @Test
    void picksTheConfigurationsOfACoreOnADualCoreMcu() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration debug = TestProjects.config(project, "Debug"); //$NON-NLS-1$
        IConfiguration release = TestProjects.config(project, "Release"); //$NON-NLS-1$
        // Each configuration gets a different CPU of the same MCU, so each lookup below must
        // return exactly one of them.
        BuildSetupUtilities.setMcu(project, mcu);
        BuildSetupUtilities.setCore(debug, mcu.getCpu("0").getCore("0")); //$NON-NLS-1$ //$NON-NLS-2$
        BuildSetupUtilities.setCore(release, mcu.getCpu("1").getCore("0")); //$NON-NLS-1$ //$NON-NLS-2$

        // The CpuCoreMode wraps the same Core instance that was set, and the result must be a Set
        // for this equality check to hold.
        assertEquals(Set.of(release), BuildSetupUtilities.getConfigs(project, new CpuCoreMode(mcu.getCpu("1").getCore("0")))); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(Set.of(debug), BuildSetupUtilities.getConfigs(project, new CpuCoreMode(mcu.getCpu("0").getCore("0")))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    void refusesEachMissingTarget() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(false, BuildType.Executable), "Debug"); //$NON-NLS-1$

        TestProjects.assertRefused(UiMessages.BuildSetup_NullMcu_Error_Text, () -> BuildSetupUtilities.setMcu(config, null));
        TestProjects.assertRefused(UiMessages.BuildSetup_NullCore_Error_Text, () -> BuildSetupUtilities.setCore(config, null));
        // A null FPU is reported with the MCU message, not with an FPU-specific one.
        TestProjects.assertRefused(UiMessages.BuildSetup_NullMcu_Error_Text, () -> BuildSetupUtilities.setFpu(config, null));
        TestProjects.assertRefused(UiMessages.BuildSetup_NullBoard_Error_Text, () -> BuildSetupUtilities.setBoard(config, null));
        // An empty defaults string is refused just like a null one.
        TestProjects.assertRefused(UiMessages.BuildSetup_NullDefaults_Error_Text, () -> BuildSetupUtilities.setDefaults(config, "")); //$NON-NLS-1$
        // The cast selects the configuration overload; a null configuration has its own message.
        TestProjects.assertRefused(UiMessages.BuildSetup_NullConfiguration_Error_Text,
                () -> BuildSetupUtilities.setMcu((IConfiguration) null, mcu));
        // Both arguments are null, yet the project message is expected, so the project is checked
        // before the core.
        TestProjects.assertRefused(UiMessages.BuildSetup_NullProject_Error_Text, () -> BuildSetupUtilities.setCore((IProject) null, null));
    }
}
