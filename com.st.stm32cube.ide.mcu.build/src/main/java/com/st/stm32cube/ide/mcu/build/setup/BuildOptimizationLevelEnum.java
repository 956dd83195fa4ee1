/*
 * Defines the selectable compiler optimization levels and converts between them, their display
 * text and the per-toolchain option values. getToolCompilerOptimizationlevelValue picks a value
 * from the given IToolChainInfo by language (C or C++) and then by level. fromString parses a name
 * case-insensitively, and toString yields the declared name, so text from toString parses back to
 * the same constant. getDefault supplies Debug, which the option lookup also uses as its fallback.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import com.st.stm32cube.common.projectcreation.core.ProjectLanguageEnum;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.util.Locale;

public enum BuildOptimizationLevelEnum {

    /**
     * None
     */
    None,

    /**
     * Optimize
     */
    Optimize,

    /**
     * More
     */
    More,

    /**
     * Most
     */
    Most,

    /**
     * Debug
     */
    Debug,

    /**
     * Size
     */
    Size,

    /**
     * Optimize for size
     * */
    ZOpt,

    /**
     * Speed
     */
    Speed;

    /**
     * Return the default value.
     *
     * @return the default value
     */
    public static BuildOptimizationLevelEnum getDefault() {
        // Debug also serves as the fallback for the option lookup in
        // getToolCompilerOptimizationlevelValue.
        return Debug;
    }

    /**
     * Returns null when language is neither C nor CPP, including a null language, because neither
     * equals check matches and result is never assigned. toolchainInfo is only dereferenced for C
     * or CPP.
     */
    public String getToolCompilerOptimizationlevelValue(IToolChainInfo toolchainInfo,
            ProjectLanguageEnum language) {

        String result = null;

        if (ProjectLanguageEnum.C.equals(language)) {
            switch (this) {
                case None:
                    result = toolchainInfo.getToolCCompilerOptimizationlevelValueO0();
                    break;
                case Optimize:
                    result = toolchainInfo.getToolCCompilerOptimizationlevelValueO1();
                    break;
                case More:
                    result = toolchainInfo.getToolCCompilerOptimizationlevelValueO2();
                    break;
                case Most:
                    result = toolchainInfo.getToolCCompilerOptimizationlevelValueO3();
                    break;
                case Debug:
                    result = toolchainInfo.getToolCCompilerOptimizationlevelValueOg();
                    break;
                case Size:
                    result = toolchainInfo.getToolCCompilerOptimizationlevelValueOs();
                    break;
                case ZOpt:
                    result = toolchainInfo.getToolCCompilerOptimizationlevelValueOz();
                    break;
                case Speed:
                    result = toolchainInfo.getToolCCompilerOptimizationlevelValueOfast();
                    break;
                // A constant with no case of its own would take Debug's value; Debug has its own
                // case, so the recursion ends after one nested call.
                default: // undetermined case
                    result = BuildOptimizationLevelEnum.getDefault().
                            getToolCompilerOptimizationlevelValue(toolchainInfo, language);
                    break;
            }
        } else if (ProjectLanguageEnum.CPP.equals(language)) {
            // Mirrors the C branch, calling the C++ getters of the toolchain for the same levels.
            switch (this) {
                case None:
                    result = toolchainInfo.getToolCppCompilerOptimizationlevelValueO0();
                    break;
                case Optimize:
                    result = toolchainInfo.getToolCppCompilerOptimizationlevelValueO1();
                    break;
                case More:
                    result = toolchainInfo.getToolCppCompilerOptimizationlevelValueO2();
                    break;
                case Most:
                    result = toolchainInfo.getToolCppCompilerOptimizationlevelValueO3();
                    break;
                case Debug:
                    result = toolchainInfo.getToolCppCompilerOptimizationlevelValueOg();
                    break;
                case Size:
                    result = toolchainInfo.getToolCppCompilerOptimizationlevelValueOs();
                    break;
                case ZOpt:
                    result = toolchainInfo.getToolCppCompilerOptimizationlevelValueOz();
                    break;
                case Speed:
                    result = toolchainInfo.getToolCppCompilerOptimizationlevelValueOfast();
                    break;
                default: // undetermined case
                    result = BuildOptimizationLevelEnum.getDefault().
                            getToolCompilerOptimizationlevelValue(toolchainInfo, language);
                    break;
            }
        }

        return result;
    }

    /**
     * Accepts any letter case, e.g. "ZOPT" lowercases to "zopt" and returns ZOpt. Null, empty or
     * unmatched text never returns a value and always ends in the exception below.
     */
    public static BuildOptimizationLevelEnum fromString(String optimizationLevel) {
        if (optimizationLevel != null && !optimizationLevel.isEmpty()) {
            // Locale.ENGLISH keeps lowercasing independent of the default locale, so letters such
            // as 'I' always map to 'i'.
            switch (optimizationLevel.toLowerCase(Locale.ENGLISH)) {
                case "none":
                    return None;

                case "optimize":
                    return Optimize;

                case "more":
                    return More;

                case "most":
                    return Most;

                case "debug":
                    return Debug;

                case "size":
                    return Size;

                case "zopt":
                    return ZOpt;

                case "speed":
                    return Speed;

                default : break;
            }
        }

        // For null input the message reads "Unknown build optimization level: null".
        throw new IllegalArgumentException("Unknown build optimization level: " + optimizationLevel);
    }

    @Override
    public String toString() {
        // Starting from the enum's own name covers ZOpt, which has no case below and so returns
        // "ZOpt". Every constant thus yields its declared name, e.g. Speed gives "Speed", which
        // fromString lowercases to "speed" and maps back to Speed.
        String result = super.toString();
        switch (this) {
            case None:
                result = "None";
                break;

            case Optimize:
                result = "Optimize";
                break;

            case More:
                result = "More";
                break;

            case Most:
                result = "Most";
                break;

            case Debug:
                result = "Debug";
                break;

            case Size:
                result = "Size";
                break;

            case Speed:
                result = "Speed";
                break;

            default:
                break;
        }

        return result;
    }
}
