// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
import org.eclipse.cdt.managedbuilder.internal.core.ToolChain;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Build definitions read from the extension point org.eclipse.cdt.managedbuilder.core.buildDefinitions (elements
 * toolChain and projectType), build info of the projects, options and macros.
 */
public class ManagedBuildManager {

    public static final String CFG_DATA_PROVIDER_ID = "org.eclipse.cdt.managedbuilder.core.configurationDataProvider"; //$NON-NLS-1$

    private static final Pattern MACRO = Pattern.compile("\\$\\{([^$}{]*)\\}"); //$NON-NLS-1$

    private static Map<String, ToolChain> toolChains;

    private static Map<String, IProjectType> projectTypes;

    private static synchronized void loadExtensions() {
        if (toolChains != null) {
            return;
        }
        toolChains = new HashMap<>();
        projectTypes = new HashMap<>();
        IConfigurationElement[] elements = Platform.getExtensionRegistry()
                .getConfigurationElementsFor("org.eclipse.cdt.managedbuilder.core.buildDefinitions"); //$NON-NLS-1$
        for (IConfigurationElement element : elements) {
            if (element.getName().equals("toolChain")) { //$NON-NLS-1$
                toolChains.put(element.getAttribute("id"), new ToolChain(element)); //$NON-NLS-1$
            }
        }
        for (IConfigurationElement element : elements) {
            if (element.getName().equals("projectType")) { //$NON-NLS-1$
                List<IConfiguration> configs = new ArrayList<>();
                for (IConfigurationElement cfg : element.getChildren("configuration")) { //$NON-NLS-1$
                    configs.add(new Configuration(cfg, toolChains.get(cfg.getAttribute("toolChain")))); //$NON-NLS-1$
                }
                IConfiguration[] array = configs.toArray(new IConfiguration[0]);
                projectTypes.put(element.getAttribute("id"), () -> array.clone()); //$NON-NLS-1$
            }
        }
    }

    public static IToolChain getExtensionToolChain(String id) {
        loadExtensions();
        return toolChains.get(id);
    }

    public static IProjectType getProjectType(String id) {
        loadExtensions();
        return projectTypes.get(id);
    }

    /** @return the configurations of the project type that use the tool-chain */
    public static IConfiguration[] getExtensionConfigurations(IToolChain toolChain, IProjectType type) {
        return Arrays.stream(type.getConfigurations()).filter(c -> c.getToolChain() == toolChain).toArray(IConfiguration[]::new);
    }

    public static String calculateChildId(String superId, String suffix) {
        return superId + "." + (suffix != null ? suffix : String.valueOf(ThreadLocalRandom.current().nextInt(Integer.MAX_VALUE))); //$NON-NLS-1$
    }

    /** @return the build info of the project, null when it has no C/C++ project description */
    public static IManagedBuildInfo getBuildInfo(IResource resource) {
        ICProjectDescription description = CoreModel.getDefault().getProjectDescription(resource.getProject());
        if (description == null) {
            return null;
        }
        return () -> new ManagedProject(description);
    }

    /**
     * This stub only puts the description back into CoreModel's in-memory map, whereas CDT writes
     * the project's .cproject settings file.
     */
    public static boolean saveBuildInfo(IProject project, boolean force) {
        ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project);
        if (description == null) {
            return false;
        }
        CoreModel.getDefault().setProjectDescription(project, description, force, null);
        return true;
    }

    public static IConfiguration getConfigurationForDescription(ICConfigurationDescription cfgDescription) {
        return (IConfiguration) cfgDescription.getConfigurationData();
    }

    /**
     * config and holder are ignored in this stub, and the value goes straight into the option
     * passed in. CDT first asks the holder for an option of its own to set, so a value meant for
     * one holder does not change the option it inherits from.
     */
    public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String value) {
        return setValue(option, value);
    }

    public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, boolean value) {
        return setValue(option, value);
    }

    public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String[] value) {
        return setValue(option, Arrays.asList(value));
    }

    /** @return the option, null when the value does not fit it */
    private static IOption setValue(IOption option, Object value) {
        try {
            return ((Option) option).setValue(value);
        } catch (BuildException e) {
            return null;
        }
    }

    /**
     * Resolves ${ProjName} and ${workspace_loc:/path} in the context of a configuration, innermost first; other
     * macros, and paths that the workspace does not hold, become the nonexistent-macros value.
     */
    public static IBuildMacroProvider getBuildMacroProvider() {
        // Only ProjName and workspace_loc are resolved in this stub, whereas CDT's provider
        // resolves the full set of build, environment and Eclipse variables.
        return (value, nonexistentMacrosValue, listDelimiter, contextType, contextData) -> {
            String result = value;
            for (Matcher m = MACRO.matcher(result); m.find(); m = MACRO.matcher(result)) {
                String macro = m.group(1);
                String resolved = nonexistentMacrosValue;
                if (macro.equals("ProjName")) { //$NON-NLS-1$
                    resolved = ((IConfiguration) contextData).getManagedProject().getOwner().getName();
                } else if (macro.startsWith("workspace_loc:")) { //$NON-NLS-1$
                    IResource member = ResourcesPlugin.getWorkspace().getRoot().findMember(macro.substring("workspace_loc:".length())); //$NON-NLS-1$
                    if (member != null && member.getLocation() != null) {
                        resolved = member.getLocation().toOSString();
                    }
                }
                result = result.substring(0, m.start()) + resolved + result.substring(m.end());
            }
            return result;
        };
    }
}
