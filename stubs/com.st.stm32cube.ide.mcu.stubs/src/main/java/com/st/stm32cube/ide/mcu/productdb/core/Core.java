// Stand-in for com.st.stm32cube.ide.mcu.productdb, the IDE's database of STM32 products.
package com.st.stm32cube.ide.mcu.productdb.core;

/** A core of a CPU; the database holds one instance of each. */
public class Core {

    private final Cpu cpu;

    private final String id;

    Core(Cpu cpu, String id) {
        this.cpu = cpu;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Cpu getCpu() {
        return cpu;
    }
}
