/*
 * Reads and writes CDT managed-build settings for MCU projects: toolchain options such as device,
 * board, core, FPU, defaults and output format; tool options such as link script, optimisation,
 * symbols, include paths, libraries and objects; source entries, exclusions, parallel build and
 * pre- and post-build steps; and configuration creation and C/C++ conversion. Most setters come in
 * two forms. The IConfiguration form resolves option ids through ToolChainHelper's toolchain info
 * and writes with ManagedBuildManager.setOption. The IProject form checks the build info and runs
 * the configuration form on each configuration, stopping at the first failure. Tool-level helpers
 * branch on the project language.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import com.st.stm32cube.common.ecosystemintegration.core.ArmArchitecture;
import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.projectcreation.core.ProjectLanguageEnum;
import com.st.stm32cube.common.projectcreation.core.ProjectUtilities;
import com.st.stm32cube.ide.mcu.build.MCUBuildConstants;
import com.st.stm32cube.ide.mcu.build.MCUBuildPlugin;
import com.st.stm32cube.ide.mcu.build.UiMessages;
import com.st.stm32cube.ide.mcu.productdb.MCUProductDbResources;
import com.st.stm32cube.ide.mcu.productdb.core.Board;
import com.st.stm32cube.ide.mcu.productdb.core.Core;
import com.st.stm32cube.ide.mcu.productdb.core.Cpu;
import com.st.stm32cube.ide.mcu.productdb.core.Fpu;
import com.st.stm32cube.ide.mcu.productdb.core.FpuCoreEnum;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;
import com.st.stm32cube.ide.mcu.targetadapter.core.CpuCoreMode;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;
import com.st.stm32cube.ide.mcu.toolchain.ToolChainHelper;
import com.st.stm32cube.ide.mcu.toolchain.registry.ToolChainRegistry;
import com.st.stm32cube.ide.mcu.toolchain.registry.WorkspaceConfiguredToolChainInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.cdt.build.core.scannerconfig.ICfgScannerConfigBuilderInfo2Set;
import org.eclipse.cdt.build.internal.core.scannerconfig2.CfgScannerConfigProfileManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICFolderDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IMultiConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Holds no per-call state: the only fields are the parallel-build constants, and each
 * configuration-level method works on the IConfiguration passed to it.
 */
public class BuildSetupUtilities {

    /**
     * Kind of artefact a configuration produces. The lib flag picks between the static-library and
     * the executable variants of the ids and extensions taken from the toolchain info. Label and
     * key are fixed message strings.
     */
    public enum BuildType {
        Executable(false, UiMessages.BuildSetup_BinaryType_Executable_Label, UiMessages.BuildSetup_BinaryType_Executable_Key),
        StaticLibrary(true, UiMessages.BuildSetup_BinaryType_StaticLibrary_Label, UiMessages.BuildSetup_BinaryType_StaticLibrary_Key),
        ;
        private boolean lib;
        private String label;
        private String key;

        private BuildType(boolean lib, String label, String key) {
            this.lib = lib;
            this.label = label;
            this.key = key;
        }

        /**
         * Looks up the toolchain info by its internal id on every call and returns the library or
         * executable project-type id. addBuildConfiguration passes this id to
         * ManagedBuildManager.getProjectType.
         */
        public String getId(String internalToolchainId) {
            if (lib) {
                return ToolChainHelper.getToolChainInfoFromIntId(internalToolchainId).getMcuToolchainLibProjectId();
            } else {
                return ToolChainHelper.getToolChainInfoFromIntId(internalToolchainId).getMcuToolchainExeProjectId();
            }
        }

        /**
         * Same lookup as getId, but returns the artefact file extension that the toolchain info
         * gives for a static library or for an executable.
         */
        public String getExtension(String internalToolchainId) {
            if (lib) {
                return ToolChainHelper.getToolChainInfoFromIntId(internalToolchainId).getBuildStaticLibExtension();
            } else {
                return ToolChainHelper.getToolChainInfoFromIntId(internalToolchainId).getBuildExecutableExtension();
            }
        }

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return key;
        }

        /**
         * Collects the key of each constant into a HashSet, so the result has no defined order and
         * holds one entry per distinct key.
         */
        public static Collection<String> getSupportedKeys() {
            Set<String> supportedSet = new HashSet<>();

            for (BuildType type : BuildType.values()) {
                supportedSet.add(type.key);
            }
            return supportedSet;
        }

        /**
         * Case-insensitive match over the constants. A key that matches none yields null, and so
         * does a null key, since equalsIgnoreCase(null) is false; callers must handle the null.
         */
        public static BuildType fromKey(String key) {
            for (BuildType type : BuildType.values()) {
                if (type.key.equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return null;
        }

    }

    /**
     * These constants are read from JVM system properties once, when the class is initialised, so
     * later changes to the properties have no effect. This one is the master switch: when false,
     * setInfoParallelBuild changes nothing.
     */
    private static final boolean PARALLEL_BUILD = getBooleanProperty("parallelBuild", true);

    /**
     * Selects the optimal-job mode. setInfoParallelBuild applies it first, so either of the two
     * following modes overrides it when that mode is also on.
     */
    private static final boolean PARALLEL_BUILD_OPTIMAL = getBooleanProperty("parallelBuildUseOptimal", true);

    /**
     * Selects the fixed job count held in PARALLEL_BUILD_JOBS_COUNT. setInfoParallelBuild applies
     * it after the optimal mode and before the unlimited mode.
     */
    private static final boolean PARALLEL_BUILD_USE_JOBS_COUNT = getBooleanProperty("parallelBuildUseJobsCount", false);

    /**
     * Selects an unlimited job count (Integer.MAX_VALUE). setInfoParallelBuild applies it last, so
     * it wins over both other modes when it is on.
     */
    private static final boolean PARALLEL_BUILD_USE_UNLIMITED_JOBS_COUNT = getBooleanProperty("parallelBuildUseUnlimitedJobsCount",
            false);

    /**
     * Job count for the fixed-count mode. The default argument getOptimalParallelJobNum() is
     * evaluated even when the property is set. A non-numeric property falls back to that default
     * and logs an error.
     */
    private static final int PARALLEL_BUILD_JOBS_COUNT = getIntegerProperty("parallelBuildSetJobsCount", getOptimalParallelJobNum());

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case. Any other value that
     * is set, such as "yes" or "1", therefore gives false instead of the default.
     */
    private static boolean getBooleanProperty(String key, boolean def) {
        String value = System.getProperty(key);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return def;
    }

    /**
     * Parses the property as a decimal int. For example, a value "4" gives 4. A value "four" logs
     * the error, prints it to stderr and returns def. An unset property returns def silently.
     */
    private static int getIntegerProperty(String key, int def) {
        String value = System.getProperty(key);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                String msg = NLS.bind("[ERROR] The {0} value must be a number, rolling-back to default value...", key);
                MCULoggerPlugin.logErrorMessage(MCUBuildPlugin.PLUGIN_ID, msg);
                System.err.println(msg);
            }
        }
        return def;
    }

    /**
     * Writes the MCU name into the toolchain option whose superclass id comes from the toolchain
     * info. A null configuration or MCU is rejected before any lookup. getMcu later reads this
     * name back.
     */
    public static void setMcu(IConfiguration config, Mcu mcu) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (mcu == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullMcu_Error_Text));
        }

        final IToolChain toolchain = config.getToolChain();

        IOption option = toolchain.getOptionBySuperClassId(ToolChainHelper.getToolChainInfo(config).getBuildOptionMcuId());
        ManagedBuildManager.setOption(config, toolchain, option, mcu.getName());
    }

    /**
     * Project form. It fails when the project has no managed build info. Otherwise the same MCU is
     * written into each configuration, so Debug and Release stay aligned.
     */
    public static void setMcu(IProject project, Mcu mcu) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setMcu(config, mcu);
        }
    }

    /**
     * Stores two toolchain options: the id of the core's owning CPU and the id of the core itself.
     * getCore reads the same pair back to find the Core in the product database.
     */
    public static void setCore(IConfiguration config, Core core) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (core == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullCore_Error_Text));
        }

        final IToolChain toolchain = config.getToolChain();
        IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
        IOption option;

        option = toolchain.getOptionBySuperClassId(tcInfo.getBuildOptionCpuId());
        ManagedBuildManager.setOption(config, toolchain, option, core.getCpu().getId());

        option = toolchain.getOptionBySuperClassId(tcInfo.getBuildOptionCoreId());
        ManagedBuildManager.setOption(config, toolchain, option, core.getId());
    }

    public static void setCore(IProject project, Core core) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setCore(config, core);
        }
    }

    /**
     * Builds an enumerated option value id by appending ".value." and the FPU core's toString() to
     * the option's base id. For example, base "b" with core name X gives "b.value.X".
     */
    private static String getFpuOptionValue(String base, Fpu fpu) {

        return base + ".value." + fpu.getFpuCore().toString();
    }

    /**
     * Wraps a project-relative file name in a workspace_loc macro on the project name. For
     * example, "app.ld" becomes "${workspace_loc:/${ProjName}/app.ld}". getLinkScript later
     * resolves this form, and getLinkScriptOptValue returns it unchanged.
     */
    public static void setAdaptedLinkScript(IConfiguration config, String linkScriptName) throws CoreException, BuildException {

        setLinkScript(config, new StringBuilder("${workspace_loc:/${ProjName}/").append(linkScriptName).append("}").toString());
    }

    /**
     * A null or empty script throws. Otherwise the value goes to each linker tool of the project
     * language that has the script option. C projects set the C linker tools, C++ projects set
     * only the C++ linker tools, and any other language changes nothing.
     */
    public static void setLinkScript(IConfiguration config, String linkScript) throws CoreException, BuildException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if ((linkScript != null) && !linkScript.isEmpty()) {
            final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

            final IToolChain toolchain = config.getToolChain();

            // The language comes from the configuration here, while getLinkScript and
            // getLinkScriptOptValue ask the owning project instead.
            if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(config))) {

                for (final ITool tool : toolchain.getToolsBySuperClassId(tcInfo.getToolCLinkerId())) {
                    final IOption optScript = tool.getOptionBySuperClassId(tcInfo.getToolCLinkerScriptId());
                    if (optScript != null) {
                        ManagedBuildManager.setOption(config, tool, optScript, linkScript);
                    }
                }

            } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(config))) {

                for (final ITool tool : toolchain.getToolsBySuperClassId(tcInfo.getToolCppLinkerId())) {
                    final IOption optScript = tool.getOptionBySuperClassId(tcInfo.getToolCppLinkerScriptId());
                    if (optScript != null) {
                        ManagedBuildManager.setOption(config, tool, optScript, linkScript);
                    }
                }
            }

        } else {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullLinkScript_Error_Text));
        }
    }

    public static void setLinkScript(IProject project, String linkScript) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setLinkScript(config, linkScript);
        }
    }

    /**
     * Reads the script option of the first linker tool for the project language and resolves build
     * macros in configuration context. Undefined macros become empty strings and list values are
     * joined with spaces. Returns null when the language is neither C nor C++, when there is no
     * linker tool, or when the tool has no script option.
     */
    public static String getLinkScript(IConfiguration config) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        // The managed project's owner is cast to IProject. The language-aware helpers below use
        // the same cast.
        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        final IToolChain toolchain = config.getToolChain();

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {

            final Collection<ITool> toolsC = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCLinkerId()));

            if (toolsC.size() > 0) {
                final ITool toolC = toolsC.iterator().next();
                final IOption optScript = toolC.getOptionBySuperClassId(tcInfo.getToolCLinkerScriptId());
                if (optScript != null) {

                    return ManagedBuildManager.getBuildMacroProvider().resolveValue(optScript.getStringValue(), "", " ", //$NON-NLS-1$ //$NON-NLS-2$
                            IBuildMacroProvider.CONTEXT_CONFIGURATION, config);
                }
            }
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {

            final Collection<ITool> toolsCPP = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCppLinkerId()));

            if (toolsCPP.size() > 0) {
                final ITool toolCPP = toolsCPP.iterator().next();
                final IOption optScript = toolCPP.getOptionBySuperClassId(tcInfo.getToolCppLinkerScriptId());

                if (optScript != null) {

                    return ManagedBuildManager.getBuildMacroProvider().resolveValue(optScript.getStringValue(), "", " ", //$NON-NLS-1$ //$NON-NLS-2$
                            IBuildMacroProvider.CONTEXT_CONFIGURATION, config);
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getLinkScript, but returns the raw option string with its macros left in
     * place, for example the workspace_loc form written by setAdaptedLinkScript.
     */
    public static String getLinkScriptOptValue(IConfiguration config) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        final IToolChain toolchain = config.getToolChain();

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {

            final Collection<ITool> toolsC = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCLinkerId()));

            if (toolsC.size() > 0) {
                final ITool toolC = toolsC.iterator().next();
                final IOption optScript = toolC.getOptionBySuperClassId(tcInfo.getToolCLinkerScriptId());
                if (optScript != null) {

                    return optScript.getStringValue();
                }
            }
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {

            final Collection<ITool> toolsCPP = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCppLinkerId()));

            if (toolsCPP.size() > 0) {
                final ITool toolCPP = toolsCPP.iterator().next();
                final IOption optScript = toolCPP.getOptionBySuperClassId(tcInfo.getToolCppLinkerScriptId());

                if (optScript != null) {

                    return optScript.getStringValue();
                }
            }
        }

        return null;
    }

    /**
     * Sets the FPU option and the float ABI together so the two match. FpuCoreEnum.None selects
     * the toolchain's soft ABI value, and any other FPU core selects the hard ABI value. The FPU
     * option value is built by getFpuOptionValue in both branches.
     */
    public static void setFpu(IConfiguration config, Fpu fpu) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (fpu == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullMcu_Error_Text));
        }

        final IToolChain toolchain = config.getToolChain();

        if (fpu != null) {

            final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

            final String fpuBaseId = tcInfo.getBuildOptionFpuId();

            if (!fpu.getFpuCore().equals(FpuCoreEnum.None)) {
                IOption option = toolchain.getOptionBySuperClassId(fpuBaseId);
                ManagedBuildManager.setOption(config, toolchain, option, getFpuOptionValue(fpuBaseId, fpu));

                option = toolchain.getOptionBySuperClassId(tcInfo.getBuildOptionFloatabiId());
                ManagedBuildManager.setOption(config, toolchain, option, tcInfo.getBuildOptionFloatabiValueHard());
            } else {
                IOption option = toolchain.getOptionBySuperClassId(fpuBaseId);
                ManagedBuildManager.setOption(config, toolchain, option, getFpuOptionValue(fpuBaseId, fpu));

                option = toolchain.getOptionBySuperClassId(tcInfo.getBuildOptionFloatabiId());
                ManagedBuildManager.setOption(config, toolchain, option, tcInfo.getBuildOptionFloatabiValueSoft());
            }
        }
    }

    public static void setFpu(IProject project, Fpu fpu) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setFpu(config, fpu);
        }
    }

    /**
     * Writes the board name into the toolchain's board option. getBoard later looks the board up
     * again using this exact string.
     */
    public static void setBoard(IConfiguration config, Board board) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (board == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBoard_Error_Text));
        }

        final IToolChain toolchain = config.getToolChain();

        final IOption option = toolchain.getOptionBySuperClassId(ToolChainHelper.getToolChainInfo(config).getBuildOptionBoardId());
        ManagedBuildManager.setOption(config, toolchain, option, board.getName());
    }

    public static void setBoard(IProject project, Board board) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setBoard(config, board);
        }
    }

    /**
     * Takes no value: the instruction-set option is always set to the Thumb-2 value that the
     * toolchain info gives.
     */
    public static void setInstructionSet(IConfiguration config) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }
        final IToolChain toolchain = config.getToolChain();
        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        final IOption option = toolchain.getOptionBySuperClassId(tcInfo.getBuildOptionInstructionSetId());
        ManagedBuildManager.setOption(config, toolchain, option, tcInfo.getBuildOptionInstructionSetValueThumb2());
    }

    public static void setInstructionSet(IProject project) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setInstructionSet(config);
        }
    }

    /**
     * Changes only the first compiler tool of each kind. The C compiler option is set for any
     * project language. The C++ compiler option is set only for C++ projects. Each option gets the
     * value that the level maps to for that language and toolchain.
     */
    public static void setOptimizationLevel(IConfiguration config, BuildOptimizationLevelEnum optimizationLevel)
            throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (optimizationLevel == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullMcu_Error_Text));
        }
        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
        final IToolChain toolchain = config.getToolChain();

        // getToolsBySuperClassId returns an array, which is wrapped here only to check its size
        // and take the first element.
        final Collection<ITool> toolsC = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCCompilerId()));
        if (toolsC.size() > 0) {
            final ITool toolC = toolsC.iterator().next();
            final IOption option = toolC.getOptionBySuperClassId(tcInfo.getToolCCompilerOptimizationlevelId());
            if (option != null) {
                ManagedBuildManager.setOption(config, toolC, option,
                        optimizationLevel.getToolCompilerOptimizationlevelValue(tcInfo, ProjectLanguageEnum.C));
            }
        }

        if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(config))) {
            final Collection<ITool> toolsCPP = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCppCompilerId()));

            if (toolsCPP.size() > 0) {
                final ITool toolCPP = toolsCPP.iterator().next();
                final IOption option = toolCPP.getOptionBySuperClassId(tcInfo.getToolCppCompilerOptimizationlevelId());
                if (option != null) {
                    ManagedBuildManager.setOption(config, toolCPP, option,
                            optimizationLevel.getToolCompilerOptimizationlevelValue(tcInfo, ProjectLanguageEnum.CPP));
                }
            }
        }
    }

    public static void setOptimizationLevel(IProject project, BuildOptimizationLevelEnum optimizationLevel)
            throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setOptimizationLevel(config, optimizationLevel);
        }
    }

    /**
     * Derives the extension from the current artefact type: an executable type gets the
     * toolchain's executable extension, and a static-library type gets the library extension. For
     * any other type, isBuildArtifactExecutable throws; the exception is caught here and the
     * extension stays as it was.
     */
    public static void setBuildArtefactExtension(IConfiguration config) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }
        try {
            if (isBuildArtifactExecutable(config)) {
                config.setArtifactExtension(ToolChainHelper.getToolChainInfo(config).getBuildExecutableExtension());
            } else {
                config.setArtifactExtension(ToolChainHelper.getToolChainInfo(config).getBuildStaticLibExtension());

            }
        } catch (CoreException e) {
            // unsupported artefact type: extension left unchanged
        }

    }

    public static void setBuildArtefactExtension(IProject project) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setBuildArtefactExtension(config);
        }
    }

    /**
     * Maps the enum constant to the toolchain's artefact-type id. A BuildException from the
     * configuration is logged and swallowed. The caller therefore sees a CoreException only for a
     * null configuration or an unlisted constant.
     */
    public static void setBuildArtifactType(IConfiguration config, BuildType type) throws CoreException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        try {
            switch (type) {
                case Executable:
                    config.setBuildArtefactType(ToolChainHelper.getToolChainInfo(config).getBuildExecutableId());
                    break;
                case StaticLibrary:
                    config.setBuildArtefactType(ToolChainHelper.getToolChainInfo(config).getBuildStaticLibId());
                    break;
                // Reached only by a BuildType constant that has no case above.
                default:
                    throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                            String.format(UiMessages.BuildSetup_NonSupportedArtifactType_Error_Text, type.toString())));
            }
        } catch (BuildException e) {
            MCULoggerPlugin.logException(MCUBuildPlugin.getUniqueIdentifier(), e);
        }

    }

    public static void setBuildArtifactType(IProject project, BuildType type) throws CoreException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setBuildArtifactType(config, type);
        }
    }

    /**
     * Classifies the type by its display name in lower case. A name containing "exe" means
     * executable; this is checked first, so a name containing both words counts as executable.
     * Otherwise a name containing "static" means static library. A missing type, or any other
     * name, throws.
     */
    private static boolean isBuildArtifactExecutable(IConfiguration config) throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (config.getBuildArtefactType() != null) {
            if (config.getBuildArtefactType().getName().toLowerCase().contains("exe")) { //$NON-NLS-1$
                return true;
            } else if (config.getBuildArtefactType().getName().toLowerCase().contains("static")) { //$NON-NLS-1$
                return false;
            }
        }
        throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                UiMessages.BuildSetup_UnsupportedBuildArtefactType_Error_Text));
    }

    /**
     * Uses one job fewer than the processor count on macOS. For example, 8 processors give 7 jobs
     * on macOS and 8 elsewhere. A single processor gives 1 on every OS, so the result never drops
     * below 1.
     */
    private static int getOptimalParallelJobNum() {
        int processors = Runtime.getRuntime().availableProcessors();
        if (processors > 1 && Platform.getOS().equals(Platform.OS_MACOSX)) {
            // on macOS, one job less than the number of processors
            return processors - 1;
        } else {
            return processors;
        }
    }

    /**
     * Turns parallel build on in the builder and in the configuration's own default, then applies
     * the job-count modes in order: optimal (-1), fixed count, unlimited (Integer.MAX_VALUE). Each
     * later mode overwrites the same three fields, so when optimal and fixed are both on, the
     * fixed count wins. With the master switch off nothing is touched, so a parallel build that is
     * already on stays on.
     */
    public static void setInfoParallelBuild(IConfiguration config) throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (PARALLEL_BUILD) {
            IBuilder bld = config.getBuilder();

            bld.setParallelBuildOn(PARALLEL_BUILD);
            // The Configuration and IMultiConfiguration checks are independent, so an object of
            // both types gets both setter calls.
            if (config instanceof Configuration) {
                ((Configuration) config).setParallelDef(PARALLEL_BUILD);
            }
            if (config instanceof IMultiConfiguration) {
                ((IMultiConfiguration) config).setParallelDef(PARALLEL_BUILD);
            }

            // -1 is the value stored for the optimal mode, both on the configuration and on the
            // builder.
            if (PARALLEL_BUILD_OPTIMAL) {
                if (config instanceof Configuration) {
                    ((Configuration) config).setParallelNumber(-1);
                }
                if (config instanceof IMultiConfiguration) {
                    ((IMultiConfiguration) config).setParallelNumber(-1);
                }
                bld.setParallelizationNum(-1);
            }

            if (PARALLEL_BUILD_USE_JOBS_COUNT) {
                if (config instanceof Configuration) {
                    ((Configuration) config).setParallelNumber(PARALLEL_BUILD_JOBS_COUNT);
                }
                if (config instanceof IMultiConfiguration) {
                    ((IMultiConfiguration) config).setParallelNumber(PARALLEL_BUILD_JOBS_COUNT);
                }
                bld.setParallelizationNum(PARALLEL_BUILD_JOBS_COUNT);
            }

            if (PARALLEL_BUILD_USE_UNLIMITED_JOBS_COUNT) {
                if (config instanceof Configuration) {
                    ((Configuration) config).setParallelNumber(Integer.MAX_VALUE);
                }
                if (config instanceof IMultiConfiguration) {
                    ((IMultiConfiguration) config).setParallelNumber(Integer.MAX_VALUE);
                }
                bld.setParallelizationNum(Integer.MAX_VALUE);
            }
        }
    }

    public static void setInfoParallelBuild(IProject project) throws CoreException {
        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setInfoParallelBuild(config);
        }
    }

    /**
     * Routes to setSymbols with the assembler tool id and the id of its symbols option.
     */
    private static void setASMSymbols(IConfiguration config, boolean isDebugConfiguration, Collection<String> symbolCol,
            boolean remove) throws CoreException, BuildException {
        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
        setSymbols(config, isDebugConfiguration, tcInfo.getToolAssemblerId(), tcInfo.getToolAssemblerSymbolsId(), symbolCol, remove);
    }

    /**
     * Adds symbols to the assembler tools. When isDebugConfiguration is true, DEBUG is also added
     * if it is not already present.
     */
    public static void addASMSymbols(IConfiguration config, boolean isDebugConfiguration, Collection<String> symbolCol)
            throws CoreException, BuildException {

        setASMSymbols(config, isDebugConfiguration, symbolCol, false);
    }

    /**
     * Passes false for the debug flag, so a removal never adds DEBUG.
     */
    public static void removeASMSymbols(IConfiguration config, Collection<String> symbolCol) throws CoreException, BuildException {

        setASMSymbols(config, false, symbolCol, true);
    }

    /**
     * Returns the defined symbols of the first matching tool that has the option, copied into a
     * new HashSet, so order is lost and duplicates collapse. With no such tool, the result is an
     * empty set.
     */
    private static Collection<String> getSymbols(IConfiguration config, String toolId, String optionId)
            throws BuildException, CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }
        for (final ITool tool : config.getToolChain().getToolsBySuperClassId(toolId)) {
            final IOption option = tool.getOptionBySuperClassId(optionId);
            if (option != null) {
                return new HashSet<>(Arrays.asList(option.getDefinedSymbols()));
            }
        }
        return new HashSet<>();
    }

    /**
     * Assembler counterpart of getCSymbols: reads only the assembler tool's symbols option.
     */
    public static Collection<String> getASMSymbols(IConfiguration config) throws CoreException, BuildException {

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
        return getSymbols(config, tcInfo.getToolAssemblerId(), tcInfo.getToolAssemblerSymbolsId());
    }

    /**
     * C projects read the C compiler only. C++ projects return the union of the C and C++ compiler
     * symbols. Any other language gives an empty set.
     */
    public static Collection<String> getCSymbols(IConfiguration config) throws CoreException, BuildException {

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {
            return getSymbols(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerSymbolsId());
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {
            final Set<String> symbols = new HashSet<>();
            symbols.addAll(getSymbols(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerSymbolsId()));
            symbols.addAll(getSymbols(config, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerSymbolsId()));
            return symbols;

        }

        return new HashSet<>();
    }

    /**
     * Same first-match lookup as getSymbols, applied to include paths. The result is a new
     * unordered set, and is empty when no tool has the option.
     */
    private static Collection<String> getIncludePaths(IConfiguration config, String toolId, String optionId)
            throws BuildException, CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }
        for (final ITool tool : config.getToolChain().getToolsBySuperClassId(toolId)) {
            final IOption option = tool.getOptionBySuperClassId(optionId);
            if (option != null) {
                return new HashSet<>(Arrays.asList(option.getIncludePaths()));
            }
        }
        return new HashSet<>();
    }

    public static Collection<String> getASMIncludePaths(IConfiguration config) throws CoreException, BuildException {

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
        return getIncludePaths(config, tcInfo.getToolAssemblerId(), tcInfo.getToolAssemblerIncludepathId());
    }

    /**
     * Language split as in getCSymbols: C reads the C compiler, C++ merges the C and C++ compiler
     * paths, and other languages get an empty set.
     */
    public static Collection<String> getCIncludePaths(IConfiguration config) throws CoreException, BuildException {

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {
            return getIncludePaths(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerIncludepathId());
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {

            final Set<String> includePaths = new HashSet<>();
            includePaths.addAll(getIncludePaths(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerIncludepathId()));
            includePaths.addAll(getIncludePaths(config, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerIncludepathId()));

            return includePaths;
        }

        return new HashSet<>();
    }

    /**
     * Edits the option of each matching tool, starting from its current value. The list keeps the
     * existing order. DEBUG is appended for debug configurations. An add skips null, empty and
     * already present names, and a remove deletes all occurrences of each given name. The whole
     * list is written back even when nothing changed. For example, [A,B] plus [B,C,""] gives
     * [A,B,C], and removing [A] then gives [B,C].
     */
    private static void setSymbols(IConfiguration config, boolean isDebugConfiguration, String toolId, String optionId,
            Collection<String> symbolCol, boolean remove) throws BuildException, CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }
        if (symbolCol == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullSymbolCol_Error_Text));
        }
        for (final ITool tool : config.getToolChain().getToolsBySuperClassId(toolId)) {
            final IOption option = tool.getOptionBySuperClassId(optionId);
            if (option != null) {
                final List<String> symbolSet = new ArrayList<>(Arrays.asList(option.getDefinedSymbols()));

                // Runs before the add or remove branch, so a debug add with an empty collection
                // still writes DEBUG.
                if (isDebugConfiguration && !symbolSet.contains("DEBUG")) { //$NON-NLS-1$
                    symbolSet.add("DEBUG"); //$NON-NLS-1$
                }

                if (!remove) {
                    for (final String symbol : symbolCol) {
                        if ((symbol != null) && !symbol.isEmpty() && !symbolSet.contains(symbol)) {
                            symbolSet.add(symbol);
                        }
                    }
                } else {
                    symbolSet.removeAll(symbolCol);
                }
                ManagedBuildManager.setOption(config, tool, option, symbolSet.toArray(new String[0]));
            }
        }
    }

    /**
     * C projects change the C compiler. C++ projects change both the C and the C++ compilers with
     * the same symbols. Other languages change nothing.
     */
    private static void setCSymbols(IConfiguration config, boolean isDebugConfiguration, Collection<String> symbolCol,
            boolean remove) throws CoreException, BuildException {

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {
            setSymbols(config, isDebugConfiguration, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerSymbolsId(), symbolCol, remove);

        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {
            setSymbols(config, isDebugConfiguration, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerSymbolsId(), symbolCol, remove);
            setSymbols(config, isDebugConfiguration, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerSymbolsId(), symbolCol,
                    remove);
        }

    }

    public static void addCSymbols(IConfiguration config, boolean isDebugConfiguration, Collection<String> symbolCol)
            throws CoreException, BuildException {

        setCSymbols(config, isDebugConfiguration, symbolCol, false);
    }

    public static void removeCSymbols(IConfiguration config, Collection<String> symbolCol) throws CoreException, BuildException {

        setCSymbols(config, false, symbolCol, true);
    }

    /**
     * Same merge as setSymbols without the DEBUG rule: order is kept, an add skips null, empty and
     * duplicate entries, and a remove drops every occurrence.
     */
    private static void setIncludePaths(IConfiguration config, String toolId, String optionId, Collection<String> includePathCol,
            boolean remove) throws BuildException, CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (includePathCol == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullIncludePathCol_Error_Text));
        }
        for (final ITool tool : config.getToolChain().getToolsBySuperClassId(toolId)) {
            final IOption option = tool.getOptionBySuperClassId(optionId);
            if (option != null) {

                final List<String> includePathSet = new ArrayList<>(Arrays.asList(option.getIncludePaths()));

                if (!remove) {
                    for (final String includePath : includePathCol) {
                        if ((includePath != null) && !includePath.isEmpty() && !includePathSet.contains(includePath)) {
                            includePathSet.add(includePath);
                        }
                    }
                } else {
                    includePathSet.removeAll(includePathCol);
                }
                ManagedBuildManager.setOption(config, tool, option, includePathSet.toArray(new String[0]));
            }
        }
    }

    /**
     * Language split as for symbols: C projects touch the C compiler, C++ projects touch both
     * compilers, and other languages touch nothing.
     */
    private static void setCIncludePaths(IConfiguration config, Collection<String> includePathCol, boolean remove)
            throws CoreException, BuildException {

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {
            setIncludePaths(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerIncludepathId(), includePathCol, remove);
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {

            setIncludePaths(config, tcInfo.getToolCCompilerId(), tcInfo.getToolCCompilerIncludepathId(), includePathCol, remove);
            setIncludePaths(config, tcInfo.getToolCppCompilerId(), tcInfo.getToolCppCompilerIncludepathId(), includePathCol, remove);
        }
    }

    private static void setCIncludePaths(IProject project, Collection<String> includePathCol, boolean remove)
            throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
            setCIncludePaths(config, includePathCol, remove);
        }
    }

    /**
     * Applied for any non-null project language, C and C++ alike, because only the assembler tool
     * is involved.
     */
    private static void setASMIncludePaths(IConfiguration config, Collection<String> includePathCol, boolean remove)
            throws CoreException, BuildException {

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        if (ProjectUtilities.getProjectLanguage(project) != null) {
            setIncludePaths(config, tcInfo.getToolAssemblerId(), tcInfo.getToolAssemblerIncludepathId(), includePathCol, remove);
        }
    }

    private static void setASMIncludePaths(IProject project, Collection<String> includePathCol, boolean remove)
            throws CoreException, BuildException {
        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
            setASMIncludePaths(config, includePathCol, remove);
        }

    }

    /**
     * The public include-path methods below each fix the remove flag and delegate to the
     * configuration or project form of the matching private helper.
     */
    public static void addCIncludePaths(IConfiguration config, Collection<String> includePathCol) throws CoreException, BuildException {

        setCIncludePaths(config, includePathCol, false);
    }

    public static void addCIncludePaths(IProject project, Collection<String> includePathCol) throws CoreException, BuildException {

        setCIncludePaths(project, includePathCol, false);
    }

    public static void removeCIncludePaths(IConfiguration config, Collection<String> includePathCol) throws CoreException, BuildException {
        setCIncludePaths(config, includePathCol, true);
    }

    public static void removeCIncludePaths(IProject project, Collection<String> includePathCol) throws CoreException, BuildException {
        setCIncludePaths(project, includePathCol, true);
    }

    public static void addASMIncludePaths(IConfiguration config, Collection<String> includePathCol)
            throws CoreException, BuildException {
        setASMIncludePaths(config, includePathCol, false);
    }

    public static void addASMIncludePaths(IProject project, Collection<String> includePathCol) throws CoreException, BuildException {
        setASMIncludePaths(project, includePathCol, false);
    }

    public static void removeASMIncludePaths(IConfiguration config, Collection<String> includePathCol)
            throws CoreException, BuildException {
        setASMIncludePaths(config, includePathCol, true);
    }

    public static void removeASMIncludePaths(IProject project, Collection<String> includePathCol) throws CoreException, BuildException {
        setASMIncludePaths(project, includePathCol, true);
    }

    /**
     * For each linker tool, merges full library file paths into two options. The directory goes
     * into the library search paths. The file name goes into the libraries, prefixed with ":" as
     * in the linker's -l:name form for an exact file name. For example, "libs/mylib.a" adds search
     * path "libs" and library ":mylib.a". Both options are written back for every tool; the
     * linker-group option is written only when a value is known.
     */
    private static void setLinkedLibraryPaths(IConfiguration config, String toolId, String linkedLibrarySearchPathOptionId,
            String linkedLibraryOptionId, Collection<String> linkedLibraryCol, boolean remove, String linkerGroupOptionId,
            Boolean useLinkerGroup) throws CoreException, BuildException {
        // Declared outside the tool loop, so a reset to the option default while handling one tool
        // carries over to the tools that follow.
        Boolean linkerGroupValue = useLinkerGroup;
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (linkedLibraryCol == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullLinkedLibraryPathCol_Error_Text));
        }
        for (final ITool tool : config.getToolChain().getToolsBySuperClassId(toolId)) {
            List<String> currentLinkedLibraryPaths = new ArrayList<>();
            List<String> currentLinkedLibraries = new ArrayList<>();

            IOption pathOption = tool.getOptionBySuperClassId(linkedLibrarySearchPathOptionId);
            if (pathOption != null) {
                currentLinkedLibraryPaths.addAll(Arrays.asList(pathOption.getLibraryPaths()));
            }

            IOption libOption = tool.getOptionBySuperClassId(linkedLibraryOptionId);
            if (libOption != null) {
                currentLinkedLibraries.addAll(Arrays.asList(libOption.getLibraries()));
            }

            List<String> newLinkedLibraryPaths = new ArrayList<>();
            List<String> newLinkedLibraries = new ArrayList<>();

            newLinkedLibraryPaths.addAll(currentLinkedLibraryPaths);
            newLinkedLibraries.addAll(currentLinkedLibraries);
            for (final String linkedLibraryEntry : linkedLibraryCol) {
                // Forward slashes give the stored directory one fixed form, so the same directory
                // given with backslashes is found by the duplicate check below.
                File linkedLibraryFile = new File(linkedLibraryEntry);
                String linkedLibraryPath = separatorsToUnix(linkedLibraryFile.getParentFile().getPath());
                String linkedLibrary = ":" + linkedLibraryFile.getName(); //$NON-NLS-1$

                // A removal takes out only the library name; its search path stays while any
                // library remains. When no library is left, all search paths are cleared and the
                // linker-group flag goes back to the option default, overriding the caller's
                // value. For example, [":a.a",":b.a"] minus ":a.a" keeps the paths; removing
                // ":b.a" as well empties both lists.
                if (remove) {
                    newLinkedLibraries.remove(linkedLibrary);
                    if (newLinkedLibraries.isEmpty()) {
                        newLinkedLibraryPaths.clear();
                        linkerGroupValue = (Boolean) tool.getOptionBySuperClassId(linkerGroupOptionId).getDefaultValue();
                    }
                } else {
                    // An add skips duplicates in both lists, so repeating a call with the same
                    // entries leaves both options unchanged.
                    if (!newLinkedLibraries.contains(linkedLibrary)) {
                        newLinkedLibraries.add(linkedLibrary);
                    }
                    if (!newLinkedLibraryPaths.contains(linkedLibraryPath)) {
                        newLinkedLibraryPaths.add(linkedLibraryPath);
                    }
                }
            }
            ManagedBuildManager.setOption(config, tool, pathOption, newLinkedLibraryPaths.toArray(new String[0]));
            ManagedBuildManager.setOption(config, tool, libOption, newLinkedLibraries.toArray(new String[0]));
            // A null useLinkerGroup leaves the option untouched, unless the removal branch above
            // has supplied the default.
            if (linkerGroupValue != null) {
                ManagedBuildManager.setOption(config, tool, tool.getOptionBySuperClassId(linkerGroupOptionId),
                        linkerGroupValue.booleanValue());
            }
        }
    }

    /**
     * Null strings and strings with no backslash are returned unchanged. Otherwise each backslash
     * becomes a slash; for example, a\b\c becomes a/b/c.
     */
    private static String separatorsToUnix(final String path) {
        if ((path == null) || (path.indexOf('\\') == -1)) {
            return path;
        }
        return path.replace('\\', '/');
    }

    /**
     * Language split as for the compilers: C projects update the C linker, and C++ projects update
     * both the C and the C++ linkers with the same list and linker-group value.
     */
    private static void setLinkedLibraryPaths(IConfiguration config, Collection<String> linkedLibraryCol, boolean remove,
            Boolean useLinkerGroup) throws CoreException, BuildException {

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {
            setLinkedLibraryPaths(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerLibrarysearchId(),
                    tcInfo.getToolCLinkerLibrariesId(), linkedLibraryCol, remove, tcInfo.getToolCLinkerUseLinkerGroupId(),
                    useLinkerGroup);
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {
            setLinkedLibraryPaths(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerLibrarysearchId(),
                    tcInfo.getToolCLinkerLibrariesId(), linkedLibraryCol, remove, tcInfo.getToolCLinkerUseLinkerGroupId(),
                    useLinkerGroup);

            setLinkedLibraryPaths(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerLibrarysearchId(),
                    tcInfo.getToolCppLinkerLibrariesId(), linkedLibraryCol, remove, tcInfo.getToolCppLinkerUseLinkerGroupId(),
                    useLinkerGroup);
        }
    }

    private static void setLinkedLibraryPaths(IProject project, Collection<String> linkedLibraryCol, boolean remove,
            Boolean useLinkerGroup) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setLinkedLibraryPaths(config, linkedLibraryCol, remove, useLinkerGroup);
        }

    }

    /**
     * The public library methods below fix the remove flag and delegate. useLinkerGroup may be
     * null to leave the linker-group option alone.
     */
    public static void addLinkedLibraryPaths(IConfiguration config, Collection<String> linkedLibraryCol, Boolean useLinkerGroup)
            throws CoreException, BuildException {
        setLinkedLibraryPaths(config, linkedLibraryCol, false, useLinkerGroup);
    }

    public static void addLinkedLibraryPaths(IProject project, Collection<String> linkedLibraryCol, Boolean useLinkerGroup)
            throws CoreException, BuildException {

        setLinkedLibraryPaths(project, linkedLibraryCol, false, useLinkerGroup);
    }

    public static void removeLinkedLibraryPaths(IConfiguration config, Collection<String> linkedLibraryCol, Boolean useLinkerGroup)
            throws CoreException, BuildException {

        setLinkedLibraryPaths(config, linkedLibraryCol, true, useLinkerGroup);
    }

    public static void removeLinkedLibraryPaths(IProject project, Collection<String> linkedLibraryCol, Boolean useLinkerGroup)
            throws CoreException, BuildException {

        setLinkedLibraryPaths(project, linkedLibraryCol, true, useLinkerGroup);
    }

    /**
     * Treats the objects option as a set: an add takes the union and a remove takes the
     * difference. The result is written in HashSet order, so the existing order of the objects is
     * not kept.
     */
    private static void setLinkedAdditionalObjectPaths(IConfiguration config, String toolId, String linkedAdditionalObjectPathOptionId,
            Collection<String> linkedAdditionalObjectCol, boolean remove) throws CoreException, BuildException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (linkedAdditionalObjectCol == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullLinkedAdditionalObjectPathCol_Error_Text));
        }

        for (final ITool tool : config.getToolChain().getToolsBySuperClassId(toolId)) {
            final IOption option = tool.getOptionBySuperClassId(linkedAdditionalObjectPathOptionId);
            if (option != null) {
                final Set<String> linkedAdditionalObjectPathSet = new HashSet<>(Arrays.asList(option.getUserObjects()));
                if (!remove) {
                    linkedAdditionalObjectPathSet.addAll(linkedAdditionalObjectCol);
                } else {
                    linkedAdditionalObjectPathSet.removeAll(linkedAdditionalObjectCol);
                }

                ManagedBuildManager.setOption(config, tool, option,
                        linkedAdditionalObjectPathSet.toArray(new String[linkedAdditionalObjectPathSet.size()]));
            }
        }
    }

    /**
     * Adds objects to the C linker for C projects, and to both the C and the C++ linkers for C++
     * projects. The private helper is only ever called with remove set to false.
     */
    public static void addLinkedAdditionalObjectPaths(IConfiguration config, Collection<String> linkedAdditionalObjectCol)
            throws CoreException, BuildException {
        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {
            setLinkedAdditionalObjectPaths(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerAdditionalobjectsId(),
                    linkedAdditionalObjectCol, false);
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {
            setLinkedAdditionalObjectPaths(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerAdditionalobjectsId(),
                    linkedAdditionalObjectCol, false);
            setLinkedAdditionalObjectPaths(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerAdditionalobjectsId(),
                    linkedAdditionalObjectCol, false);
        }
    }

    /**
     * Calls setExcludedPath for each path in list order. Each call rewrites the configuration's
     * source entries, so later paths build on the result of earlier ones.
     */
    private static void setExcludedPaths(IConfiguration config, List<IPath> excludeList, boolean remove) throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (excludeList == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullExcludeCol_Error_Text));
        }

        for (final IPath path : excludeList) {
            setExcludedPath(config, path, remove);
        }
    }

    /**
     * CDataUtil.setExcluded builds new source entries with the path excluded, or included again
     * when remove is true. The folder flag comes from the workspace, so a path that does not
     * exist, or that names a file, is handled as a file.
     */
    private static void setExcludedPath(IConfiguration config, IPath path, boolean remove) throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (path == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullExcludeResource_Error_Text));
        }

        final IProject project = (IProject) config.getManagedProject().getOwner();
        final ICSourceEntry[] newEntries = CDataUtil.setExcluded(path, (project.findMember(path) instanceof IFolder), !remove, config.getSourceEntries());
        config.setSourceEntries(newEntries);
    }

    private static void setExcludedPaths(IConfiguration config, Collection<String> excludeCol, boolean remove) throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (excludeCol == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullExcludeCol_Error_Text));
        }

        final List<IPath> excludeResourceList = new ArrayList<>();
        for (final String fileName : excludeCol) {
            final File file = new File(fileName);

            // File and Path.fromOSString accept the running OS's separators. setExcludedPath then
            // resolves the resulting path against the project.
            final IPath location = Path.fromOSString(file.getPath());
            excludeResourceList.add(location);
        }

        setExcludedPaths(config, excludeResourceList, remove);
    }

    private static void setExcludedPaths(IProject project, Collection<String> excludeCol, boolean remove) throws CoreException {
        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setExcludedPaths(config, excludeCol, remove);
        }

    }

    /**
     * The public exclusion methods below fix the remove flag and delegate to the list-building
     * helper.
     */
    public static void addExcludedPaths(IConfiguration config, Collection<String> excludeCol) throws CoreException {
        setExcludedPaths(config, excludeCol, false);
    }

    public static void addExcludedPaths(IProject project, Collection<String> excludeCol) throws CoreException {

        setExcludedPaths(project, excludeCol, false);
    }

    public static void removeExcludedPaths(IConfiguration config, Collection<String> excludeCol) throws CoreException {

        setExcludedPaths(config, excludeCol, true);
    }

    public static void removeExcludedPaths(IProject project, Collection<String> excludeCol) throws CoreException {

        setExcludedPaths(project, excludeCol, true);
    }

    /**
     * Turns folder names into source entries and merges them into the configuration's list.
     * compressEntryFolder first collapses the names, so several folders under one top-level folder
     * become one entry for that top-level folder. Each folder becomes a CSourceEntry with no
     * exclusions and zero flags, normalised by CDataUtil.adjustEntries against the project.
     */
    private static void setSourceEntries(IConfiguration config, Set<String> entryFolderSet, boolean remove) throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        Set<String> entryFolderCompressedSet = compressEntryFolder(entryFolderSet);
        final IProject project = (IProject) config.getManagedProject().getOwner();

        Set<IFolder> entryIFolderSet = new HashSet<>();
        for (String entryFolder : entryFolderCompressedSet) {
            IFolder folder = project.getFolder(entryFolder);
            if (folder == null) {
                throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                        UiMessages.BuildSetup_NullSourceEntriesFolder_Error_Text));
            }
            entryIFolderSet.add(folder);
        }

        Set<ICSourceEntry> newSourceEntrySet = new HashSet<>();
        for (IFolder folder : entryIFolderSet) {
            newSourceEntrySet.add(CDataUtil.adjustEntries(new ICSourceEntry[] { new CSourceEntry(folder, null, 0) }, false,
                    project)[0]);
        }

        // Entries with an empty name are left out of the rebuilt list, so a project-root entry
        // disappears whenever this method runs, in add mode as well as in remove mode.
        Set<ICSourceEntry> currentSourceEntrySet = new HashSet<>();
        for (ICSourceEntry srcEntry : Arrays.asList(config.getSourceEntries())) {
            if (!srcEntry.getName().isEmpty()) {
                currentSourceEntrySet.add(srcEntry);
            }
        }

        Set<ICSourceEntry> sourceEntrySet = new HashSet<>();
        if (!remove) {
            sourceEntrySet.addAll(currentSourceEntrySet);

            // On add, a new entry is skipped when an existing entry has the same full path, so
            // existing entries keep their own exclusions and flags.
            for (final ICSourceEntry entry : newSourceEntrySet) {

                if (!currentSourceEntrySet.stream().anyMatch(e -> e.getFullPath().equals(entry.getFullPath()))) {
                    sourceEntrySet.add(entry);
                }
            }
        } else {
            // On remove, entries are dropped by equality with the freshly built entries, not by
            // path alone.
            sourceEntrySet.addAll(currentSourceEntrySet);
            sourceEntrySet.removeAll(newSourceEntrySet);
        }

        sourceEntrySet.remove(null); // just to be sure there is not a null entry
        config.setSourceEntries(sourceEntrySet.toArray(new ICSourceEntry[sourceEntrySet.size()]));
    }

    private static void setSourceEntries(IProject project, Set<String> entryFolderSet, boolean remove) throws CoreException {
        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
            setSourceEntries(config, entryFolderSet, remove);
        }
    }

    /**
     * The public source-entry methods below fix the remove flag and delegate to the configuration
     * or project helper.
     */
    public static void addSourceEntries(IConfiguration config, Set<String> entryFolderSet) throws CoreException {

        setSourceEntries(config, entryFolderSet, false);
    }

    public static void addSourceEntries(IProject project, Set<String> entryFolderSet) throws CoreException {

        setSourceEntries(project, entryFolderSet, false);
    }

    public static void removeSourceEntries(IConfiguration config, Set<String> entryFolderSet) throws CoreException {

        setSourceEntries(config, entryFolderSet, true);
    }

    public static void removeSourceEntries(IProject project, Set<String> entryFolderSet) throws CoreException {

        setSourceEntries(project, entryFolderSet, true);
    }

    /**
     * Works on the editable builder; a configuration without one is left unchanged.
     */
    public static void setManagedMakefile(IConfiguration config, boolean isManagedMakefile) throws CoreException {
        final IBuilder bld = config.getEditableBuilder();
        if (bld != null) {
            bld.setManagedBuildOn(isManagedMakefile);
        }
    }

    /**
     * For each scanner-discovery context of the configuration, sets auto-discovery, makes the
     * specsFile provider's run command start with the toolchain prefix, and saves that context's
     * info. A failed save is logged and rethrown, so later contexts are not processed.
     */
    public static void setScannerDiscovery(IConfiguration config, boolean isAutoDiscoveryEnabled)
            throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        final IProject project = (IProject) config.getManagedProject().getOwner();

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final ICfgScannerConfigBuilderInfo2Set cbi = CfgScannerConfigProfileManager.getCfgScannerConfigBuildInfo(config);

        final String prefix = ToolChainHelper.getToolChainInfo(config).getPrefix();

        Map<CfgInfoContext, IScannerConfigBuilderInfo2> map = cbi.getInfoMap();
        for (CfgInfoContext cfgInfoContext : map.keySet()) {
            IScannerConfigBuilderInfo2 bi = map.get(cfgInfoContext);
            bi.setAutoDiscoveryEnabled(isAutoDiscoveryEnabled);

            final String providerId = "specsFile"; //$NON-NLS-1$
            String runCommand = bi.getProviderRunCommand(providerId);
            // A command that already contains the prefix is kept. Otherwise the text up to and
            // including the last "-" is dropped and the prefix is added in front. For example,
            // with prefix "p-", "x-gcc" becomes "p-gcc" and "gcc" becomes "p-gcc".
            if ((runCommand != null) && !runCommand.contains(prefix)) {
                if (runCommand.contains("-")) { //$NON-NLS-1$
                    runCommand = runCommand.substring(runCommand.lastIndexOf("-") + 1); //$NON-NLS-1$
                }
                bi.setProviderRunCommand(providerId, prefix + runCommand);
            }

            try {
                bi.save();
            } catch (CoreException e) {
                MCULoggerPlugin.logException(MCUBuildPlugin.getUniqueIdentifier(), e);
                throw e;
            }
        }

    }

    /**
     * Creates one configuration in the project's CDT description. The project type comes from the
     * build type and toolchain id, and the base configuration is chosen by type and debug flag.
     * The new configuration is cloned from that base and named; then the first debug configuration
     * in the description is made active, and the description is stored. Without incremental, all
     * existing configurations are removed first, so the project ends with only the new one.
     */
    public static void addBuildConfiguration(IProject cdtProject, BuildType type, String configName, boolean isDebug,
            IToolChainInfo tcInfo, boolean incremental) throws CoreException, BuildException {

        // A project whose language is null is rejected before its description is touched.
        if (ProjectUtilities.getProjectLanguage(cdtProject) == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NonCdtProject_Error_Text));
        }

        ICProjectDescriptionManager mngr = CoreModel.getDefault().getProjectDescriptionManager();
        // The description is requested writable (true), because configurations are removed and
        // added before setProjectDescription stores it.
        ICProjectDescription description = mngr.getProjectDescription(cdtProject, true);

        if (description == null) {
            description = mngr.createProjectDescription(cdtProject, false);
        } else {
            if (!incremental) {
                for (ICConfigurationDescription cfgDes : description.getConfigurations()) {
                    description.removeConfiguration(cfgDes);
                }
            }
        }

        ManagedProject mProj = new ManagedProject(description);

        // The toolchain's base id picks the extension toolchain, and the build type's project-type
        // id picks the project type; the configurations are those the extensions define for that
        // pair.
        IConfiguration[] configs = ManagedBuildManager.getExtensionConfigurations(
                ManagedBuildManager.getExtensionToolChain(tcInfo.getBaseId()), ManagedBuildManager.getProjectType(type.getId(tcInfo.getId())));

        // Returns null when no extension configuration matches; addConfig then throws.
        Configuration baseConfig = getBaseConfiguration(configs, type, isDebug, tcInfo);

        addConfig(baseConfig, mProj, description, configName, tcInfo);

        setActiveProjectConfiguration(description);

        mngr.setProjectDescription(cdtProject, description, true, null);
    }

    /**
     * Stops at the first configuration that throws; the configurations before it are already
     * updated.
     */
    public static void setToolchain(IConfiguration[] configs, IToolChainInfo tcInfo) throws CoreException {

        for (IConfiguration config : configs) {
            setToolchain(config, tcInfo);
        }
    }

    /**
     * Writes the toolchain's fully qualified id into the toolchain selection option. For a
     * workspace-configured toolchain, the legacy default option is also set to true when
     * ToolChainHelper reports the legacy option as set.
     */
    public static void setToolchain(IConfiguration config, IToolChainInfo tcInfo) throws CoreException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (tcInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullInToolchain_Error_Text));
        }

        final IToolChain toolchain = config.getToolChain();
        final IOption option = toolchain.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.gnu.managedbuild.option.toolchain"); //$NON-NLS-1$

        ManagedBuildManager.setOption(config, toolchain, option, tcInfo.getFullQualifiedId());

        if (tcInfo instanceof WorkspaceConfiguredToolChainInfo) {
            if (ToolChainHelper.isLegacyToolChainOptionSet(config)) {
                IOption legacyOption = toolchain.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.default"); //$NON-NLS-1$
                ManagedBuildManager.setOption(config, toolchain, legacyOption, true);
            }
        }
    }

    /**
     * Activates the first configuration whose buildType property is the debug build type and stops
     * there. If none has it, the active configuration is unchanged. The change stays in the
     * description until the description is stored.
     */
    public static void setActiveProjectConfiguration(ICProjectDescription description) throws CoreException {
        for (ICConfigurationDescription icconfDesc : description.getConfigurations()) {
            IBuildObjectProperties buildProperties = ManagedBuildManager.getConfigurationForDescription(icconfDesc).getBuildProperties();
            final IBuildProperty buildProperty = buildProperties.getProperty("org.eclipse.cdt.build.core.buildType"); //$NON-NLS-1$

            if (buildProperty != null && "org.eclipse.cdt.build.core.buildType.debug".equals(buildProperty.getValue().getId())) { //$NON-NLS-1$
                icconfDesc.setActive();
                break;
            }
        }
    }

    /**
     * Clones the base configuration under a child id and creates its entry in the description
     * through the managed-build data provider. It then links the two, exports the artefact info,
     * and applies the name, the managed project's default artefact name and the toolchain option.
     */
    public static Configuration addConfig(Configuration baseConfig, ManagedProject mProj, ICProjectDescription description, String configName,
            IToolChainInfo tcInfo) throws CoreException {

        if (baseConfig == null) {
            throw new CoreException(
                    new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(), UiMessages.BuildSetup_ConfigurationRef_Error_Text));
        }

        String id = ManagedBuildManager.calculateChildId(baseConfig.getId(), null);
        Configuration config = new Configuration(mProj, baseConfig, id, false, true);
        ICConfigurationDescription cfgDes = description
                .createConfiguration(ManagedBuildManager.CFG_DATA_PROVIDER_ID, config.getConfigurationData());
        config.setConfigurationDescription(cfgDes);
        config.exportArtifactInfo();
        config.setName(configName);
        config.setArtifactName(mProj.getDefaultArtifactName());
        setToolchain(config, tcInfo);

        return config;
    }

    /**
     * Compares each extension configuration's base id with one of the toolchain's four config ids,
     * chosen by executable or library and by debug or release. When several match, the last one
     * wins; when none matches, the result is null. Any configuration that is not a Configuration
     * makes the whole call throw, even after a match has been found.
     */
    public static Configuration getBaseConfiguration(IConfiguration[] configs, BuildType type, boolean isDebugConfiguration,
            IToolChainInfo tcInfo) throws CoreException, BuildException {

        Configuration baseConfig = null;

        for (final IConfiguration config : configs) {
            if (!(config instanceof Configuration)) {
                throw new CoreException(
                        new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(), UiMessages.BuildSetup_ConfigurationRef_Error_Text));
            }

            switch (type) {
                case Executable:
                    if (isDebugConfiguration && tcInfo.getMcuConfigExeDebugId().equals(config.getBaseId())) {
                        baseConfig = (Configuration) config;
                    } else if (!isDebugConfiguration && tcInfo.getMcuConfigExeReleaseId().equals(config.getBaseId())) {
                        baseConfig = (Configuration) config;
                    }
                    break;
                case StaticLibrary:
                    if (isDebugConfiguration && tcInfo.getMcuConfigLibDebugId().equals(config.getBaseId())) {
                        baseConfig = (Configuration) config;
                    } else if (!isDebugConfiguration && tcInfo.getMcuConfigLibReleaseId().equals(config.getBaseId())) {
                        baseConfig = (Configuration) config;
                    }
                    break;
                default:
                    break;
            }
        }
        return baseConfig;
    }

    /**
     * Returns without change when isMArchitecture is false. Otherwise sets the secure option to
     * true on the first C compiler and, in C++ projects, on the first C++ compiler.
     */
    public static void setSecureMode(IConfiguration config, ArmArchitecture armArchitecture) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if (!armArchitecture.isMArchitecture()) {
            return;
        }

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        final IToolChain toolchain = config.getToolChain();
        final Collection<ITool> toolsC = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCCompilerId()));
        if (toolsC.size() > 0) {
            final ITool toolC = toolsC.iterator().next();
            final IOption option = toolC.getOptionBySuperClassId(tcInfo.getToolCCompilerSecureId());
            if (option != null) {
                ManagedBuildManager.setOption(config, toolC, option, true);
            }
        }

        if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(config))) {
            final Collection<ITool> toolsCPP = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCppCompilerId()));

            if (toolsCPP.size() > 0) {
                final ITool toolCPP = toolsCPP.iterator().next();
                final IOption option = toolCPP.getOptionBySuperClassId(tcInfo.getToolCppCompilerSecureId());
                if (option != null) {
                    ManagedBuildManager.setOption(config, toolCPP, option, true);
                }
            }
        }
    }

    /**
     * Writes the library name into the secure-library generator option of each matching linker
     * tool. A null or empty name throws before any tool is visited.
     */
    private static void setSecureLibrary(IConfiguration config, String toolId, String linkerSecureLibraryGeneratorId, String secureLibrary)
            throws CoreException, BuildException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if ((secureLibrary != null) && !secureLibrary.isEmpty()) {
            for (final ITool tool : config.getToolChain().getToolsBySuperClassId(toolId)) {
                final IOption option = tool.getOptionBySuperClassId(linkerSecureLibraryGeneratorId);
                if (option != null) {
                    ManagedBuildManager.setOption(config, tool, option, secureLibrary);
                }
            }
        } else {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullSecureLibrary_Error_Text));
        }
    }

    /**
     * C projects update the C linker; C++ projects update both the C and the C++ linkers with the
     * same library name.
     */
    public static void setSecureLibrary(IConfiguration config, String secureLibrary) throws CoreException, BuildException {

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {
            setSecureLibrary(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerSecureLibraryGeneratorId(), secureLibrary);
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {
            setSecureLibrary(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerSecureLibraryGeneratorId(), secureLibrary);
            setSecureLibrary(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerSecureLibraryGeneratorId(), secureLibrary);
        }
    }

    /**
     * Writes a non-empty defaults string into the toolchain's defaults option; getDefaults reads
     * it back raw. A null or empty string throws.
     */
    public static void setDefaults(IConfiguration config, String defaults) throws CoreException, BuildException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if ((defaults != null) && !defaults.isEmpty()) {
            final IToolChain toolchain = config.getToolChain();
            final IOption option = toolchain.getOptionBySuperClassId(ToolChainHelper.getToolChainInfo(config).getBuildOptionDefaultsId());
            ManagedBuildManager.setOption(config, toolchain, option, defaults);
        } else {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullDefaults_Error_Text));
        }
    }

    public static void setDefaults(IProject project, String defaults) throws CoreException, BuildException {

        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullProject_Error_Text));
        }

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullBuildInfo_Error_Text));
        }

        for (final IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            setDefaults(config, defaults);
        }
    }

    /**
     * Get the value of the un-resolved build attribute
     *
     * @param config The Cdt Configuration descritpion
     * @param id The id of the IOption build attribute to get the value
     * @return The un-resolved build attribute
     * @throws BuildException
     */
    private static String getUnResolvedBuildAttribute(IConfiguration config, String id) throws BuildException {

        // Returns the option's raw string with macros left in place; getResolvedBuildAttribute is
        // the resolving counterpart.
        final IToolChain toolchain = config.getToolChain();
        final IOption option = toolchain.getOptionBySuperClassId(id);
        return option.getStringValue();

    }

    /**
     * Get the value of the resolved build attribute
     *
     * @param config The Cdt Configuration descritpion
     * @param id The id of the IOption build attribute to get the value
     * @return The resolved build attribute
     * @throws BuildException
     * @throws BuildMacroException
     */
    private static String getResolvedBuildAttribute(IConfiguration config, String id) throws BuildException, BuildMacroException {

        final IToolChain toolchain = config.getToolChain();
        final IOption option = toolchain.getOptionBySuperClassId(id);

        // Same resolveValue call as in getLinkScript: unknown macros become empty strings and list
        // values are joined with spaces.
        return ManagedBuildManager.getBuildMacroProvider().resolveValue(option.getStringValue(), "", " ", //$NON-NLS-1$ //$NON-NLS-2$
                IBuildMacroProvider.CONTEXT_CONFIGURATION, config);
    }

    /**
     * Works only when ToolChainHelper.isArmBareToolchainIntegration reports true for the
     * configuration. Otherwise, and for a null configuration, returns null. The board is looked up
     * by the raw option string written by setBoard.
     */
    public static Board getBoard(IConfiguration config) throws BuildException {

        if (config != null) {
            if (ToolChainHelper.isArmBareToolchainIntegration(config)) {
                String optionId = ToolChainHelper.getToolChainInfo(config).getBuildOptionBoardId();
                return MCUProductDbResources.getInstance().getBoard(getUnResolvedBuildAttribute(config, optionId));
            }
        }

        return null;
    }

    /**
     * Like getBoard, but lower-cases the raw MCU option before the product-database lookup; for
     * example, a stored "ABC123" is looked up as "abc123".
     */
    public static Mcu getMcu(IConfiguration config) throws BuildException {
        if (config != null) {
            if (ToolChainHelper.isArmBareToolchainIntegration(config)) {
                String optionId = ToolChainHelper.getToolChainInfo(config).getBuildOptionMcuId();
                return MCUProductDbResources.getInstance().getMcu(getUnResolvedBuildAttribute(config, optionId).toLowerCase());
            }
        }
        return null;
    }

    /**
     * Reads the CPU and core ids written by setCore, then walks from MCU to CPU to core in the
     * product database. A missing link at any step, or a BuildException, gives null instead of an
     * exception.
     */
    public static Core getCore(IConfiguration config) throws BuildException {

        String cpuId = "0";
        String coreId = "0";

        try {

            final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
            cpuId = getUnResolvedBuildAttribute(config, tcInfo.getBuildOptionCpuId());
            coreId = getUnResolvedBuildAttribute(config, tcInfo.getBuildOptionCoreId());

            Mcu mcu = getMcu(config);
            if (mcu == null) {
                return null;
            }

            Cpu cpu = mcu.getCpu(cpuId);
            if (cpu == null) {
                return null;
            }
            return cpu.getCore(coreId);

        } catch (BuildException e) {
            return null;
        }
    }

    /**
     * Returns the raw value written by setDefaults, with macros left unresolved.
     */
    public static String getDefaults(IConfiguration config) throws BuildException {

        return getUnResolvedBuildAttribute(config, ToolChainHelper.getToolChainInfo(config).getBuildOptionDefaultsId());
    }

    /**
     * Gathers the four base configuration ids (executable and library, debug and release) of each
     * registered toolchain. The set drops ids shared between toolchains, and the array has no
     * defined order.
     */
    public static String[] getCubeIDEBuildConfigIds() {
        final HashSet<String> ids = new HashSet<>();
        for (IToolChainInfo tcInfo : ToolChainRegistry.getInstance().getToolChains()) {
            ids.add(tcInfo.getMcuConfigExeDebugId());
            ids.add(tcInfo.getMcuConfigExeReleaseId());
            ids.add(tcInfo.getMcuConfigLibDebugId());
            ids.add(tcInfo.getMcuConfigLibReleaseId());
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * True when the configuration's base id is a known id optionally followed by numeric segments.
     * For example, id "a.b" matches "a.b" and "a.b.12.3" but not "a.b.x". A null configuration
     * gives false.
     */
    public static boolean isCubeIDEBuildConfiguration(IConfiguration config) {

        if (config != null) {
            final String needle = config.getBaseId();
            return Arrays.stream(getCubeIDEBuildConfigIds())
                    .anyMatch(id -> Pattern.matches(id + "(\\.[0-9]+)*", needle)); //$NON-NLS-1$
        }

        return false;
    }

    /**
     * Converts the description to its managed configuration and defers to the other overload,
     * which returns false if the lookup gives null.
     */
    public static boolean isCubeIDEBuildConfiguration(ICConfigurationDescription configDescription) {

        return BuildSetupUtilities.isCubeIDEBuildConfiguration(ManagedBuildManager.getConfigurationForDescription(configDescription));
    }

    /**
     * Normalises separators, then replaces the names that share a first segment with that segment
     * alone. For example, {"Core/Src", "Core/Inc", "Drivers/X"} gives {"Core", "Drivers/X"},
     * because "Core" occurs twice and "Drivers" once. Empty names are skipped in both passes and
     * never reach the result.
     */
    private static Set<String> compressEntryFolder(Set<String> entryFolderSet) {
        Set<String> normalizedSet = new HashSet<>();
        for (String path : entryFolderSet) {
            normalizedSet.add(separatorsToUnix(path));
        }

        Map<String, Integer> elemsMap = new HashMap<>();
        for (String path : normalizedSet) {
            if (path.isEmpty()) {
                continue;
            }
            String elem = path.split(Pattern.quote("/"))[0]; //$NON-NLS-1$
            int count = 1;
            if (elemsMap.containsKey(elem)) {
                count = elemsMap.get(elem) + count;
            }
            elemsMap.put(elem, count);
        }

        Set<String> newEntryFolderSet = new HashSet<>();
        for (String path : normalizedSet) {
            if (path.isEmpty()) {
                continue;
            }
            String newEntry = path;
            String elem = path.split(Pattern.quote("/"))[0]; //$NON-NLS-1$
            // A first segment counted two or more times replaces the name; a name whose first
            // segment is unique is kept whole.
            if (elemsMap.get(elem) > 1) {
                newEntry = elem;
            }
            newEntryFolderSet.add(newEntry);
        }

        return newEntryFolderSet;
    }

    /**
     * Returns an unordered set of the project's configurations. A project without managed build
     * info gives an empty set.
     */
    public static Collection<IConfiguration> getConfigs(IProject project) throws BuildException {
        final Set<IConfiguration> configSet = new HashSet<>();

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

        if (buildInfo != null) {
            configSet.addAll(Arrays.asList(buildInfo.getManagedProject().getConfigurations()));
        }

        return configSet;
    }

    /**
     * Keeps the configurations whose core, read back through getCore, equals the mode's core. A
     * configuration whose core cannot be resolved gives null and is left out when the mode's core
     * is non-null.
     */
    public static Collection<IConfiguration> getConfigs(IProject project, CpuCoreMode coreMode) throws BuildException {
        final Set<IConfiguration> configSet = new HashSet<>();

        final IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);

        if (buildInfo != null) {
            for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {
                if (coreMode.getCore().equals(BuildSetupUtilities.getCore(config))) {
                    configSet.addAll(Arrays.asList(config));
                }
            }
        }

        return configSet;
    }

    /**
     * Copies C settings onto their C++ counterparts in two stages. First, for each configuration,
     * each sibling option pair named by the toolchain info is copied by value type from the first
     * C linker tool to the first C++ linker tool, and the build info is saved. Second, for each
     * configuration in the description, the C language setting's include paths, macros, library
     * files and library paths replace the C++ ones, and C++ macro files are cleared. The
     * description is then stored, the project refreshed and the duration logged.
     */
    public static void convertToCpp(IProject project) throws CoreException, BuildException {
        long begin = System.currentTimeMillis();

        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return;
        }
        for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
            final Collection<ITool> toolsC = Arrays.asList(config.getToolsBySuperClassId(tcInfo.getToolCLinkerId()));
            final Collection<ITool> toolsCpp = Arrays.asList(config.getToolsBySuperClassId(tcInfo.getToolCppLinkerId()));

            // A configuration that lacks either linker tool is skipped silently.
            if (toolsC.size() > 0 && toolsCpp.size() > 0) {
                final ITool toolC = toolsC.iterator().next();
                final ITool toolCpp = toolsCpp.iterator().next();

                tcInfo.getCCppSiblings().forEach((cId, cppId) -> {
                    IOption optC = toolC.getOptionBySuperClassId(cId.get());
                    IOption optCpp = toolCpp.getOptionBySuperClassId(cppId.get());
                    // This return ends only the lambda call for this pair; the remaining pairs are
                    // still copied.
                    if ((optC == null) || (optCpp == null)) {
                        return;
                    }
                    try {
                        switch (optC.getValueType()) {
                            case IOption.BOOLEAN:
                                ManagedBuildManager.setOption(config, toolCpp, optCpp, optC.getBooleanValue());
                                break;
                            case IOption.STRING:
                            case IOption.ENUMERATED:
                            case IOption.TREE:
                                ManagedBuildManager.setOption(config, toolCpp, optCpp, optC.getStringValue());
                                break;
                            case IOption.STRING_LIST:
                            case IOption.INCLUDE_PATH:
                            case IOption.PREPROCESSOR_SYMBOLS:
                            case IOption.LIBRARIES:
                            case IOption.LIBRARY_PATHS:
                            case IOption.LIBRARY_FILES:
                            case IOption.OBJECTS:
                            case IOption.INCLUDE_FILES:
                            case IOption.MACRO_FILES:
                            case IOption.UNDEF_INCLUDE_PATH:
                            case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
                            case IOption.UNDEF_INCLUDE_FILES:
                            case IOption.UNDEF_LIBRARY_PATHS:
                            case IOption.UNDEF_LIBRARY_FILES:
                            case IOption.UNDEF_MACRO_FILES:
                                // Each list-valued type is read as a List of strings and written
                                // back as a String array.
                                List<String> list = (List) optC.getValue();
                                ManagedBuildManager.setOption(config, toolCpp, optCpp, list.toArray(new String[list.size()]));
                                break;
                            default:
                                // An unsupported value type is logged and skipped, and the
                                // conversion carries on with the next pair.
                                MCULoggerPlugin.logException(MCUBuildPlugin.getUniqueIdentifier(),
                                        new Exception("Unsupported value type " + optC.getValueType())); //$NON-NLS-1$
                        }
                    } catch (BuildException e1) {
                        MCULoggerPlugin.logException(MCUBuildPlugin.getUniqueIdentifier(), e1);
                    }
                });
            }
        }
        // The option changes are saved before the language settings are edited through a freshly
        // read project description.
        ManagedBuildManager.saveBuildInfo(project, true);

        ICProjectDescription cdesc = CoreModel.getDefault().getProjectDescription(project);
        for (ICConfigurationDescription conf : cdesc.getConfigurations()) {
            ICLanguageSetting clang = getLanguageSetting(conf, MCUBuildConstants.C_LAND_ID);

            List<ICLanguageSettingEntry> projectIncludePaths = clang.getSettingEntriesList(ICLanguageSettingEntry.INCLUDE_PATH);
            List<ICLanguageSettingEntry> listMacro = clang.getSettingEntriesList(ICLanguageSettingEntry.MACRO);
            List<ICLanguageSettingEntry> listLibFile = clang.getSettingEntriesList(ICLanguageSettingEntry.LIBRARY_FILE);
            List<ICLanguageSettingEntry> listLibPath = clang.getSettingEntriesList(ICLanguageSettingEntry.LIBRARY_PATH);

            ICLanguageSetting cpplang = getLanguageSetting(conf, MCUBuildConstants.CPP_LAND_ID);

            if (cpplang != null) {

                if (projectIncludePaths != null) {
                    cpplang.setSettingEntries(ICLanguageSettingEntry.INCLUDE_PATH, projectIncludePaths);
                }

                if (listMacro != null) {
                    cpplang.setSettingEntries(ICLanguageSettingEntry.MACRO, listMacro);
                }

                if (listLibFile != null) {
                    cpplang.setSettingEntries(ICLanguageSettingEntry.LIBRARY_FILE, listLibFile);
                }

                if (listLibPath != null) {
                    cpplang.setSettingEntries(ICLanguageSettingEntry.LIBRARY_PATH, listLibPath);
                }

                // C++ macro files are emptied in each configuration that has a C++ language
                // setting.
                cpplang.setSettingEntries(ICLanguageSettingEntry.MACRO_FILE, new ArrayList<>());
            }
        }
        CoreModel.getDefault().setProjectDescription(project, cdesc, true, null);
        try {
            // A failed refresh is only logged; the converted settings are already stored.
            project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
        } catch (CoreException e) {
            MCULoggerPlugin.logException(MCUBuildPlugin.getUniqueIdentifier(), e);
        }

        MCULoggerPlugin.logInfoMessage(MCUBuildPlugin.getUniqueIdentifier(),
                String.format("Converted project %s to C++ in %d (ms)", project.getName(), System.currentTimeMillis() - begin)); //$NON-NLS-1$
    }

    /**
     * Reverse of the option stage in convertToCpp: each sibling pair is copied from the first C++
     * linker tool to the first C linker tool, and any exception for a pair is logged. The
     * language-setting stage that follows matches convertToCpp's and copies the C entries onto the
     * C++ language setting.
     */
    public static void convertToC(IProject project) throws CoreException, BuildException {
        long begin = System.currentTimeMillis();

        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return;
        }
        for (IConfiguration config : buildInfo.getManagedProject().getConfigurations()) {

            final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);
            final Collection<ITool> toolsC = Arrays.asList(config.getToolsBySuperClassId(tcInfo.getToolCLinkerId()));
            final Collection<ITool> toolsCpp = Arrays.asList(config.getToolsBySuperClassId(tcInfo.getToolCppLinkerId()));

            if (toolsC.size() > 0 && toolsCpp.size() > 0) {
                final ITool toolC = toolsC.iterator().next();
                final ITool toolCpp = toolsCpp.iterator().next();

                tcInfo.getCCppSiblings().forEach((cId, cppId) -> {
                    IOption optC = toolC.getOptionBySuperClassId(cId.get());
                    IOption optCpp = toolCpp.getOptionBySuperClassId(cppId.get());
                    if ((optC == null) || (optCpp == null)) {
                        return;
                    }
                    try {
                        // The switch uses the C++ option's value type, because the C++ option is
                        // the source in this direction.
                        switch (optCpp.getValueType()) {
                            case IOption.BOOLEAN:
                                ManagedBuildManager.setOption(config, toolC, optC, optCpp.getBooleanValue());
                                break;
                            case IOption.STRING:
                            case IOption.ENUMERATED:
                            case IOption.TREE:
                                ManagedBuildManager.setOption(config, toolC, optC, optCpp.getStringValue());
                                break;
                            case IOption.STRING_LIST:
                            case IOption.INCLUDE_PATH:
                            case IOption.PREPROCESSOR_SYMBOLS:
                            case IOption.LIBRARIES:
                            case IOption.LIBRARY_PATHS:
                            case IOption.LIBRARY_FILES:
                            case IOption.OBJECTS:
                            case IOption.INCLUDE_FILES:
                            case IOption.MACRO_FILES:
                            case IOption.UNDEF_INCLUDE_PATH:
                            case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
                            case IOption.UNDEF_INCLUDE_FILES:
                            case IOption.UNDEF_LIBRARY_PATHS:
                            case IOption.UNDEF_LIBRARY_FILES:
                            case IOption.UNDEF_MACRO_FILES:
                                List<String> list = (List) optCpp.getValue();
                                ManagedBuildManager.setOption(config, toolC, optC, list.toArray(new String[list.size()]));
                                break;
                            default:
                                MCULoggerPlugin.logException(MCUBuildPlugin.getUniqueIdentifier(),
                                        new Exception("Unsupported value type " + optC.getValueType())); //$NON-NLS-1$
                        }
                    } catch (Exception e1) {
                        MCULoggerPlugin.logException(MCUBuildPlugin.getUniqueIdentifier(), e1);
                    }
                });
            }
        }
        ManagedBuildManager.saveBuildInfo(project, true);

        ICProjectDescription cdesc = CoreModel.getDefault().getProjectDescription(project);
        for (ICConfigurationDescription conf : cdesc.getConfigurations()) {
            ICLanguageSetting clang = getLanguageSetting(conf, MCUBuildConstants.C_LAND_ID);

            List<ICLanguageSettingEntry> projectIncludePaths = clang.getSettingEntriesList(ICLanguageSettingEntry.INCLUDE_PATH);
            List<ICLanguageSettingEntry> listMacro = clang.getSettingEntriesList(ICLanguageSettingEntry.MACRO);
            List<ICLanguageSettingEntry> listLibFile = clang.getSettingEntriesList(ICLanguageSettingEntry.LIBRARY_FILE);
            List<ICLanguageSettingEntry> listLibPath = clang.getSettingEntriesList(ICLanguageSettingEntry.LIBRARY_PATH);

            ICLanguageSetting cpplang = getLanguageSetting(conf, MCUBuildConstants.CPP_LAND_ID);

            if (cpplang != null) {

                if (projectIncludePaths != null) {
                    cpplang.setSettingEntries(ICLanguageSettingEntry.INCLUDE_PATH, projectIncludePaths);
                }

                if (listMacro != null) {
                    cpplang.setSettingEntries(ICLanguageSettingEntry.MACRO, listMacro);
                }

                if (listLibFile != null) {
                    cpplang.setSettingEntries(ICLanguageSettingEntry.LIBRARY_FILE, listLibFile);
                }

                if (listLibPath != null) {
                    cpplang.setSettingEntries(ICLanguageSettingEntry.LIBRARY_PATH, listLibPath);
                }

                cpplang.setSettingEntries(ICLanguageSettingEntry.MACRO_FILE, new ArrayList<>());
            }
        }
        CoreModel.getDefault().setProjectDescription(project, cdesc, true, null);
        try {
            project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
        } catch (CoreException e) {
            MCULoggerPlugin.logException(MCUBuildPlugin.getUniqueIdentifier(), e);
        }

        MCULoggerPlugin.logInfoMessage(MCUBuildPlugin.getUniqueIdentifier(),
                String.format("Converted project %s to C in %d (ms)", project.getName(), System.currentTimeMillis() - begin)); //$NON-NLS-1$
    }

    /**
     * Searches only the root folder description. Returns null when no language setting has the
     * given id.
     */
    private static ICLanguageSetting getLanguageSetting(ICConfigurationDescription conf, String langSettingId) {
        ICFolderDescription folderDescription = conf.getRootFolderDescription();
        ICLanguageSetting[] languageSettings = folderDescription.getLanguageSettings();

        for (ICLanguageSetting langSetting : languageSettings) {
            if (langSetting.getLanguageId() != null && langSetting.getLanguageId().equals(langSettingId)) {
                return langSetting;
            }
        }
        return null;
    }

    /**
     * Returns the selected enumerated value id of the optimisation option: from the first C
     * compiler for C projects, or the first C++ compiler for C++ projects. Returns null for other
     * languages, or when the tool or the option is missing.
     */
    public static String getOptimization(IConfiguration config) throws CoreException, BuildException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        final IToolChain toolchain = config.getToolChain();

        final Collection<ITool> toolsC = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCCompilerId()));
        final Collection<ITool> toolsCPP = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCppCompilerId()));

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {

            if (toolsC.size() > 0) {
                final ITool toolC = toolsC.iterator().next();
                final IOption option = toolC.getOptionBySuperClassId(tcInfo.getToolCCompilerOptimizationlevelId());
                if (option != null) {

                    return option.getSelectedEnum();
                }
            }
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {

            if (toolsCPP.size() > 0) {
                final ITool toolCPP = toolsCPP.iterator().next();
                final IOption option = toolCPP.getOptionBySuperClassId(tcInfo.getToolCppCompilerOptimizationlevelId());

                if (option != null) {

                    return option.getSelectedEnum();
                }
            }
        }

        return null;

    }

    /**
     * Same lookup as getOptimization, applied to the language-standard option of the compiler for
     * the project language.
     */
    public static String getDialect(IConfiguration config) throws CoreException, BuildException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        final IProject project = (IProject) config.getManagedProject().getOwner();

        final IToolChainInfo tcInfo = ToolChainHelper.getToolChainInfo(config);

        final IToolChain toolchain = config.getToolChain();

        final Collection<ITool> toolsC = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCCompilerId()));
        final Collection<ITool> toolsCPP = Arrays.asList(toolchain.getToolsBySuperClassId(tcInfo.getToolCppCompilerId()));

        if (ProjectLanguageEnum.C.equals(ProjectUtilities.getProjectLanguage(project))) {

            if (toolsC.size() > 0) {
                final ITool toolC = toolsC.iterator().next();
                final IOption option = toolC.getOptionBySuperClassId(tcInfo.getToolCCompilerLanguagestandardId());
                if (option != null) {

                    return option.getSelectedEnum();
                }
            }
        } else if (ProjectLanguageEnum.CPP.equals(ProjectUtilities.getProjectLanguage(project))) {

            if (toolsCPP.size() > 0) {
                final ITool toolCPP = toolsCPP.iterator().next();
                final IOption option = toolCPP.getOptionBySuperClassId(tcInfo.getToolCppCompilerLanguagestandardId());

                if (option != null) {

                    return option.getSelectedEnum();
                }
            }
        }
        return null;
    }

    /**
     * Reports the builder's parallel flag, which setInfoParallelBuild turns on; a configuration
     * without a builder gives false.
     */
    public static boolean isParallelBuildEnabled(IConfiguration config) throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        final IBuilder bld = config.getBuilder();
        if (bld != null) {
            return bld.isParallelBuildOn();
        }

        return false;
    }

    /**
     * Merges a post-build command into the current one. If the current step is empty, it is set to
     * the new command; if it equals the new command, it is left unchanged. If it contains the
     * non-empty old command, each occurrence is replaced by the new one. Otherwise the new command
     * is appended after " & " on Windows and " ; " elsewhere; for example, "a" plus "b" gives "a ;
     * b" on Linux.
     */
    public static void setPostBuildCmd(IConfiguration config, String newTPCPostBuildCmd, String oldTPCPostBuildCmd) throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        String currentPostbuildCmd = config.getPostbuildStep();

        if (currentPostbuildCmd.isEmpty()) {

            config.setPostbuildStep(newTPCPostBuildCmd);
        } else {
            if (currentPostbuildCmd.equals(newTPCPostBuildCmd)) {
                currentPostbuildCmd = newTPCPostBuildCmd;
            } else if (currentPostbuildCmd.contains(oldTPCPostBuildCmd) && !oldTPCPostBuildCmd.isEmpty()) {
                currentPostbuildCmd = currentPostbuildCmd.replace(oldTPCPostBuildCmd, newTPCPostBuildCmd);
            } else {
                // The separator depends on the os.name of the machine that writes the step, not on
                // where the build later runs.
                if (System.getProperty("os.name").toLowerCase().startsWith("win")) { //$NON-NLS-1$ //$NON-NLS-2$
                    currentPostbuildCmd = currentPostbuildCmd + " & " + newTPCPostBuildCmd; //$NON-NLS-1$
                } else {
                    currentPostbuildCmd = currentPostbuildCmd + " ; " + newTPCPostBuildCmd; //$NON-NLS-1$
                }
            }
            config.setPostbuildStep(currentPostbuildCmd);
        }
    }

    /**
     * Switches on the hex or the binary conversion option. A null or empty format does nothing.
     */
    public static void setOutputFilesFormat(IConfiguration config, String outputFilesFormat) throws BuildException, CoreException {

        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        if ((outputFilesFormat != null) && !outputFilesFormat.isEmpty()) {

            final IToolChain toolchain = config.getToolChain();
            IOption option = null;

            // Only the exact strings ".hex" and ".bin" are recognised. Any other non-empty format
            // throws a CoreException with INFO severity rather than ERROR.
            switch (outputFilesFormat) {
                case ".hex": //$NON-NLS-1$
                    option = toolchain.getOptionBySuperClassId(ToolChainHelper.getToolChainInfo(config).getBuildOptionConverthexId());
                    break;
                case ".bin": //$NON-NLS-1$
                    option = toolchain.getOptionBySuperClassId(ToolChainHelper.getToolChainInfo(config).getBuildOptionConvertbinaryId());
                    break;
                default:
                    throw new CoreException(new Status(IStatus.INFO, MCUBuildPlugin.getUniqueIdentifier(),
                            "Output files format " + outputFilesFormat + " not managed automatically, should be set manually.")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Sets the chosen conversion option to true; the other conversion option keeps its
            // current value.
            ManagedBuildManager.setOption(config, toolchain, option, true);
        }
    }

    /**
     * Reads each map as a single pair of command and description: only the first key and its value
     * are used, and a null or empty map counts as two empty strings. The command is merged as in
     * setPostBuildCmd, stray separators are then trimmed, and the announcement text is merged on
     * its own afterwards.
     */
    public static void setPreBuildCmd(IConfiguration config, Map<String, String> newPreBuildCmdMap, Map<String, String> oldPreBuildCmdMap)
            throws CoreException {
        if (config == null) {
            throw new CoreException(new Status(IStatus.ERROR, MCUBuildPlugin.getUniqueIdentifier(),
                    UiMessages.BuildSetup_NullConfiguration_Error_Text));
        }

        String currentPrebuildCmd = config.getPrebuildStep();

        // On a map with several entries, keySet().iterator().next() takes whichever key the map's
        // iteration order gives first.
        String newPreBuildCmd = newPreBuildCmdMap == null || newPreBuildCmdMap.isEmpty() ? ""
                : newPreBuildCmdMap.keySet().iterator().next();
        String newPreBuildCmdDec = newPreBuildCmdMap == null || newPreBuildCmdMap.isEmpty() ? ""
                : newPreBuildCmdMap.get(newPreBuildCmdMap.keySet().iterator().next());

        String oldPreBuildCmd = oldPreBuildCmdMap == null || oldPreBuildCmdMap.isEmpty() ? ""
                : oldPreBuildCmdMap.keySet().iterator().next();
        String oldPreBuildCmdDec = oldPreBuildCmdMap == null || oldPreBuildCmdMap.isEmpty() ? ""
                : oldPreBuildCmdMap.get(oldPreBuildCmdMap.keySet().iterator().next());

        if (currentPrebuildCmd.isEmpty()) {
            config.setPrebuildStep(newPreBuildCmd);
        } else {
            if (currentPrebuildCmd.equals(newPreBuildCmd)) {
                currentPrebuildCmd = newPreBuildCmd;
            } else if (currentPrebuildCmd.contains(oldPreBuildCmd) && !oldPreBuildCmd.isEmpty()) {
                currentPrebuildCmd = currentPrebuildCmd.replace(oldPreBuildCmd, newPreBuildCmd);
            } else {
                if (System.getProperty("os.name").toLowerCase().startsWith("win")) { //$NON-NLS-1$ //$NON-NLS-2$
                    currentPrebuildCmd = currentPrebuildCmd + " & " + newPreBuildCmd; //$NON-NLS-1$
                } else {
                    currentPrebuildCmd = currentPrebuildCmd + " ; " + newPreBuildCmd; //$NON-NLS-1$
                }
            }

            // Drops one trailing separator and any whitespace after it. The greedy group keeps
            // everything before the last & or ;, so "a & " becomes "a ".
            Pattern pattern = Pattern.compile("(.*)[&;][\\s]*$", Pattern.DOTALL); //$NON-NLS-1$
            Matcher matcher = pattern.matcher(currentPrebuildCmd);
            if (matcher.find() && matcher.groupCount() > 0) {
                currentPrebuildCmd = matcher.group(1);
            }

            // Drops one leading separator together with the whitespace around it, so "; b" becomes
            // "b".
            pattern = Pattern.compile("^[\\s]*[&;][\\s]*(.*)", Pattern.DOTALL); //$NON-NLS-1$
            matcher = pattern.matcher(currentPrebuildCmd);
            if (matcher.find() && matcher.groupCount() > 0) {
                currentPrebuildCmd = matcher.group(1);
            }

            // Collapses a doubled separator. In "a & ; b" the match " & ; " is replaced by its
            // first part " & ", giving "a & b". Only the first match is examined, but
            // String.replace then replaces every occurrence of that exact text.
            pattern = Pattern.compile("([\\s]*[&;][\\s]+)[&;]+[\\s]*", Pattern.DOTALL); //$NON-NLS-1$
            matcher = pattern.matcher(currentPrebuildCmd);
            if (matcher.find() && matcher.groupCount() > 0) {
                currentPrebuildCmd = currentPrebuildCmd.replace(matcher.group(0), matcher.group(1));
            }
            config.setPrebuildStep(currentPrebuildCmd);
        }

        // Merges the announcement text. An empty current text takes the new text. If the current
        // text contains the non-empty old text, the old text and the whitespace before it are
        // replaced by a space and the new text; for example, "Build  old" becomes "Build new".
        // Otherwise a non-empty new text that is not yet present is appended after a space.
        String currentprebuildStepDesc = config.getPreannouncebuildStep();
        if (currentprebuildStepDesc.isEmpty()) {
            currentprebuildStepDesc = newPreBuildCmdDec;
        } else if (currentprebuildStepDesc.contains(oldPreBuildCmdDec) && !oldPreBuildCmdDec.isEmpty()) {
            currentprebuildStepDesc = currentprebuildStepDesc.replaceAll("[\\s]*" + Pattern.quote(oldPreBuildCmdDec), //$NON-NLS-1$
                    Matcher.quoteReplacement(" " + newPreBuildCmdDec)); //$NON-NLS-1$
        } else if (!newPreBuildCmdDec.isEmpty() && !currentprebuildStepDesc.contains(newPreBuildCmdDec)) {
            currentprebuildStepDesc = currentprebuildStepDesc + " " + newPreBuildCmdDec; //$NON-NLS-1$
        }
        config.setPreannouncebuildStep(currentprebuildStepDesc);
    }

}
