// Stand-in for com.st.stm32cube.ide.mcu.toolchain, the IDE's toolchain plug-in: the toolchains it knows.
package com.st.stm32cube.ide.mcu.toolchain.registry;

import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.util.Collection;
import java.util.List;

public class ToolChainRegistry {

    private static final ToolChainRegistry INSTANCE = new ToolChainRegistry();

    private final List<IToolChainInfo> toolChains = List.of(new GnuToolChainInfo(), new WorkspaceConfiguredToolChainInfo());

    public static ToolChainRegistry getInstance() {
        return INSTANCE;
    }

    /** @return the GNU tools for STM32, then the toolchain that the workspace selects */
    public Collection<IToolChainInfo> getToolChains() {
        return toolChains;
    }
}
