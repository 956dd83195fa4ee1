/*
 * Runs as an Equinox application. start reads up to three positional arguments and recreates the
 * project through createProject. It then sets the project up through BuildSetupUtilities and
 * prints, for each configuration, the values the same class reads back. createProject runs first,
 * so the Debug and Release configurations exist when configs feeds the per-configuration calls.
 * The link script file is created before the loop that points each configuration at it. The
 * workspace is saved in a finally block, so a run that fails partway still saves what it did.
 */
package com.st.stm32cube.ide.mcu.build.example;

import com.st.stm32cube.ide.mcu.build.MCUBuildPlugin;
import com.st.stm32cube.ide.mcu.build.setup.BuildOptimizationLevelEnum;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.productdb.MCUProductDbResources;
import com.st.stm32cube.ide.mcu.productdb.core.Core;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;
import com.st.stm32cube.ide.mcu.toolchain.registry.ToolChainRegistry;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * The host's part: what the IDE's project wizard does with this plug-in. Creates a C (or C++) project with a Debug and
 * a Release configuration of the GNU tools for STM32, sets it up for an MCU and prints what the bundle reads back.
 * Arguments: [project name] [c|cpp] [MCU name], default demo c STM32F407VGTx.
 */
public class BuildSetupExample implements IApplication {

    /**
     * A C++ project carries this nature and CC_NATURE, while a C project carries only this one.
     */
    private static final String C_NATURE = "org.eclipse.cdt.core.cnature"; //$NON-NLS-1$

    private static final String CC_NATURE = "org.eclipse.cdt.core.ccnature"; //$NON-NLS-1$

    @Override
    public Object start(IApplicationContext context) throws Exception {
        String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        // A missing argument takes its default, so the arguments "demo cpp" give a C++ project for
        // STM32F407VGTx.
        String name = args.length > 0 ? args[0] : "demo"; //$NON-NLS-1$
        // Only the exact text cpp selects C++, so "C" or "CPP" both give a C project.
        boolean cpp = args.length > 1 && args[1].equals("cpp"); //$NON-NLS-1$
        String mcuName = args.length > 2 ? args[2] : "STM32F407VGTx"; //$NON-NLS-1$

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        try {
            IProject project = createProject(workspace, name, cpp);
            // The name is lower-cased for the product database, so STM32F407VGTx is looked up as
            // stm32f407vgtx.
            Mcu mcu = MCUProductDbResources.getInstance().getMcu(mcuName.toLowerCase());
            BuildSetupUtilities.setMcu(project, mcu);
            // Picks the core with id 0 of the CPU with id 0; the print loop later shows it as 0/0.
            BuildSetupUtilities.setCore(project, mcu.getCpu("0").getCore("0")); //$NON-NLS-1$ //$NON-NLS-2$
            BuildSetupUtilities.setInstructionSet(project);
            // the wizard generates the link script in the project root
            String linkScript = mcu.getName() + "_FLASH.ld"; //$NON-NLS-1$
            // The script is created empty and before the loop, so it exists when each
            // configuration is pointed at it. The project was just recreated, so no file of this
            // name is there yet.
            project.getFile(linkScript).create(new ByteArrayInputStream(new byte[0]), true, null);
            for (IConfiguration config : configs(project)) {
                BuildSetupUtilities.setAdaptedLinkScript(config, linkScript);
                // Only the configuration named exactly Debug gets true. The MCU name, for example
                // STM32F407VGTx, is the only symbol passed.
                BuildSetupUtilities.addCSymbols(config, config.getName().equals("Debug"), List.of(mcu.getName())); //$NON-NLS-1$
            }
            BuildSetupUtilities.addCIncludePaths(project, List.of("Core/Inc")); //$NON-NLS-1$
            BuildSetupUtilities.addSourceEntries(project, Set.of("Core", "Drivers")); //$NON-NLS-1$ //$NON-NLS-2$
            BuildSetupUtilities.setOptimizationLevel(project, BuildOptimizationLevelEnum.getDefault());
            BuildSetupUtilities.setInfoParallelBuild(project);

            System.out.println("Project " + project.getName() + " at " + project.getLocation()); //$NON-NLS-1$ //$NON-NLS-2$
            // Reads every value back for each configuration in turn, so the output shows what
            // Debug and Release each hold after the calls above.
            for (IConfiguration config : configs(project)) {
                Core core = BuildSetupUtilities.getCore(config);
                System.out.println(config.getName() + ':');
                System.out.println("  MCU:            " + BuildSetupUtilities.getMcu(config).getName()); //$NON-NLS-1$
                System.out.println("  core:           " + core.getCpu().getId() + '/' + core.getId()); //$NON-NLS-1$
                System.out.println("  link script:    " + BuildSetupUtilities.getLinkScript(config)); //$NON-NLS-1$
                System.out.println("  C symbols:      " + BuildSetupUtilities.getCSymbols(config)); //$NON-NLS-1$
                System.out.println("  include paths:  " + BuildSetupUtilities.getCIncludePaths(config)); //$NON-NLS-1$
                System.out.println("  optimization:   " + BuildSetupUtilities.getOptimization(config)); //$NON-NLS-1$
                System.out.println("  parallel build: " + BuildSetupUtilities.isParallelBuildEnabled(config)); //$NON-NLS-1$
                System.out.println("  extension:      " + config.getArtifactExtension()); //$NON-NLS-1$
            }
            System.out.println("Make location: " + MCUBuildPlugin.getMakeLocation()); //$NON-NLS-1$
            return EXIT_OK;
        } catch (CoreException e) {
            System.err.println(e.getStatus().getMessage());
            // A CoreException from any step prints its status message and gives exit code 1. Any
            // other exception leaves start to its caller after the finally block.
            return Integer.valueOf(1);
        } finally {
            // Runs on success and on failure alike, so a project left half set up is saved with
            // the workspace too.
            workspace.save(true, null);
        }
    }

    /** Creates the project as the wizard does (deleting the one of a previous run), with its two configurations. */
    private static IProject createProject(IWorkspace workspace, String name, boolean cpp) throws Exception {
        // Deleting an existing project lets a run reuse the same name. delete(true, true, null)
        // removes the contents on disk as well and forces the deletion.
        IProject project = workspace.getRoot().getProject(name);
        if (project.exists()) {
            project.delete(true, true, null);
        }
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        description.setNatureIds(cpp ? new String[] { C_NATURE, CC_NATURE } : new String[] { C_NATURE });
        project.setDescription(description, null);
        // Uses the first tool chain the registry returns. If none is registered, next() throws
        // NoSuchElementException.
        IToolChainInfo toolChain = ToolChainRegistry.getInstance().getToolChains().iterator().next();
        // Debug gets true and Release false for the same flag. Both are executables built with the
        // same tool chain.
        BuildSetupUtilities.addBuildConfiguration(project, BuildType.Executable, "Debug", true, toolChain, true); //$NON-NLS-1$
        BuildSetupUtilities.addBuildConfiguration(project, BuildType.Executable, "Release", false, toolChain, true); //$NON-NLS-1$
        return project;
    }

    /**
     * Fetches the configurations through the build info on each call, so both loops in start see
     * what createProject added.
     */
    private static IConfiguration[] configs(IProject project) {
        return ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations();
    }

    /**
     * Nothing to stop, because start does all its work in a single call.
     */
    @Override
    public void stop() {
    }
}
