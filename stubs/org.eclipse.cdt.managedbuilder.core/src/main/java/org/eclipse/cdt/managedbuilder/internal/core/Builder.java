// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IBuilder;

/** The builder of a configuration: make with generated makefiles, one job, until set otherwise. */
public class Builder implements IBuilder {

    private boolean parallelBuildOn;

    private int parallelizationNum = 1;

    private boolean managedBuildOn = true;

    Builder() {
    }

    Builder(Builder superClass) {
        // Copies values once, unlike CDT, where unset values are read from the super-class
        // builder.
        parallelBuildOn = superClass.parallelBuildOn;
        parallelizationNum = superClass.parallelizationNum;
        managedBuildOn = superClass.managedBuildOn;
    }

    @Override
    public void setParallelBuildOn(boolean on) {
        parallelBuildOn = on;
    }

    @Override
    public boolean isParallelBuildOn() {
        return parallelBuildOn;
    }

    @Override
    public void setParallelizationNum(int jobs) {
        parallelizationNum = jobs;
    }

    @Override
    public int getParallelizationNum() {
        return parallelizationNum;
    }

    @Override
    public void setManagedBuildOn(boolean on) {
        managedBuildOn = on;
    }

    @Override
    public boolean isManagedBuildOn() {
        return managedBuildOn;
    }
}
