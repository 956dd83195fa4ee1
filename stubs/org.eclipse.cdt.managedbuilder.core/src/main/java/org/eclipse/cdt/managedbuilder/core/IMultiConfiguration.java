// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.core;

/** Several configurations edited as one. */
public interface IMultiConfiguration extends IConfiguration {

    void setParallelDef(boolean parallel);

    void setParallelNumber(int num);
}
