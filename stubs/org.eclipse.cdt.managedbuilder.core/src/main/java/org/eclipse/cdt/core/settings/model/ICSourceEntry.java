// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

public interface ICSourceEntry {

    /** @return the path of the folder relative to its project, empty for the project root */
    String getName();

    /** @return the path of the folder in the workspace */
    IPath getFullPath();

    /** @return the paths, relative to the folder, that are excluded from the build */
    IPath[] getExclusionPatterns();
}
