// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.IConfigurationElement;

/** A tool-chain: attribute id, option and tool elements. */
public class ToolChain extends BuildObject implements IToolChain {

    private final List<Option> options;

    private final List<Tool> tools;

    public ToolChain(IConfigurationElement element) {
        super(element.getAttribute("id"), null); //$NON-NLS-1$
        options = Stream.of(element.getChildren("option")).map(Option::new).toList(); //$NON-NLS-1$
        tools = Stream.of(element.getChildren("tool")).map(Tool::new).toList(); //$NON-NLS-1$
    }

    ToolChain(ToolChain superClass) {
        super(ManagedBuildManager.calculateChildId(superClass.getId(), null), superClass);
        options = superClass.options.stream().map(Option::new).toList();
        tools = superClass.tools.stream().map(Tool::new).toList();
    }

    @Override
    public IOption getOptionBySuperClassId(String optionId) {
        return bySuperClassId(options, optionId).stream().findFirst().orElse(null);
    }

    @Override
    public ITool[] getToolsBySuperClassId(String id) {
        return bySuperClassId(tools, id).toArray(new ITool[0]);
    }
}
