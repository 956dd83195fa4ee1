package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.build.UiMessages;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class BuildConfigurationTest {

    @Test
    void addsDebugAndReleaseConfigurationsWithTheDebugOneActive() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);

        IConfiguration[] configs = ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations();
        assertEquals(2, configs.length);
        IConfiguration debug = TestProjects.config(project, "Debug"); //$NON-NLS-1$
        assertTrue(debug.getBaseId().startsWith(TestProjects.toolChain().getMcuConfigExeDebugId() + ".")); //$NON-NLS-1$
        assertTrue(TestProjects.config(project, "Release").getBaseId().startsWith(TestProjects.toolChain().getMcuConfigExeReleaseId())); //$NON-NLS-1$
        assertEquals(TestProjects.toolChain().getFullQualifiedId(), debug.getToolChain()
                .getOptionBySuperClassId("com.st.stm32cube.ide.mcu.gnu.managedbuild.option.toolchain").getStringValue()); //$NON-NLS-1$
        ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project);
        assertSame(debug, ManagedBuildManager.getConfigurationForDescription(description.getActiveConfiguration()));
    }

    @Test
    void refusesAProjectWithoutTheCNature() throws Exception {
        IProject project = TestProjects.create();

        CoreException e = assertThrows(CoreException.class, () -> BuildSetupUtilities.addBuildConfiguration(project,
                BuildType.Executable, "Debug", true, TestProjects.toolChain(), true)); //$NON-NLS-1$
        assertEquals(UiMessages.BuildSetup_NonCdtProject_Error_Text, e.getStatus().getMessage());
        assertNull(ManagedBuildManager.getBuildInfo(project));
    }
}
