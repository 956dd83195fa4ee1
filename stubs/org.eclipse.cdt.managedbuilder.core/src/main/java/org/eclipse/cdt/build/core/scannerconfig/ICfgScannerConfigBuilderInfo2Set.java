// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.build.core.scannerconfig;

import java.util.Map;

import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;

public interface ICfgScannerConfigBuilderInfo2Set {

    Map<CfgInfoContext, IScannerConfigBuilderInfo2> getInfoMap();
}
