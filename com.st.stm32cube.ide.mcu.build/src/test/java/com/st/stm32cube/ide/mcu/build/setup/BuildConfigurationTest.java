/*
 * Exercises the build-configuration side of BuildSetupUtilities on new workspace projects from
 * TestProjects. Covered are adding Debug and Release configurations, replacing them, setting the
 * toolchain and artefact type, and turning on parallel build. Bad input is refused with a
 * CoreException whose status message is a UiMessages text. Each test builds its own project, so
 * tests share only the toolchain info and the two option ids below. Configuration base ids are
 * checked only by prefix: a toolchain id followed by a dot.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.build.UiMessages;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;
import com.st.stm32cube.ide.mcu.toolchain.ToolChainHelper;
import com.st.stm32cube.ide.mcu.toolchain.registry.WorkspaceConfiguredToolChainInfo;

import java.util.Set;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class BuildConfigurationTest {

    /**
     * Option holding the fully qualified id of the toolchain selected for a configuration.
     */
    private static final String TOOLCHAIN_OPTION = "com.st.stm32cube.ide.mcu.gnu.managedbuild.option.toolchain"; //$NON-NLS-1$

    /**
     * Option that becomes TRUE when the workspace-configured toolchain is selected, as the
     * toolchain test asserts.
     */
    private static final String LEGACY_OPTION = "com.st.stm32cube.ide.mcu.option.internal.toolchain.default"; //$NON-NLS-1$

    /**
     * Toolchain info that supplies every expected id; each test instance gets it from
     * TestProjects.
     */
    private final IToolChainInfo tcInfo = TestProjects.toolChain();

    @Test
    void addsDebugAndReleaseConfigurationsWithTheDebugOneActive() throws Exception {
        // The first argument picks a C++ project when true, as the C++ tests in this package pass
        // true, so this is a C executable project.
        IProject project = TestProjects.create(false, BuildType.Executable);

        IConfiguration[] configs = ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations();
        // There are exactly two configurations: Debug is based on the executable debug id and
        // Release on the executable release id.
        assertEquals(2, configs.length);
        IConfiguration debug = TestProjects.config(project, "Debug"); //$NON-NLS-1$
        assertTrue(debug.getBaseId().startsWith(tcInfo.getMcuConfigExeDebugId() + ".")); //$NON-NLS-1$
        assertTrue(TestProjects.config(project, "Release").getBaseId().startsWith(tcInfo.getMcuConfigExeReleaseId() + ".")); //$NON-NLS-1$ //$NON-NLS-2$
        // The new configuration's toolchain option holds the full id of the toolchain that was
        // passed in.
        assertEquals(tcInfo.getFullQualifiedId(), TestProjects.value(debug, TOOLCHAIN_OPTION));
        ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project);
        // The active description maps back to the very same Debug object, which makes Debug the
        // active configuration.
        assertSame(debug, ManagedBuildManager.getConfigurationForDescription(description.getActiveConfiguration()));
    }

    @Test
    void refusesAProjectWithoutTheCNature() throws Exception {
        // Created without arguments, this project has no C nature, so addBuildConfiguration must
        // fail before any build info is attached.
        IProject project = TestProjects.create();

        CoreException e = assertThrows(CoreException.class, () -> BuildSetupUtilities.addBuildConfiguration(project,
                BuildType.Executable, "Debug", true, tcInfo, true)); //$NON-NLS-1$
        assertEquals(UiMessages.BuildSetup_NonCdtProject_Error_Text, e.getStatus().getMessage());
        // The refusal leaves no build info behind on the project.
        assertNull(ManagedBuildManager.getBuildInfo(project));
    }

    @Test
    void replacesTheConfigurationsUnlessIncremental() throws Exception {
        IProject project = TestProjects.create(true, BuildType.StaticLibrary);

        // With false as the fourth argument the add is not incremental, so the existing
        // configurations are dropped and only Lib remains.
        BuildSetupUtilities.addBuildConfiguration(project, BuildType.StaticLibrary, "Lib", false, tcInfo, false); //$NON-NLS-1$

        IConfiguration[] configs = ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations();
        assertEquals(1, configs.length);
        assertEquals("Lib", configs[0].getName()); //$NON-NLS-1$
        // A static-library configuration named Lib is based on the library release id, not the
        // debug one.
        assertTrue(configs[0].getBaseId().startsWith(tcInfo.getMcuConfigLibReleaseId() + ".")); //$NON-NLS-1$
        // Null arguments to addConfig come back as a CoreException rather than an unchecked
        // exception.
        assertThrows(CoreException.class, () -> BuildSetupUtilities.addConfig(null, null, null, "Lib", tcInfo)); //$NON-NLS-1$
    }

    @Test
    void buildTypesAnswerTheirToolchainIdsAndKeys() {
        // getId maps a toolchain id to the project type id for that kind, and StaticLibrary's
        // extension comes from the toolchain's library extension.
        assertEquals(tcInfo.getMcuToolchainExeProjectId(), BuildType.Executable.getId(tcInfo.getId()));
        assertEquals(tcInfo.getMcuToolchainLibProjectId(), BuildType.StaticLibrary.getId(tcInfo.getId()));
        assertEquals(tcInfo.getBuildStaticLibExtension(), BuildType.StaticLibrary.getExtension(tcInfo.getId()));
        assertEquals(UiMessages.BuildSetup_BinaryType_Executable_Label, BuildType.Executable.getLabel());
        // Only these two types are supported keys.
        assertEquals(Set.of(BuildType.Executable.getKey(), BuildType.StaticLibrary.getKey()), BuildType.getSupportedKeys());
        // fromKey ignores case, since the upper-cased key still resolves; an unknown key gives
        // null instead of an exception.
        assertSame(BuildType.StaticLibrary, BuildType.fromKey(BuildType.StaticLibrary.getKey().toUpperCase()));
        assertNull(BuildType.fromKey("unknown")); //$NON-NLS-1$
    }

    @Test
    void setsTheToolchainAndRecognizesItsConfigurations() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$

        // Selecting the workspace-configured toolchain stores its full id and also sets the legacy
        // default flag. ToolChainHelper then resolves the configuration back to that kind of info.
        BuildSetupUtilities.setToolchain(config, new WorkspaceConfiguredToolChainInfo());
        assertEquals(new WorkspaceConfiguredToolChainInfo().getFullQualifiedId(), TestProjects.value(config, TOOLCHAIN_OPTION));
        assertEquals(Boolean.TRUE, TestProjects.value(config, LEGACY_OPTION));
        assertTrue(ToolChainHelper.getToolChainInfo(config) instanceof WorkspaceConfiguredToolChainInfo);

        // The array overload sets each given configuration, and afterwards the helper returns the
        // same tcInfo instance.
        BuildSetupUtilities.setToolchain(new IConfiguration[] { config }, tcInfo);
        assertSame(tcInfo, ToolChainHelper.getToolChainInfo(config));
        // A null toolchain is refused with the null-toolchain message.
        assertEquals(UiMessages.BuildSetup_NullInToolchain_Error_Text,
                assertThrows(CoreException.class, () -> BuildSetupUtilities.setToolchain(config, null)).getStatus().getMessage());

        // The recognised ids are the four executable and library debug and release ids of the
        // toolchain.
        assertEquals(Set.of(tcInfo.getMcuConfigExeDebugId(), tcInfo.getMcuConfigExeReleaseId(), tcInfo.getMcuConfigLibDebugId(),
                tcInfo.getMcuConfigLibReleaseId()), Set.of(BuildSetupUtilities.getCubeIDEBuildConfigIds()));
        assertTrue(BuildSetupUtilities.isCubeIDEBuildConfiguration(config));
        // Recognition also works on a CDT configuration description, here the project's second
        // one. A null configuration counts as not recognised rather than throwing.
        assertTrue(BuildSetupUtilities.isCubeIDEBuildConfiguration(
                CoreModel.getDefault().getProjectDescription(project).getConfigurations()[1]));
        assertFalse(BuildSetupUtilities.isCubeIDEBuildConfiguration((IConfiguration) null));
    }

    @Test
    void setsTheArtefactTypeAndExtension() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Release"); //$NON-NLS-1$

        // The project-level calls also reach the Release configuration, not only the active Debug
        // one.
        BuildSetupUtilities.setBuildArtifactType(project, BuildType.StaticLibrary);
        BuildSetupUtilities.setBuildArtefactExtension(project);
        assertEquals(tcInfo.getBuildStaticLibId(), config.getBuildArtefactType().getId());
        assertEquals(tcInfo.getBuildStaticLibExtension(), config.getArtifactExtension());

        // The configuration-level calls set it back to executable. The extension call comes after
        // the type call, and the extension then matches the new type.
        BuildSetupUtilities.setBuildArtifactType(config, BuildType.Executable);
        BuildSetupUtilities.setBuildArtefactExtension(config);
        assertEquals(tcInfo.getBuildExecutableId(), config.getBuildArtefactType().getId());
        assertEquals(tcInfo.getBuildExecutableExtension(), config.getArtifactExtension());
    }

    @Test
    void turnsParallelBuildOnWithTheOptimalJobCount() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$
        // A new configuration starts with parallel build off.
        assertFalse(BuildSetupUtilities.isParallelBuildEnabled(config));

        // The project-level call turns parallel build on in both configurations, as the Release
        // check at the end shows, and the builder then reports -1 as its job count.
        BuildSetupUtilities.setInfoParallelBuild(project);
        // Passing false turns off makefile generation by the managed builder for this
        // configuration.
        BuildSetupUtilities.setManagedMakefile(config, false);

        assertTrue(BuildSetupUtilities.isParallelBuildEnabled(config));
        assertEquals(-1, config.getBuilder().getParallelizationNum());
        assertFalse(config.getBuilder().isManagedBuildOn());
        assertTrue(BuildSetupUtilities.isParallelBuildEnabled(TestProjects.config(project, "Release"))); //$NON-NLS-1$
    }

    @Test
    void projectCallsRefuseANullProjectOrOneWithoutBuildInfo() throws Exception {
        // This project has the C nature but no managed build info, so it triggers the second of
        // the three errors.
        IProject plain = TestProjects.create("org.eclipse.cdt.core.cnature"); //$NON-NLS-1$

        // Each refusal has its own message: null project, project without build info, and null
        // configuration.
        assertEquals(UiMessages.BuildSetup_NullProject_Error_Text, assertThrows(CoreException.class,
                () -> BuildSetupUtilities.setInfoParallelBuild((IProject) null)).getStatus().getMessage());
        assertEquals(UiMessages.BuildSetup_NullBuildInfo_Error_Text, assertThrows(CoreException.class,
                () -> BuildSetupUtilities.setInfoParallelBuild(plain)).getStatus().getMessage());
        assertEquals(UiMessages.BuildSetup_NullConfiguration_Error_Text, assertThrows(CoreException.class,
                () -> BuildSetupUtilities.setInfoParallelBuild((IConfiguration) null)).getStatus().getMessage());
    }
}
