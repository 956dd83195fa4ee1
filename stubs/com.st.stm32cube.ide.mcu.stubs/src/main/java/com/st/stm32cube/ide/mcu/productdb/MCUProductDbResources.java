// Stand-in for com.st.stm32cube.ide.mcu.productdb, the IDE's database of STM32 products.
package com.st.stm32cube.ide.mcu.productdb;

import com.st.stm32cube.ide.mcu.productdb.core.Board;
import com.st.stm32cube.ide.mcu.productdb.core.Cpu;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The MCUs and boards of products.txt. */
public class MCUProductDbResources {

    private static MCUProductDbResources instance;

    private final Map<String, Mcu> mcus = new HashMap<>();

    private final Map<String, Board> boards = new HashMap<>();

    public static synchronized MCUProductDbResources getInstance() {
        if (instance == null) {
            instance = new MCUProductDbResources();
        }
        return instance;
    }

    private MCUProductDbResources() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MCUProductDbResources.class.getResourceAsStream("products.txt"), StandardCharsets.UTF_8))) { //$NON-NLS-1$
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.trim().split("\\s+"); //$NON-NLS-1$
                if (fields[0].equals("board")) { //$NON-NLS-1$
                    boards.put(fields[1], new Board(fields[1]));
                } else if (fields[0].equals("mcu")) { //$NON-NLS-1$
                    List<Cpu> cpus = new ArrayList<>();
                    for (int i = 2; i < fields.length; i++) {
                        String[] ids = fields[i].split("[:,]"); //$NON-NLS-1$
                        cpus.add(new Cpu(ids[0], Arrays.asList(ids).subList(1, ids.length)));
                    }
                    mcus.put(fields[1].toLowerCase(Locale.ENGLISH), new Mcu(fields[1], cpus));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @param name the MCU name in lower case */
    public Mcu getMcu(String name) {
        return mcus.get(name);
    }

    public Board getBoard(String name) {
        return boards.get(name);
    }
}
