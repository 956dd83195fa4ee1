// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.make.core.scannerconfig;

import org.eclipse.core.runtime.CoreException;

/** Scanner discovery settings; changes take effect on save. */
public interface IScannerConfigBuilderInfo2 {

    boolean isAutoDiscoveryEnabled();

    void setAutoDiscoveryEnabled(boolean enable);

    String getProviderRunCommand(String providerId);

    void setProviderRunCommand(String providerId, String command);

    void save() throws CoreException;
}
