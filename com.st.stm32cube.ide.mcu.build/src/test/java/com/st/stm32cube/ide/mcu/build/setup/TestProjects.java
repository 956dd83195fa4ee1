package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;
import com.st.stm32cube.ide.mcu.toolchain.registry.ToolChainRegistry;

import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.function.Executable;

/**
 * Projects made in the workspace as the IDE's project wizard makes them.
 */
final class TestProjects {

    /**
     * Numbers the projects p1, p2, and so on, so every project made in this test run gets a new
     * name.
     */
    private static int count;

    private TestProjects() {
    }

    /** The GNU tools for STM32. */
    static IToolChainInfo toolChain() {
        // Takes the first registered tool chain; with none registered, next() throws
        // NoSuchElementException.
        return ToolChainRegistry.getInstance().getToolChains().iterator().next();
    }

    /** @param natures the nature ids of the project */
    static IProject create(String... natures) throws Exception {
        // Pre-increment, so the first project is p1.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("p" + ++count); //$NON-NLS-1$
        project.create(null);
        project.open(null);
        // The description can be read and set only once the project is open, hence create and open
        // first.
        IProjectDescription description = project.getDescription();
        description.setNatureIds(natures);
        project.setDescription(description, null);
        return project;
    }

    /** @return a C (or C++) project with the Debug and Release configurations of the type */
    static IProject create(boolean cpp, BuildType type) throws Exception {
        // A C++ project carries the C nature as well as the C++ one.
        IProject project = cpp ? create("org.eclipse.cdt.core.cnature", "org.eclipse.cdt.core.ccnature") //$NON-NLS-1$ //$NON-NLS-2$
                : create("org.eclipse.cdt.core.cnature"); //$NON-NLS-1$
        BuildSetupUtilities.addBuildConfiguration(project, type, "Debug", true, toolChain(), true); //$NON-NLS-1$
        BuildSetupUtilities.addBuildConfiguration(project, type, "Release", false, toolChain(), true); //$NON-NLS-1$
        return project;
    }

    /** @return the value of the tool-chain option */
    static Object value(IConfiguration config, String optionId) {
        return config.getToolChain().getOptionBySuperClassId(optionId).getValue();
    }

    /** @return the value of the option of the tool */
    static Object value(IConfiguration config, String toolId, String optionId) {
        // Takes the first tool with that superclass id; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return config.getToolChain().getToolsBySuperClassId(toolId)[0].getOptionBySuperClassId(optionId).getValue();
    }

    /** Asserts that the call throws a CoreException with the message. */
    static void assertRefused(String message, Executable call) {
        // Only a CoreException passes, and its status message must match exactly.
        assertEquals(message, assertThrows(CoreException.class, call).getStatus().getMessage());
    }

    /**
     * Finds a configuration by exact name; orElseThrow fails the test when none has it.
     */
    static IConfiguration config(IProject project, String name) {
        return Arrays.stream(ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations())
                .filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }
}
