// Stand-in for com.st.stm32cube.ide.mcu.toolchain, the IDE's toolchain plug-in: the toolchain of a configuration.
package com.st.stm32cube.ide.mcu.toolchain;

import com.st.stm32cube.ide.mcu.toolchain.registry.ToolChainRegistry;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class ToolChainHelper {

    private static final String TOOLCHAIN_OPTION_ID = "com.st.stm32cube.ide.mcu.gnu.managedbuild.option.toolchain"; //$NON-NLS-1$

    private static final String LEGACY_TOOLCHAIN_OPTION_ID = "com.st.stm32cube.ide.mcu.option.internal.toolchain.default"; //$NON-NLS-1$

    /** @return the registered toolchain whose fully qualified id the toolchain option of the configuration holds */
    public static IToolChainInfo getToolChainInfo(IConfiguration config) throws BuildException {
        IOption option = config.getToolChain().getOptionBySuperClassId(TOOLCHAIN_OPTION_ID);
        String id = option != null ? option.getStringValue() : null;
        for (IToolChainInfo tcInfo : ToolChainRegistry.getInstance().getToolChains()) {
            if (tcInfo.getFullQualifiedId().equals(id)) {
                return tcInfo;
            }
        }
        throw new BuildException("No registered toolchain " + id + " for configuration " + config.getName()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static IToolChainInfo getToolChainInfoFromIntId(String id) {
        for (IToolChainInfo tcInfo : ToolChainRegistry.getInstance().getToolChains()) {
            if (tcInfo.getId().equals(id)) {
                return tcInfo;
            }
        }
        return null;
    }

    /** @return whether the tool-chain of the configuration carries the legacy "default toolchain" option */
    public static boolean isLegacyToolChainOptionSet(IConfiguration config) {
        return config.getToolChain().getOptionBySuperClassId(LEGACY_TOOLCHAIN_OPTION_ID) != null;
    }

    /** @return whether the configuration is built by a toolchain of this integration (its tool-chain has the toolchain option) */
    public static boolean isArmBareToolchainIntegration(IConfiguration config) {
        return config.getToolChain().getOptionBySuperClassId(TOOLCHAIN_OPTION_ID) != null;
    }
}
