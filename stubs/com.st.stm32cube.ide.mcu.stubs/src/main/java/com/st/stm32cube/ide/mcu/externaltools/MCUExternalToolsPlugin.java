// Stand-in for com.st.stm32cube.ide.mcu.externaltools, the IDE's bundled build tools: finds them on the PATH.
package com.st.stm32cube.ide.mcu.externaltools;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.OperationCanceledException;

public class MCUExternalToolsPlugin {

    /** @return the folder of the make program, null when it is not installed */
    public static String getMakeLocation()
            throws URISyntaxException, IOException, OperationCanceledException, IllegalArgumentException, InterruptedException {
        return getLocation("make"); //$NON-NLS-1$
    }

    /** @return the folder of the cmake program, null when it is not installed */
    public static String getCMakeLocation()
            throws URISyntaxException, IOException, OperationCanceledException, IllegalArgumentException, InterruptedException {
        return getLocation("cmake"); //$NON-NLS-1$
    }

    /** @return the folder of the ninja program, null when it is not installed */
    public static String getNinjaLocation()
            throws URISyntaxException, IOException, OperationCanceledException, IllegalArgumentException, InterruptedException {
        return getLocation("ninja"); //$NON-NLS-1$
    }

    private static String getLocation(String program) {
        for (String folder : String.valueOf(System.getenv("PATH")).split(File.pathSeparator)) { //$NON-NLS-1$
            if (new File(folder, program).canExecute() || new File(folder, program + ".exe").canExecute()) { //$NON-NLS-1$
                return folder;
            }
        }
        return null;
    }
}
