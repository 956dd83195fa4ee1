// Stand-in for com.st.stm32cube.ide.mcu.productdb, the IDE's database of STM32 products.
package com.st.stm32cube.ide.mcu.productdb.core;

public class Fpu {

    private final FpuCoreEnum fpuCore;

    public Fpu(FpuCoreEnum fpuCore) {
        this.fpuCore = fpuCore;
    }

    public FpuCoreEnum getFpuCore() {
        return fpuCore;
    }
}
