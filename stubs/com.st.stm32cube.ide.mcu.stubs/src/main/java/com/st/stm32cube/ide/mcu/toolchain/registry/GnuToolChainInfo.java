// Stand-in for com.st.stm32cube.ide.mcu.toolchain, the IDE's toolchain plug-in: the GNU tools for STM32, whose build
// definitions this bundle's plugin.xml contributes.
package com.st.stm32cube.ide.mcu.toolchain.registry;

import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Hands out the GNU toolchain's fixed build ids, most built by suffixing one managed-build prefix
 * per tool or option. getCCppSiblings builds a new insertion-ordered map on each call, pairing
 * each C linker option id with the matching C++ linker option id. The keys are method-reference
 * suppliers, which do not compare equal to suppliers made elsewhere.
 */
public class GnuToolChainInfo implements IToolChainInfo {

    private static final String BASE = "com.st.stm32cube.ide.mcu.gnu.managedbuild"; //$NON-NLS-1$

    private static final String OPTION = BASE + ".option."; //$NON-NLS-1$

    private static final String ASSEMBLER = BASE + ".tool.assembler"; //$NON-NLS-1$

    private static final String C_COMPILER = BASE + ".tool.c.compiler"; //$NON-NLS-1$

    private static final String CPP_COMPILER = BASE + ".tool.cpp.compiler"; //$NON-NLS-1$

    private static final String C_LINKER = BASE + ".tool.c.linker"; //$NON-NLS-1$

    private static final String CPP_LINKER = BASE + ".tool.cpp.linker"; //$NON-NLS-1$

    @Override
    public String getBaseId() {
        return BASE + ".toolchain";
    }

    @Override
    public String getId() {
        return "com.st.stm32cube.ide.mcu.externaltools.gnu-tools-for-stm32";
    }

    @Override
    public String getFullQualifiedId() {
        return "GNU Tools for STM32";
    }

    @Override
    public String getPrefix() {
        return "arm-none-eabi-";
    }

    @Override
    public Map<Supplier<String>, Supplier<String>> getCCppSiblings() {
        Map<Supplier<String>, Supplier<String>> siblings = new LinkedHashMap<>();
        siblings.put(this::getToolCLinkerScriptId, this::getToolCppLinkerScriptId);
        siblings.put(this::getToolCLinkerLibrariesId, this::getToolCppLinkerLibrariesId);
        siblings.put(this::getToolCLinkerLibrarysearchId, this::getToolCppLinkerLibrarysearchId);
        siblings.put(this::getToolCLinkerUseLinkerGroupId, this::getToolCppLinkerUseLinkerGroupId);
        siblings.put(this::getToolCLinkerAdditionalobjectsId, this::getToolCppLinkerAdditionalobjectsId);
        siblings.put(this::getToolCLinkerSecureLibraryGeneratorId, this::getToolCppLinkerSecureLibraryGeneratorId);
        return siblings;
    }

    @Override
    public String getMcuToolchainExeProjectId() {
        return BASE + ".target.exe";
    }

    @Override
    public String getMcuToolchainLibProjectId() {
        return BASE + ".target.lib";
    }

    @Override
    public String getMcuConfigExeDebugId() {
        return BASE + ".config.exe.debug";
    }

    @Override
    public String getMcuConfigExeReleaseId() {
        return BASE + ".config.exe.release";
    }

    @Override
    public String getMcuConfigLibDebugId() {
        return BASE + ".config.lib.debug";
    }

    @Override
    public String getMcuConfigLibReleaseId() {
        return BASE + ".config.lib.release";
    }

    @Override
    public String getBuildExecutableId() {
        return "org.eclipse.cdt.build.core.buildArtefactType.exe";
    }

    @Override
    public String getBuildStaticLibId() {
        return "org.eclipse.cdt.build.core.buildArtefactType.staticLib";
    }

    @Override
    public String getBuildExecutableExtension() {
        return "elf";
    }

    @Override
    public String getBuildStaticLibExtension() {
        return "a";
    }

    @Override
    public String getBuildOptionMcuId() {
        return OPTION + "target_mcu";
    }

    @Override
    public String getBuildOptionBoardId() {
        return OPTION + "target_board";
    }

    @Override
    public String getBuildOptionCpuId() {
        return OPTION + "target_cpuid";
    }

    @Override
    public String getBuildOptionCoreId() {
        return OPTION + "target_coreid";
    }

    @Override
    public String getBuildOptionFpuId() {
        return OPTION + "fpu";
    }

    @Override
    public String getBuildOptionFloatabiId() {
        return OPTION + "floatabi";
    }

    @Override
    public String getBuildOptionFloatabiValueHard() {
        return OPTION + "floatabi.value.hard";
    }

    @Override
    public String getBuildOptionFloatabiValueSoft() {
        return OPTION + "floatabi.value.soft";
    }

    @Override
    public String getBuildOptionInstructionSetId() {
        return OPTION + "instructionset";
    }

    @Override
    public String getBuildOptionInstructionSetValueThumb2() {
        return OPTION + "instructionset.value.thumb2";
    }

    @Override
    public String getBuildOptionDefaultsId() {
        return OPTION + "defaults";
    }

    @Override
    public String getBuildOptionConverthexId() {
        return OPTION + "convertHex";
    }

    @Override
    public String getBuildOptionConvertbinaryId() {
        return OPTION + "convertBinary";
    }

    @Override
    public String getToolAssemblerId() {
        return ASSEMBLER;
    }

    @Override
    public String getToolAssemblerSymbolsId() {
        return ASSEMBLER + ".option.definedsymbols";
    }

    @Override
    public String getToolAssemblerIncludepathId() {
        return ASSEMBLER + ".option.includepaths";
    }

    @Override
    public String getToolCCompilerId() {
        return C_COMPILER;
    }

    @Override
    public String getToolCCompilerSymbolsId() {
        return C_COMPILER + ".option.definedsymbols";
    }

    @Override
    public String getToolCCompilerIncludepathId() {
        return C_COMPILER + ".option.includepaths";
    }

    @Override
    public String getToolCCompilerOptimizationlevelId() {
        return C_COMPILER + ".option.optimization.level";
    }

    @Override
    public String getToolCCompilerLanguagestandardId() {
        return C_COMPILER + ".option.languagestandard";
    }

    @Override
    public String getToolCCompilerSecureId() {
        return C_COMPILER + ".option.mcmse";
    }

    @Override
    public String getToolCCompilerOptimizationlevelValueO0() {
        return C_COMPILER + ".option.optimization.level.value.o0";
    }

    @Override
    public String getToolCCompilerOptimizationlevelValueO1() {
        return C_COMPILER + ".option.optimization.level.value.o1";
    }

    @Override
    public String getToolCCompilerOptimizationlevelValueO2() {
        return C_COMPILER + ".option.optimization.level.value.o2";
    }

    @Override
    public String getToolCCompilerOptimizationlevelValueO3() {
        return C_COMPILER + ".option.optimization.level.value.o3";
    }

    @Override
    public String getToolCCompilerOptimizationlevelValueOg() {
        return C_COMPILER + ".option.optimization.level.value.og";
    }

    @Override
    public String getToolCCompilerOptimizationlevelValueOs() {
        return C_COMPILER + ".option.optimization.level.value.os";
    }

    @Override
    public String getToolCCompilerOptimizationlevelValueOz() {
        return C_COMPILER + ".option.optimization.level.value.oz";
    }

    @Override
    public String getToolCCompilerOptimizationlevelValueOfast() {
        return C_COMPILER + ".option.optimization.level.value.ofast";
    }

    @Override
    public String getToolCppCompilerId() {
        return CPP_COMPILER;
    }

    @Override
    public String getToolCppCompilerSymbolsId() {
        return CPP_COMPILER + ".option.definedsymbols";
    }

    @Override
    public String getToolCppCompilerIncludepathId() {
        return CPP_COMPILER + ".option.includepaths";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelId() {
        return CPP_COMPILER + ".option.optimization.level";
    }

    @Override
    public String getToolCppCompilerLanguagestandardId() {
        return CPP_COMPILER + ".option.languagestandard";
    }

    @Override
    public String getToolCppCompilerSecureId() {
        return CPP_COMPILER + ".option.mcmse";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelValueO0() {
        return CPP_COMPILER + ".option.optimization.level.value.o0";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelValueO1() {
        return CPP_COMPILER + ".option.optimization.level.value.o1";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelValueO2() {
        return CPP_COMPILER + ".option.optimization.level.value.o2";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelValueO3() {
        return CPP_COMPILER + ".option.optimization.level.value.o3";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelValueOg() {
        return CPP_COMPILER + ".option.optimization.level.value.og";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelValueOs() {
        return CPP_COMPILER + ".option.optimization.level.value.os";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelValueOz() {
        return CPP_COMPILER + ".option.optimization.level.value.oz";
    }

    @Override
    public String getToolCppCompilerOptimizationlevelValueOfast() {
        return CPP_COMPILER + ".option.optimization.level.value.ofast";
    }

    @Override
    public String getToolCLinkerId() {
        return C_LINKER;
    }

    @Override
    public String getToolCLinkerScriptId() {
        return C_LINKER + ".option.script";
    }

    @Override
    public String getToolCLinkerLibrariesId() {
        return C_LINKER + ".option.libraries";
    }

    @Override
    public String getToolCLinkerLibrarysearchId() {
        return C_LINKER + ".option.directories";
    }

    @Override
    public String getToolCLinkerUseLinkerGroupId() {
        return C_LINKER + ".option.groupLinker";
    }

    @Override
    public String getToolCLinkerAdditionalobjectsId() {
        return C_LINKER + ".option.additionalobjs";
    }

    @Override
    public String getToolCLinkerSecureLibraryGeneratorId() {
        return C_LINKER + ".option.securelibrary";
    }

    @Override
    public String getToolCppLinkerId() {
        return CPP_LINKER;
    }

    @Override
    public String getToolCppLinkerScriptId() {
        return CPP_LINKER + ".option.script";
    }

    @Override
    public String getToolCppLinkerLibrariesId() {
        return CPP_LINKER + ".option.libraries";
    }

    @Override
    public String getToolCppLinkerLibrarysearchId() {
        return CPP_LINKER + ".option.directories";
    }

    @Override
    public String getToolCppLinkerUseLinkerGroupId() {
        return CPP_LINKER + ".option.groupLinker";
    }

    @Override
    public String getToolCppLinkerAdditionalobjectsId() {
        return CPP_LINKER + ".option.additionalobjs";
    }

    @Override
    public String getToolCppLinkerSecureLibraryGeneratorId() {
        return CPP_LINKER + ".option.securelibrary";
    }
}
