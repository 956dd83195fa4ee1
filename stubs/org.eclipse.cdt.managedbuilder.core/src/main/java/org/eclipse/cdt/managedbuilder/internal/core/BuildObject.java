// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.List;

/** A build object of an extension, or the copy of one that a project configuration holds. */
abstract class BuildObject {

    private final String id;

    private final BuildObject superClass;

    BuildObject(String id, BuildObject superClass) {
        this.id = id;
        this.superClass = superClass;
    }

    public String getId() {
        return id;
    }

    /** @return the objects that are, or derive from, the object of the given id */
    static <T extends BuildObject> List<T> bySuperClassId(List<T> objects, String id) {
        return objects.stream().filter(o -> {
            for (BuildObject b = o; b != null; b = b.superClass) {
                if (b.id.equals(id)) {
                    return true;
                }
            }
            return false;
        }).toList();
    }
}
