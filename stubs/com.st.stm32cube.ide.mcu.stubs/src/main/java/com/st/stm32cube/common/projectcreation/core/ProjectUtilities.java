// Stand-in for com.st.stm32cube.common.projectcreation.core, the IDE's project creation plug-in.
package com.st.stm32cube.common.projectcreation.core;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProjectUtilities {

    /** @return CPP for a project with the C++ nature, C for one with the C nature only, else null */
    public static ProjectLanguageEnum getProjectLanguage(IProject project) {
        try {
            if (project.hasNature("org.eclipse.cdt.core.ccnature")) { //$NON-NLS-1$
                return ProjectLanguageEnum.CPP;
            }
            if (project.hasNature("org.eclipse.cdt.core.cnature")) { //$NON-NLS-1$
                return ProjectLanguageEnum.C;
            }
        } catch (CoreException e) {
            // a project that does not exist or is closed has no language
        }
        return null;
    }

    public static ProjectLanguageEnum getProjectLanguage(IConfiguration config) {
        return getProjectLanguage((IProject) config.getManagedProject().getOwner());
    }
}
