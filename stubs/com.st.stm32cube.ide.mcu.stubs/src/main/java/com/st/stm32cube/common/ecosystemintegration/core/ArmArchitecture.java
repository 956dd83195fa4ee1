// Stand-in for com.st.stm32cube.common.ecosystemintegration.core, the IDE's Arm ecosystem plug-in.
package com.st.stm32cube.common.ecosystemintegration.core;

/** Arm architectures, by profile: M (microcontroller), R (real-time) or A (application). */
public enum ArmArchitecture {
    ARMV6M('M'),
    ARMV7M('M'),
    ARMV7EM('M'),
    ARMV8M_BASELINE('M'),
    ARMV8M_MAINLINE('M'),
    ARMV7R('R'),
    ARMV7A('A'),
    ARMV8A('A');

    private final char profile;

    ArmArchitecture(char profile) {
        this.profile = profile;
    }

    public boolean isMArchitecture() {
        return profile == 'M';
    }
}
