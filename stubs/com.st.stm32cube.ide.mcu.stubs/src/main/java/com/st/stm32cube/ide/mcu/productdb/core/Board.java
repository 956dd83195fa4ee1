// Stand-in for com.st.stm32cube.ide.mcu.productdb, the IDE's database of STM32 products.
package com.st.stm32cube.ide.mcu.productdb.core;

public class Board {

    private final String name;

    public Board(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
