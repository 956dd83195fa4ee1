/*
 * Tests adding, reading and removing preprocessor symbols and include paths through
 * BuildSetupUtilities on the C, C++ and assembler tools of new projects. TestProjects.value reads
 * values straight from tool options, where order is kept as a List. The getters return Sets. A
 * null collection is refused with a UiMessages text, checked through TestProjects.assertRefused.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.stm32cube.ide.mcu.build.UiMessages;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class CompilerSettingsTest {

    private final IToolChainInfo tcInfo = TestProjects.toolChain();

    @Test
    void addsSymbolsOnceWithDebugOnADebugConfigurationThenRemovesThem() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(false, BuildType.Executable), "Debug"); //$NON-NLS-1$

        // Empty and null entries are skipped and the repeated USE_HAL_DRIVER is kept once. Passing
        // true puts DEBUG first, giving DEBUG, USE_HAL_DRIVER, then the remaining symbol in input
        // order.
        BuildSetupUtilities.addCSymbols(config, true, Arrays.asList("USE_HAL_DRIVER", "", null, "STM32F407xx", "USE_HAL_DRIVER")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertEquals(List.of("DEBUG", "USE_HAL_DRIVER", "STM32F407xx"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                TestProjects.value(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerSymbolsId()));

        BuildSetupUtilities.removeCSymbols(config, List.of("USE_HAL_DRIVER")); //$NON-NLS-1$
        // Removing one symbol leaves the others, including the DEBUG that was added automatically.
        assertEquals(Set.of("DEBUG", "STM32F407xx"), BuildSetupUtilities.getCSymbols(config)); //$NON-NLS-1$ //$NON-NLS-2$
        TestProjects.assertRefused(UiMessages.BuildSetup_NullSymbolCol_Error_Text,
                () -> BuildSetupUtilities.addCSymbols(config, false, null));
    }

    @Test
    void setsTheSymbolsOfBothCompilersOfACppProjectAndOfTheAssembler() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(true, BuildType.Executable), "Release"); //$NON-NLS-1$

        // On a C++ project the C symbols also go to the C++ compiler, and getCSymbols reports
        // them.
        BuildSetupUtilities.addCSymbols(config, false, List.of("NDEBUG")); //$NON-NLS-1$
        // Passing true adds DEBUG to the assembler symbols even on this Release configuration,
        // while false on the C call above adds none. So the flag, not the configuration, decides.
        BuildSetupUtilities.addASMSymbols(config, true, List.of("ASM")); //$NON-NLS-1$

        assertEquals(List.of("NDEBUG"), TestProjects.value(config, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerSymbolsId())); //$NON-NLS-1$
        assertEquals(Set.of("NDEBUG"), BuildSetupUtilities.getCSymbols(config)); //$NON-NLS-1$
        assertEquals(Set.of("DEBUG", "ASM"), BuildSetupUtilities.getASMSymbols(config)); //$NON-NLS-1$ //$NON-NLS-2$
        BuildSetupUtilities.removeASMSymbols(config, List.of("ASM")); //$NON-NLS-1$
        assertEquals(Set.of("DEBUG"), BuildSetupUtilities.getASMSymbols(config)); //$NON-NLS-1$
    }

    @Test
    void addsIncludePathsOnceThenRemovesThem() throws Exception {
        IProject project = TestProjects.create(true, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$

        // The empty path is skipped and the duplicate kept once. On a C++ project the C include
        // paths also reach the C++ compiler, in input order.
        BuildSetupUtilities.addCIncludePaths(project, Arrays.asList("Core/Inc", "", "Drivers/CMSIS/Include", "Core/Inc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        BuildSetupUtilities.addASMIncludePaths(project, List.of("Core/Startup")); //$NON-NLS-1$
        assertEquals(List.of("Core/Inc", "Drivers/CMSIS/Include"), //$NON-NLS-1$ //$NON-NLS-2$
                TestProjects.value(config, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerIncludepathId()));
        assertEquals(Set.of("Core/Inc", "Drivers/CMSIS/Include"), BuildSetupUtilities.getCIncludePaths(config)); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(Set.of("Core/Startup"), BuildSetupUtilities.getASMIncludePaths(config)); //$NON-NLS-1$

        // Removal takes either a configuration or the project. Removing the only assembler path
        // leaves an empty set rather than null.
        BuildSetupUtilities.removeCIncludePaths(config, List.of("Core/Inc")); //$NON-NLS-1$
        BuildSetupUtilities.removeASMIncludePaths(project, List.of("Core/Startup")); //$NON-NLS-1$
        assertEquals(Set.of("Drivers/CMSIS/Include"), BuildSetupUtilities.getCIncludePaths(config)); //$NON-NLS-1$
        assertEquals(Set.of(), BuildSetupUtilities.getASMIncludePaths(config));
        TestProjects.assertRefused(UiMessages.BuildSetup_NullIncludePathCol_Error_Text,
                () -> BuildSetupUtilities.addASMIncludePaths(config, null));
    }
}
