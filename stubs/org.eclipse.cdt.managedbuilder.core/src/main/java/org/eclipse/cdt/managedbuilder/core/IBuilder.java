// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.CoreException;

public interface IBuilder {

    void setParallelBuildOn(boolean on) throws CoreException;

    boolean isParallelBuildOn();

    /** @param jobs number of parallel jobs, -1 for the optimal number */
    void setParallelizationNum(int jobs) throws CoreException;

    int getParallelizationNum();

    void setManagedBuildOn(boolean on) throws CoreException;

    boolean isManagedBuildOn();
}
