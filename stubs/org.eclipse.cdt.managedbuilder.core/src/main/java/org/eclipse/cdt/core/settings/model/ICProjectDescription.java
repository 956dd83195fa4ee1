// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface ICProjectDescription {

    IProject getProject();

    ICConfigurationDescription[] getConfigurations();

    ICConfigurationDescription getActiveConfiguration();

    ICConfigurationDescription createConfiguration(String buildSystemId, CConfigurationData data) throws CoreException;

    void removeConfiguration(ICConfigurationDescription cfg);
}
