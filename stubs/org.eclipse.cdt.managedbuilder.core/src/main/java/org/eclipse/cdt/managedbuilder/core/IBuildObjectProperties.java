// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;

public interface IBuildObjectProperties {

    /** @return the property of that id, or null when the configuration has none */
    IBuildProperty getProperty(String id);
}
