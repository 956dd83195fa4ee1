// Stand-in for com.st.stm32cube.common.projectcreation.core, the IDE's project creation plug-in.
package com.st.stm32cube.common.projectcreation.core;

public enum ProjectLanguageEnum {
    C,
    CPP
}
