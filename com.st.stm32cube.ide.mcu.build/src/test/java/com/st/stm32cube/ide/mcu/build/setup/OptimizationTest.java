/*
 * Checks that BuildSetupUtilities writes each BuildOptimizationLevelEnum level into the compiler
 * options of a new project and reads it back, and that the enum maps each level to the toolchain's
 * value and parses its own names. Each project comes from TestProjects.create, which adds Debug
 * and Release configurations, and TestProjects.config picks one of them by name. The expected
 * strings all come from the toolchain that TestProjects.toolChain returns, so the tests hold
 * whatever values that toolchain defines.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.st.stm32cube.common.projectcreation.core.ProjectLanguageEnum;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class OptimizationTest {

    /**
     * The first toolchain in the registry, which TestProjects.create also uses for its
     * configurations, so the expected ids and values here match the project's options.
     */
    private final IToolChainInfo tcInfo = TestProjects.toolChain();

    @Test
    void setsEachLevelOnTheCompilersOfACProject() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        // Reading from Release, the second configuration created, checks that the project-level
        // setter reaches every configuration and not only the first.
        IConfiguration config = TestProjects.config(project, "Release"); //$NON-NLS-1$
        // Indexed by ordinal below, so the enum must declare its levels in this order and have at
        // most eight of them. For example, Size must be ordinal 5 to match Os, as the C++ test's
        // pairing of Size with Os requires.
        String[] values = { tcInfo.getToolCCompilerOptimizationlevelValueO0(), tcInfo.getToolCCompilerOptimizationlevelValueO1(),
                tcInfo.getToolCCompilerOptimizationlevelValueO2(), tcInfo.getToolCCompilerOptimizationlevelValueO3(),
                tcInfo.getToolCCompilerOptimizationlevelValueOg(), tcInfo.getToolCCompilerOptimizationlevelValueOs(),
                tcInfo.getToolCCompilerOptimizationlevelValueOz(), tcInfo.getToolCCompilerOptimizationlevelValueOfast() };

        for (BuildOptimizationLevelEnum level : BuildOptimizationLevelEnum.values()) {
            BuildSetupUtilities.setOptimizationLevel(project, level);
            assertEquals(values[level.ordinal()], BuildSetupUtilities.getOptimization(config));
            assertEquals(values[level.ordinal()], level.getToolCompilerOptimizationlevelValue(tcInfo, ProjectLanguageEnum.C));
        }
        // No dialect is ever set, so this checks only that getDialect of a C project reads the C
        // compiler's language-standard option.
        assertEquals(TestProjects.value(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerLanguagestandardId()),
                BuildSetupUtilities.getDialect(config));
    }

    @Test
    void setsBothCompilersOfACppProject() throws Exception {
        IProject project = TestProjects.create(true, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$

        BuildSetupUtilities.setOptimizationLevel(config, BuildOptimizationLevelEnum.Size);

        assertEquals(tcInfo.getToolCppCompilerOptimizationlevelValueOs(), BuildSetupUtilities.getOptimization(config));
        assertEquals(tcInfo.getToolCCompilerOptimizationlevelValueOs(),
                TestProjects.value(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerOptimizationlevelId()));
        // The enum's own mapping with CPP must return the C++ compiler's value; ZOpt is checked
        // here without ever being set on the project.
        assertEquals(tcInfo.getToolCppCompilerOptimizationlevelValueOz(),
                BuildOptimizationLevelEnum.ZOpt.getToolCompilerOptimizationlevelValue(tcInfo, ProjectLanguageEnum.CPP));
        assertEquals(TestProjects.value(config, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerLanguagestandardId()),
                BuildSetupUtilities.getDialect(config));
    }

    @Test
    void readsEachLevelBackFromItsNameInAnyCase() {
        for (BuildOptimizationLevelEnum level : BuildOptimizationLevelEnum.values()) {
            // fromString must accept each level's toString output, and, on the next line, its
            // upper-case form too. Locale.ENGLISH keeps the case mapping independent of the
            // default locale.
            assertSame(level, BuildOptimizationLevelEnum.fromString(level.toString()));
            assertSame(level, BuildOptimizationLevelEnum.fromString(level.toString().toUpperCase(Locale.ENGLISH)));
        }
        assertSame(BuildOptimizationLevelEnum.Debug, BuildOptimizationLevelEnum.getDefault());
        // A compiler-style name such as "O2" is not a level name, so it is refused with an
        // exception rather than mapped; null is refused the same way.
        assertThrows(IllegalArgumentException.class, () -> BuildOptimizationLevelEnum.fromString("O2")); //$NON-NLS-1$
        assertThrows(IllegalArgumentException.class, () -> BuildOptimizationLevelEnum.fromString(null));
    }
}
