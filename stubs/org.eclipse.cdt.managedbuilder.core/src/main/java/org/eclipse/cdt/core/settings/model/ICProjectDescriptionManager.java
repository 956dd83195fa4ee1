// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICProjectDescriptionManager {

    /** @return the description of the project, null when it has none */
    ICProjectDescription getProjectDescription(IProject project, boolean write);

    ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists) throws CoreException;

    void setProjectDescription(IProject project, ICProjectDescription description, boolean force, IProgressMonitor monitor)
            throws CoreException;
}
