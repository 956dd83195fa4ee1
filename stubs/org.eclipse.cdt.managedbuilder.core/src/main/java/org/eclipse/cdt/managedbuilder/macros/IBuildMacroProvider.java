// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.macros;

public interface IBuildMacroProvider {

    int CONTEXT_CONFIGURATION = 3;

    /** @return the value with its macros resolved in the given context (contextData: the IConfiguration) */
    String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, int contextType, Object contextData)
            throws BuildMacroException;
}
