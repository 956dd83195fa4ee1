// Stand-in for com.st.stm32cube.ide.mcu.toolchain, the IDE's toolchain plug-in: the toolchain that the workspace
// preferences select, here the GNU tools for STM32.
package com.st.stm32cube.ide.mcu.toolchain.registry;

public class WorkspaceConfiguredToolChainInfo extends GnuToolChainInfo {

    @Override
    public String getFullQualifiedId() {
        return "Workspace (" + super.getFullQualifiedId() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
