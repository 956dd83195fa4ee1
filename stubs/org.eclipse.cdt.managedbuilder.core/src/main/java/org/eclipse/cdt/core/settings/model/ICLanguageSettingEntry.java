// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core.settings.model;

/** An entry of a language setting; the constants are its kinds. */
public interface ICLanguageSettingEntry {

    int INCLUDE_PATH = 1;
    /**
     * CDT also defines INCLUDE_FILE as 1 << 1, absent in this stub.
     */
    int MACRO = 1 << 2;
    int MACRO_FILE = 1 << 3;
    int LIBRARY_PATH = 1 << 4;
    int LIBRARY_FILE = 1 << 5;
}
