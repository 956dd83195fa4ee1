package com.st.stm32cube.ide.mcu.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class MCUBuildPluginTest {

    @Test
    void startsOnFirstUseAndAnswersItsId() {
        assertNotNull(MCUBuildPlugin.getDefault());
        assertEquals(Bundle.ACTIVE, MCUBuildPlugin.getDefault().getBundle().getState());
        assertEquals("com.st.stm32cube.ide.mcu.build", MCUBuildPlugin.getUniqueIdentifier()); //$NON-NLS-1$
        assertEquals(MCUBuildPlugin.PLUGIN_ID, MCUBuildConstants.PLUGIN_ID);
    }
}
