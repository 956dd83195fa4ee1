// Stand-in for com.st.stm32cube.ide.mcu.productdb, the IDE's database of STM32 products.
package com.st.stm32cube.ide.mcu.productdb.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Mcu {

    private final String name;

    private final Map<String, Cpu> cpus = new HashMap<>();

    public Mcu(String name, Collection<Cpu> cpus) {
        this.name = name;
        cpus.forEach(cpu -> this.cpus.put(cpu.getId(), cpu));
    }

    public String getName() {
        return name;
    }

    public Cpu getCpu(String id) {
        return cpus.get(id);
    }
}
