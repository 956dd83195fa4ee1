/*
 * Checks how BuildSetupUtilities edits a configuration's CDT source entries. Adding folders
 * replaces the single entry of a new project, removing a folder drops only that entry, and
 * excluding a file stores a pattern on the entry that holds the file. The names helper reduces the
 * entries to a set, so the assertions ignore order.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.stm32cube.ide.mcu.build.UiMessages;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class SourceEntriesTest {

    /**
     * Collecting into a Set merges equal names, so two entries with the same name would pass as
     * one.
     */
    private static Set<String> names(IConfiguration config) {
        return Stream.of(config.getSourceEntries()).map(ICSourceEntry::getName).collect(Collectors.toSet());
    }

    @Test
    void replacesTheRootEntryByTheFoldersCollapsedToTheirFirstSegment() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Debug"); //$NON-NLS-1$
        // A new project starts with one entry whose name is empty; the addition below must replace
        // it rather than add beside it.
        assertEquals(Set.of(""), names(config)); //$NON-NLS-1$

        // Both separators are accepted: "Core/Src" and "Core\\Startup" both end up as "Core", and
        // "Drivers" stays as it is. "Middlewares/ST" is expected back whole, so not every path is
        // cut to its first segment.
        BuildSetupUtilities.addSourceEntries(project, Set.of("Core/Src", "Core\\Startup", "Drivers", "Middlewares/ST")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        assertEquals(Set.of("Core", "Drivers", "Middlewares/ST"), names(config)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Entries hold the folder's full workspace path, such as /pN/Drivers, and not a
        // project-relative one.
        assertEquals(project.getFolder("Drivers").getFullPath(), Stream.of(config.getSourceEntries()) //$NON-NLS-1$
                .filter(e -> e.getName().equals("Drivers")).findFirst().orElseThrow().getFullPath()); //$NON-NLS-1$

        BuildSetupUtilities.removeSourceEntries(project, Set.of("Drivers")); //$NON-NLS-1$
        assertEquals(Set.of("Core", "Middlewares/ST"), names(config)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    void excludesAFileFromItsFolderAndGivesItBack() throws Exception {
        IProject project = TestProjects.create(false, BuildType.Executable);
        IConfiguration config = TestProjects.config(project, "Release"); //$NON-NLS-1$
        // Release gets its entries through the configuration overload, so the project-level
        // exclusion below has to find the Core entry in this configuration.
        BuildSetupUtilities.addSourceEntries(config, Set.of("Core", "Drivers")); //$NON-NLS-1$ //$NON-NLS-2$

        BuildSetupUtilities.addExcludedPaths(project, List.of("Core/Src/syscalls.c")); //$NON-NLS-1$
        ICSourceEntry core = Stream.of(config.getSourceEntries()).filter(e -> e.getName().equals("Core")).findFirst().orElseThrow(); //$NON-NLS-1$
        // The pattern is relative to the entry that contains the file: "Core/Src/syscalls.c" minus
        // the entry "Core" gives "Src/syscalls.c".
        assertArrayEquals(new IPath[] { new Path("Src/syscalls.c") }, core.getExclusionPatterns()); //$NON-NLS-1$

        BuildSetupUtilities.removeExcludedPaths(config, List.of("Core/Src/syscalls.c")); //$NON-NLS-1$
        // Summing over every entry also confirms that nothing was left on Drivers.
        assertEquals(0, Stream.of(config.getSourceEntries()).mapToInt(e -> e.getExclusionPatterns().length).sum());
        // A null collection is refused with a CoreException whose status message is this text.
        TestProjects.assertRefused(UiMessages.BuildSetup_NullExcludeCol_Error_Text,
                () -> BuildSetupUtilities.addExcludedPaths(config, null));
    }
}
