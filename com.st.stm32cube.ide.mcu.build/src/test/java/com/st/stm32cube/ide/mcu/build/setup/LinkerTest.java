/*
 * Tests the linker settings that BuildSetupUtilities writes. These are the link script, adapted
 * scripts given as project files, linked libraries with their search folders and linker group
 * flag, additional objects, the secure library, and the compilers' secure mode. For C++ projects,
 * values are checked on both the C and the C++ tools. Each refusal expects a CoreException whose
 * message is the matching UiMessages text.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.stm32cube.common.ecosystemintegration.core.ArmArchitecture;
import com.st.stm32cube.ide.mcu.build.UiMessages;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class LinkerTest {

    private final IToolChainInfo tcInfo = TestProjects.toolChain();

    @Test
    void setsAPlainLinkScriptOnTheCLinker() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$

        // The project overload sets the script on the configuration. getLinkScriptOptValue and
        // getLinkScript both return the plain path unchanged.
        BuildSetupUtilities.setLinkScript(project, "/scripts/STM32F407VGTX_FLASH.ld"); //$NON-NLS-1$

        assertEquals("/scripts/STM32F407VGTX_FLASH.ld", BuildSetupUtilities.getLinkScriptOptValue(config)); //$NON-NLS-1$
        assertEquals("/scripts/STM32F407VGTX_FLASH.ld", BuildSetupUtilities.getLinkScript(config)); //$NON-NLS-1$
        // An empty script path is refused with the null-link-script message.
        TestProjects.assertRefused(UiMessages.BuildSetup_NullLinkScript_Error_Text,
                () -> BuildSetupUtilities.setLinkScript(config, "")); //$NON-NLS-1$
    }

    @Test
    void resolvesAnAdaptedLinkScriptOfACppProjectToItsFile() throws Exception {
        IProject project = TestProjects.create(true, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Release"); //$NON-NLS-1$
        IFile script = project.getFile("STM32H745ZITX_FLASH.ld"); //$NON-NLS-1$
        // The script file has to exist in the project, because getLinkScript later resolves to its
        // file-system location.
        script.create(new ByteArrayInputStream(new byte[0]), true, null);

        // Given a file name, the C++ linker option gets a workspace_loc variable relative to the
        // project and the C linker script becomes empty. getLinkScript then resolves the variable
        // to the file's OS path.
        BuildSetupUtilities.setAdaptedLinkScript(config, script.getName());

        assertEquals("${workspace_loc:/${ProjName}/STM32H745ZITX_FLASH.ld}", //$NON-NLS-1$
                TestProjects.value(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerScriptId()));
        assertEquals("", TestProjects.value(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerScriptId())); //$NON-NLS-1$
        assertEquals(script.getLocation().toOSString(), BuildSetupUtilities.getLinkScript(config));
    }

    @Test
    void addsLibrariesInTheirFoldersThenRemovesThemOneByOne() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$
        String linker = tcInfo.getToolCLinkerId();

        // Each library path is split in two. The file name, prefixed with ":", goes to the
        // libraries option and its folder to the search paths, and the linker group flag becomes
        // TRUE.
        BuildSetupUtilities.addLinkedLibraryPaths(project, List.of("/d/lib/libfoo.a", "/e/lib/libbar.a"), true); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(List.of(":libfoo.a", ":libbar.a"), TestProjects.value(config, linker, tcInfo.getToolCLinkerLibrariesId())); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(List.of("/d/lib", "/e/lib"), TestProjects.value(config, linker, tcInfo.getToolCLinkerLibrarysearchId())); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(Boolean.TRUE, TestProjects.value(config, linker, tcInfo.getToolCLinkerUseLinkerGroupId()));

        // Removing one library keeps every search folder, even /d/lib whose library is gone. Only
        // when the last library is removed are both lists emptied and the group flag set back to
        // FALSE.
        BuildSetupUtilities.removeLinkedLibraryPaths(config, List.of("/d/lib/libfoo.a"), true); //$NON-NLS-1$
        assertEquals(List.of(":libbar.a"), TestProjects.value(config, linker, tcInfo.getToolCLinkerLibrariesId())); //$NON-NLS-1$
        assertEquals(List.of("/d/lib", "/e/lib"), TestProjects.value(config, linker, tcInfo.getToolCLinkerLibrarysearchId())); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(Boolean.TRUE, TestProjects.value(config, linker, tcInfo.getToolCLinkerUseLinkerGroupId()));

        BuildSetupUtilities.removeLinkedLibraryPaths(project, List.of("/e/lib/libbar.a"), true); //$NON-NLS-1$
        assertEquals(List.of(), TestProjects.value(config, linker, tcInfo.getToolCLinkerLibrariesId()));
        assertEquals(List.of(), TestProjects.value(config, linker, tcInfo.getToolCLinkerLibrarysearchId()));
        assertEquals(Boolean.FALSE, TestProjects.value(config, linker, tcInfo.getToolCLinkerUseLinkerGroupId()));
        // A null collection is refused with its own message, here with null as the last argument
        // too.
        TestProjects.assertRefused(UiMessages.BuildSetup_NullLinkedLibraryPathCol_Error_Text,
                () -> BuildSetupUtilities.addLinkedLibraryPaths(config, null, null));
    }

    @Test
    void addsObjectsAndTheSecureLibraryToBothLinkersOfACppProject() throws Exception {
        IConfiguration config = TestProjects.config(TestProjects.create(true, BuildType.Executable), "Debug"); //$NON-NLS-1$

        // On a C++ project the additional object and the secure library are written to both the C
        // and the C++ linker options.
        BuildSetupUtilities.addLinkedAdditionalObjectPaths(config, List.of("startup.o")); //$NON-NLS-1$
        BuildSetupUtilities.setSecureLibrary(config, "secure_nsclib.o"); //$NON-NLS-1$

        assertEquals(List.of("startup.o"), //$NON-NLS-1$
                TestProjects.value(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerAdditionalobjectsId()));
        assertEquals(List.of("startup.o"), //$NON-NLS-1$
                TestProjects.value(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerAdditionalobjectsId()));
        assertEquals("secure_nsclib.o", //$NON-NLS-1$
                TestProjects.value(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerSecureLibraryGeneratorId()));
        assertEquals("secure_nsclib.o", //$NON-NLS-1$
                TestProjects.value(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerSecureLibraryGeneratorId()));
        // An empty secure library name and a null object collection are each refused with their
        // own message.
        TestProjects.assertRefused(UiMessages.BuildSetup_NullSecureLibrary_Error_Text,
                () -> BuildSetupUtilities.setSecureLibrary(config, "")); //$NON-NLS-1$
        TestProjects.assertRefused(UiMessages.BuildSetup_NullLinkedAdditionalObjectPathCol_Error_Text,
                () -> BuildSetupUtilities.addLinkedAdditionalObjectPaths(config, null));
    }

    @Test
    void setsTheSecureModeOfTheCompilersForAnMArchitectureOnly() throws Exception {
        // Two separate C++ projects are used, so setting the mode on one cannot change the other's
        // options.
        IConfiguration cortexA = TestProjects.config(TestProjects.create(true, BuildType.Executable), "Debug"); //$NON-NLS-1$
        IConfiguration cortexM = TestProjects.config(TestProjects.create(true, BuildType.Executable), "Debug"); //$NON-NLS-1$

        // An A-profile architecture leaves the secure option FALSE on both compilers, while the
        // M-profile mainline architecture sets it TRUE on both.
        BuildSetupUtilities.setSecureMode(cortexA, ArmArchitecture.ARMV7A);
        BuildSetupUtilities.setSecureMode(cortexM, ArmArchitecture.ARMV8M_MAINLINE);

        assertEquals(Boolean.FALSE, TestProjects.value(cortexA, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerSecureId()));
        assertEquals(Boolean.FALSE, TestProjects.value(cortexA, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerSecureId()));
        assertEquals(Boolean.TRUE, TestProjects.value(cortexM, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerSecureId()));
        assertEquals(Boolean.TRUE, TestProjects.value(cortexM, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerSecureId()));
    }
}
