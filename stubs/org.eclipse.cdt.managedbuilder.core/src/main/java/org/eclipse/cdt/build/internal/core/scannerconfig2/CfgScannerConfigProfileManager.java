// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.build.internal.core.scannerconfig2;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.cdt.build.core.scannerconfig.ICfgScannerConfigBuilderInfo2Set;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/** Scanner discovery settings of each configuration: one context, auto discovery on, the specsFile provider running gcc. */
public class CfgScannerConfigProfileManager {

    /**
     * Settings live only in memory here, keyed weakly by configuration and lost once it is
     * collected, whereas CDT stores them in the project description.
     */
    private static final Map<IConfiguration, Info> SAVED = new WeakHashMap<>();

    /** @return working copies of the saved settings of the configuration */
    public static synchronized ICfgScannerConfigBuilderInfo2Set getCfgScannerConfigBuildInfo(IConfiguration cfg) {
        Info saved = SAVED.computeIfAbsent(cfg, c -> new Info(null));
        Map<CfgInfoContext, IScannerConfigBuilderInfo2> map = Map.of(new CfgInfoContext(cfg), new Info(saved));
        return () -> map;
    }

    private static final class Info implements IScannerConfigBuilderInfo2 {

        private final Info saved;

        private boolean autoDiscovery = true;

        private final Map<String, String> runCommands = new HashMap<>(Map.of("specsFile", "gcc")); //$NON-NLS-1$ //$NON-NLS-2$

        Info(Info saved) {
            this.saved = saved;
            if (saved != null) {
                copy(saved, this);
            }
        }

        private static void copy(Info from, Info to) {
            synchronized (CfgScannerConfigProfileManager.class) {
                to.autoDiscovery = from.autoDiscovery;
                to.runCommands.putAll(from.runCommands);
            }
        }

        @Override
        public boolean isAutoDiscoveryEnabled() {
            return autoDiscovery;
        }

        @Override
        public void setAutoDiscoveryEnabled(boolean enable) {
            autoDiscovery = enable;
        }

        @Override
        public String getProviderRunCommand(String providerId) {
            return runCommands.get(providerId);
        }

        @Override
        public void setProviderRunCommand(String providerId, String command) {
            runCommands.put(providerId, command);
        }

        @Override
        public void save() {
            copy(this, saved);
        }
    }
}
