// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.core;

public interface IOption {

    int BOOLEAN = 0;
    int STRING = 1;
    int ENUMERATED = 2;
    int STRING_LIST = 3;
    int INCLUDE_PATH = 4;
    int PREPROCESSOR_SYMBOLS = 5;
    int LIBRARIES = 6;
    int OBJECTS = 7;
    int INCLUDE_FILES = 8;
    int LIBRARY_PATHS = 9;
    int LIBRARY_FILES = 10;
    int MACRO_FILES = 11;
    int TREE = 12;
    int UNDEF_INCLUDE_PATH = -INCLUDE_PATH;
    int UNDEF_PREPROCESSOR_SYMBOLS = -PREPROCESSOR_SYMBOLS;
    int UNDEF_INCLUDE_FILES = -INCLUDE_FILES;
    int UNDEF_LIBRARY_PATHS = -LIBRARY_PATHS;
    int UNDEF_LIBRARY_FILES = -LIBRARY_FILES;
    int UNDEF_MACRO_FILES = -MACRO_FILES;

    int getValueType();

    /** @return the value: a String, a Boolean, or a List of String for the list types */
    Object getValue();

    Object getDefaultValue();

    String getStringValue() throws BuildException;

    boolean getBooleanValue() throws BuildException;

    String getSelectedEnum() throws BuildException;

    String[] getDefinedSymbols() throws BuildException;

    String[] getIncludePaths() throws BuildException;

    String[] getLibraries() throws BuildException;

    String[] getLibraryPaths() throws BuildException;

    String[] getUserObjects() throws BuildException;
}
