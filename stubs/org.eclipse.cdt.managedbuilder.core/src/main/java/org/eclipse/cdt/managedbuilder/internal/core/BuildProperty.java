// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;

/** A build property with its value; the value is named by the last segment of its id. */
record BuildProperty(String id) implements IBuildProperty, IBuildPropertyValue {

    @Override
    public IBuildPropertyValue getValue() {
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return id.substring(id.lastIndexOf('.') + 1);
    }
}
