// Stand-in for com.st.stm32cube.ide.mcu.productdb, the IDE's database of STM32 products.
package com.st.stm32cube.ide.mcu.productdb.core;

/** Floating-point units of the Cortex-M cores, named as the compiler's -mfpu option names them. */
public enum FpuCoreEnum {
    None("no"), //$NON-NLS-1$
    FPV4_SP_D16("fpv4-sp-d16"), //$NON-NLS-1$
    FPV5_SP_D16("fpv5-sp-d16"), //$NON-NLS-1$
    FPV5_D16("fpv5-d16"); //$NON-NLS-1$

    private final String name;

    FpuCoreEnum(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
