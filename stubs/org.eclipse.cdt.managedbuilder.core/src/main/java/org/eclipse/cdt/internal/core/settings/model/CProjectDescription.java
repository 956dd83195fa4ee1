// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.internal.core.settings.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.core.resources.IProject;

/**
 * Holds a project's configurations in a list in creation order, and falls back to the first one
 * when no listed configuration is active. Unlike CDT, this stub ignores buildSystemId when
 * creating a configuration.
 */
public class CProjectDescription implements ICProjectDescription {

    private final IProject project;

    private final List<ICConfigurationDescription> configurations = new ArrayList<>();

    private ICConfigurationDescription active;

    public CProjectDescription(IProject project) {
        this.project = project;
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public ICConfigurationDescription[] getConfigurations() {
        return configurations.toArray(new ICConfigurationDescription[0]);
    }

    /** @return the configuration set active, else the first one */
    @Override
    public ICConfigurationDescription getActiveConfiguration() {
        return configurations.contains(active) ? active : configurations.stream().findFirst().orElse(null);
    }

    void setActive(ICConfigurationDescription cfg) {
        active = cfg;
    }

    @Override
    public ICConfigurationDescription createConfiguration(String buildSystemId, CConfigurationData data) {
        ICConfigurationDescription cfg = new CConfigurationDescription(this, data);
        configurations.add(cfg);
        return cfg;
    }

    @Override
    public void removeConfiguration(ICConfigurationDescription cfg) {
        configurations.remove(cfg);
    }
}
