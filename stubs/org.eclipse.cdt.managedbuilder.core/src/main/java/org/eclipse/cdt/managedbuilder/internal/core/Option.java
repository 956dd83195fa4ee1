// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An option: attributes id, valueType (the name of an IOption value-type constant) and defaultValue.
 */
public class Option extends BuildObject implements IOption {

    private final int valueType;

    private final Object defaultValue;

    private Object value;

    Option(IConfigurationElement element) {
        super(element.getAttribute("id"), null); //$NON-NLS-1$
        try {
            // In this stub valueType must name an IOption constant field such as BOOLEAN. CDT's
            // build definitions use their own names such as boolean or includePath, which this
            // lookup rejects.
            valueType = IOption.class.getField(element.getAttribute("valueType")).getInt(null); //$NON-NLS-1$
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown value type of option " + getId(), e); //$NON-NLS-1$
        }
        String def = element.getAttribute("defaultValue"); //$NON-NLS-1$
        if (valueType == BOOLEAN) {
            defaultValue = Boolean.valueOf(def);
        } else if (isList()) {
            // List options always start empty in this stub, whereas CDT builds their default from
            // the listOptionValue children of the option element.
            defaultValue = List.of();
        } else {
            defaultValue = def != null ? def : ""; //$NON-NLS-1$
        }
        value = defaultValue;
    }

    Option(Option superClass) {
        super(ManagedBuildManager.calculateChildId(superClass.getId(), null), superClass);
        valueType = superClass.valueType;
        defaultValue = superClass.defaultValue;
        value = superClass.value;
    }

    private boolean isList() {
        return valueType != BOOLEAN && valueType != STRING && valueType != ENUMERATED && valueType != TREE;
    }

    /** Sets a String, a Boolean or a List of String, as the value type asks. */
    public IOption setValue(Object newValue) throws BuildException {
        if ((valueType == BOOLEAN) != (newValue instanceof Boolean) || isList() != (newValue instanceof List)) {
            throw new BuildException("Value " + newValue + " does not fit option " + getId()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        value = newValue instanceof List ? List.copyOf((List<?>) newValue) : newValue;
        return this;
    }

    @Override
    public int getValueType() {
        return valueType;
    }

    @Override
    public Object getValue() {
        return isList() ? new ArrayList<>((List<?>) value) : value;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getStringValue() throws BuildException {
        if (!(value instanceof String)) {
            throw new BuildException("Option " + getId() + " holds no string"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return (String) value;
    }

    @Override
    public boolean getBooleanValue() throws BuildException {
        if (!(value instanceof Boolean)) {
            throw new BuildException("Option " + getId() + " holds no boolean"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return (Boolean) value;
    }

    @Override
    public String getSelectedEnum() throws BuildException {
        return getStringValue();
    }

    private String[] getList(int type) throws BuildException {
        if (valueType != type) {
            throw new BuildException("Option " + getId() + " is not of value type " + type); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return ((List<?>) value).toArray(new String[0]);
    }

    @Override
    public String[] getDefinedSymbols() throws BuildException {
        return getList(PREPROCESSOR_SYMBOLS);
    }

    @Override
    public String[] getIncludePaths() throws BuildException {
        return getList(INCLUDE_PATH);
    }

    @Override
    public String[] getLibraries() throws BuildException {
        return getList(LIBRARIES);
    }

    @Override
    public String[] getLibraryPaths() throws BuildException {
        return getList(LIBRARY_PATHS);
    }

    @Override
    public String[] getUserObjects() throws BuildException {
        return getList(OBJECTS);
    }
}
