// Stand-in for com.st.stm32cube.ide.mcu.targetadapter.core, the IDE's target adapter plug-in.
package com.st.stm32cube.ide.mcu.targetadapter.core;

import com.st.stm32cube.ide.mcu.productdb.core.Core;

/** The core of a multi-core MCU that a project or a debug session targets. */
public class CpuCoreMode {

    private final Core core;

    public CpuCoreMode(Core core) {
        this.core = core;
    }

    public Core getCore() {
        return core;
    }
}
