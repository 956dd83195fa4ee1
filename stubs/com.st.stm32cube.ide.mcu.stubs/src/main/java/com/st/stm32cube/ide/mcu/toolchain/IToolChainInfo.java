// Stand-in for com.st.stm32cube.ide.mcu.toolchain, the IDE's toolchain plug-in.
package com.st.stm32cube.ide.mcu.toolchain;

import java.util.Map;
import java.util.function.Supplier;

/**
 * A toolchain: its ids (internal, fully qualified, CDT tool-chain), its prefix, and the ids of the CDT project types,
 * configurations, tools, options and option values that it is built with.
 */
public interface IToolChainInfo {

    String getBaseId();

    String getId();

    String getFullQualifiedId();

    String getPrefix();

    /** @return the option ids of the C linker (keys) and their siblings of the C++ linker (values) */
    Map<Supplier<String>, Supplier<String>> getCCppSiblings();

    String getMcuToolchainExeProjectId();

    String getMcuToolchainLibProjectId();

    String getMcuConfigExeDebugId();

    String getMcuConfigExeReleaseId();

    String getMcuConfigLibDebugId();

    String getMcuConfigLibReleaseId();

    String getBuildExecutableId();

    String getBuildStaticLibId();

    String getBuildExecutableExtension();

    String getBuildStaticLibExtension();

    String getBuildOptionMcuId();

    String getBuildOptionBoardId();

    String getBuildOptionCpuId();

    String getBuildOptionCoreId();

    String getBuildOptionFpuId();

    String getBuildOptionFloatabiId();

    String getBuildOptionFloatabiValueHard();

    String getBuildOptionFloatabiValueSoft();

    String getBuildOptionInstructionSetId();

    String getBuildOptionInstructionSetValueThumb2();

    String getBuildOptionDefaultsId();

    String getBuildOptionConverthexId();

    String getBuildOptionConvertbinaryId();

    String getToolAssemblerId();

    String getToolAssemblerSymbolsId();

    String getToolAssemblerIncludepathId();

    String getToolCCompilerId();

    String getToolCCompilerSymbolsId();

    String getToolCCompilerIncludepathId();

    String getToolCCompilerOptimizationlevelId();

    String getToolCCompilerLanguagestandardId();

    String getToolCCompilerSecureId();

    String getToolCppCompilerId();

    String getToolCppCompilerSymbolsId();

    String getToolCppCompilerIncludepathId();

    String getToolCppCompilerOptimizationlevelId();

    String getToolCppCompilerLanguagestandardId();

    String getToolCppCompilerSecureId();

    String getToolCLinkerId();

    String getToolCLinkerScriptId();

    String getToolCLinkerLibrariesId();

    String getToolCLinkerLibrarysearchId();

    String getToolCLinkerUseLinkerGroupId();

    String getToolCLinkerAdditionalobjectsId();

    String getToolCLinkerSecureLibraryGeneratorId();

    String getToolCppLinkerId();

    String getToolCppLinkerScriptId();

    String getToolCppLinkerLibrariesId();

    String getToolCppLinkerLibrarysearchId();

    String getToolCppLinkerUseLinkerGroupId();

    String getToolCppLinkerAdditionalobjectsId();

    String getToolCppLinkerSecureLibraryGeneratorId();

    String getToolCCompilerOptimizationlevelValueO0();

    String getToolCCompilerOptimizationlevelValueO1();

    String getToolCCompilerOptimizationlevelValueO2();

    String getToolCCompilerOptimizationlevelValueO3();

    String getToolCCompilerOptimizationlevelValueOg();

    String getToolCCompilerOptimizationlevelValueOs();

    String getToolCCompilerOptimizationlevelValueOz();

    String getToolCCompilerOptimizationlevelValueOfast();

    String getToolCppCompilerOptimizationlevelValueO0();

    String getToolCppCompilerOptimizationlevelValueO1();

    String getToolCppCompilerOptimizationlevelValueO2();

    String getToolCppCompilerOptimizationlevelValueO3();

    String getToolCppCompilerOptimizationlevelValueOg();

    String getToolCppCompilerOptimizationlevelValueOs();

    String getToolCppCompilerOptimizationlevelValueOz();

    String getToolCppCompilerOptimizationlevelValueOfast();
}
