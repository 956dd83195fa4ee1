// Stand-in for com.st.stm32cube.common.logger, the IDE's logging plug-in: its externalized texts.
package com.st.stm32cube.common.logger;

import org.eclipse.osgi.util.NLS;

public class UiMessages extends NLS {

    static {
        NLS.initializeMessages(UiMessages.class.getCanonicalName(), UiMessages.class);
    }

    private UiMessages() {
    }

    /**
     * Error when an extension point takes one contribution and has more (%s: the extension point id)
     */
    public static String ContributionError_SingleSupportedOnly_Text;
}
