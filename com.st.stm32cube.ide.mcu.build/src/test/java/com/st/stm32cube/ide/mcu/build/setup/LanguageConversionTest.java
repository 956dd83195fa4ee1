/*
 * Tests converting a C executable project to C++ and back with convertToCpp and convertToC. Before
 * the conversion, the C linker gets a script and a library, and the active configuration's C
 * language setting gets an include entry. The test then checks that these reach the C++ linker and
 * the g++ language setting. Each conversion logs one INFO status with its duration, which
 * LoggedStatuses captures.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.build.LoggedStatuses;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;

import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class LanguageConversionTest {

    private final IToolChainInfo tcInfo = TestProjects.toolChain();

    /**
     * Finds the root folder's language setting with the given language id. orElseThrow fails the
     * test with NoSuchElementException when that language is missing.
     */
    private static ICLanguageSetting languageSetting(ICConfigurationDescription cfg, String languageId) {
        return Stream.of(cfg.getRootFolderDescription().getLanguageSettings()).filter(l -> l.getLanguageId().equals(languageId))
                .findFirst().orElseThrow();
    }

    @Test
    void carriesTheCLinkerOptionsAndLanguageSettingsToCppAndBack() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$
        BuildSetupUtilities.setLinkScript(config, "app.ld"); //$NON-NLS-1$
        // The library /d/lib/libfoo.a is stored as ":libfoo.a", the form later checked on the C++
        // linker.
        BuildSetupUtilities.addLinkedLibraryPaths(config, List.of("/d/lib/libfoo.a"), true); //$NON-NLS-1$
        ICConfigurationDescription cfg = CoreModel.getDefault().getProjectDescription(project).getActiveConfiguration();
        // An anonymous entry compares by identity, so the later assertEquals shows that this exact
        // entry instance arrives in the g++ setting.
        List<ICLanguageSettingEntry> includes = List.of(new ICLanguageSettingEntry() {
        });
        languageSetting(cfg, "org.eclipse.cdt.core.gcc").setSettingEntries(ICLanguageSettingEntry.INCLUDE_PATH, includes); //$NON-NLS-1$

        try (LoggedStatuses log = new LoggedStatuses()) {
            BuildSetupUtilities.convertToCpp(project);

            assertEquals("app.ld", TestProjects.value(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerScriptId())); //$NON-NLS-1$
            assertEquals(List.of(":libfoo.a"), //$NON-NLS-1$
                    TestProjects.value(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerLibrariesId()));
            assertEquals(Boolean.TRUE, TestProjects.value(config, tcInfo.getToolCppLinkerId(), tcInfo.getToolCppLinkerUseLinkerGroupId()));
            assertEquals(includes, languageSetting(cfg, "org.eclipse.cdt.core.g++") //$NON-NLS-1$
                    .getSettingEntriesList(ICLanguageSettingEntry.INCLUDE_PATH));

            // The script is changed on the C++ linker before converting back, so the C linker's
            // value must come from the C++ side.
            ManagedBuildManager.setOption(config, null, config.getToolsBySuperClassId(tcInfo.getToolCppLinkerId())[0]
                    .getOptionBySuperClassId(tcInfo.getToolCppLinkerScriptId()), "app_cpp.ld"); //$NON-NLS-1$
            BuildSetupUtilities.convertToC(project);
            assertEquals("app_cpp.ld", TestProjects.value(config, tcInfo.getToolCLinkerId(), tcInfo.getToolCLinkerScriptId())); //$NON-NLS-1$

            // There are exactly two INFO messages, in conversion order, each naming the project
            // and a millisecond count. The plus signs and parentheses are escaped because the
            // check uses a regular expression.
            List<String> infos = log.messages(IStatus.INFO);
            assertEquals(2, infos.size());
            assertTrue(infos.get(0).matches("Converted project " + project.getName() + " to C\\+\\+ in \\d+ \\(ms\\)"), infos.get(0)); //$NON-NLS-1$ //$NON-NLS-2$
            assertTrue(infos.get(1).matches("Converted project " + project.getName() + " to C in \\d+ \\(ms\\)"), infos.get(1)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
