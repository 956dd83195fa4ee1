// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.internal.core.settings.model.CProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/** Holds the C/C++ description of each project, for the time the workspace runs. */
public class CoreModel implements ICProjectDescriptionManager {

    private static final CoreModel DEFAULT = new CoreModel();

    private final Map<IProject, ICProjectDescription> descriptions = new ConcurrentHashMap<>();

    public static CoreModel getDefault() {
        return DEFAULT;
    }

    public ICProjectDescriptionManager getProjectDescriptionManager() {
        return this;
    }

    public ICProjectDescription getProjectDescription(IProject project) {
        return descriptions.get(project);
    }

    @Override
    public ICProjectDescription getProjectDescription(IProject project, boolean write) {
        return descriptions.get(project);
    }

    @Override
    public ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists) {
        ICProjectDescription existing = descriptions.get(project);
        return loadIfExists && existing != null ? existing : new CProjectDescription(project);
    }

    @Override
    public void setProjectDescription(IProject project, ICProjectDescription description, boolean force, IProgressMonitor monitor) {
        descriptions.put(project, description);
    }
}
