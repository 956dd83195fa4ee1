// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.stream.Stream;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IResource;

/** The managed view of a project description: its configurations are those of the description. */
public class ManagedProject implements IManagedProject {

    private final ICProjectDescription description;

    public ManagedProject(ICProjectDescription description) {
        this.description = description;
    }

    @Override
    public IConfiguration[] getConfigurations() {
        return Stream.of(description.getConfigurations()).map(ManagedBuildManager::getConfigurationForDescription)
                .toArray(IConfiguration[]::new);
    }

    @Override
    public IResource getOwner() {
        return description.getProject();
    }

    public String getDefaultArtifactName() {
        return "${ProjName}"; //$NON-NLS-1$
    }
}
