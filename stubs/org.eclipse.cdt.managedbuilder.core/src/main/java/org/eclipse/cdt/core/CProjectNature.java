// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** The C nature and the C++ nature; a project has the one or both, and nothing more to configure. */
public class CProjectNature implements IProjectNature {

    private IProject project;

    @Override
    public void configure() {
        // the natures add no builder
    }

    @Override
    public void deconfigure() {
        // the natures add no builder
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public void setProject(IProject project) {
        this.project = project;
    }
}
