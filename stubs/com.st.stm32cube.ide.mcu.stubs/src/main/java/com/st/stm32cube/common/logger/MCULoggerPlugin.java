// Stand-in for com.st.stm32cube.common.logger, the IDE's logging plug-in: writes to the Eclipse platform log.
package com.st.stm32cube.common.logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class MCULoggerPlugin {

    public static String getUniqueIdentifier() {
        return "com.st.stm32cube.common.logger"; //$NON-NLS-1$
    }

    public static void log(IStatus status) {
        Platform.getLog(MCULoggerPlugin.class).log(status);
    }

    public static void logException(String pluginId, Throwable e) {
        log(new Status(IStatus.ERROR, pluginId, e.getMessage(), e));
    }

    public static void logErrorMessage(String pluginId, String message) {
        log(new Status(IStatus.ERROR, pluginId, message));
    }

    public static void logInfoMessage(String pluginId, String message) {
        log(new Status(IStatus.INFO, pluginId, message));
    }
}
