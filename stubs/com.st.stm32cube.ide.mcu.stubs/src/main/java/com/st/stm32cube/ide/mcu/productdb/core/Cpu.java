// Stand-in for com.st.stm32cube.ide.mcu.productdb, the IDE's database of STM32 products.
package com.st.stm32cube.ide.mcu.productdb.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Cpu {

    private final String id;

    private final Map<String, Core> cores = new HashMap<>();

    public Cpu(String id, Collection<String> coreIds) {
        this.id = id;
        coreIds.forEach(coreId -> cores.put(coreId, new Core(this, coreId)));
    }

    public String getId() {
        return id;
    }

    public Core getCore(String coreId) {
        return cores.get(coreId);
    }
}
