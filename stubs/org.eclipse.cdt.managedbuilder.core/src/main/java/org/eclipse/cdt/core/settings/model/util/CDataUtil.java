// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core.settings.model.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class CDataUtil {

    /**
     * @param path a path relative to the project
     * @return the entries, with the path excluded from (or given back to) the entry that holds it, the innermost one
     */
    public static ICSourceEntry[] setExcluded(IPath path, boolean isFolder, boolean excluded, ICSourceEntry[] entries) {
        ICSourceEntry[] result = entries.clone();
        int holder = -1;
        for (int i = 0; i < entries.length; i++) {
            if (folder(entries[i]).isPrefixOf(path)
                    && (holder < 0 || folder(entries[i]).segmentCount() > folder(entries[holder]).segmentCount())) {
                holder = i;
            }
        }
        if (holder >= 0) {
            IPath relative = path.removeFirstSegments(folder(entries[holder]).segmentCount());
            Set<IPath> exclusions = new LinkedHashSet<>(List.of(entries[holder].getExclusionPatterns()));
            if (excluded) {
                exclusions.add(relative);
            } else {
                exclusions.remove(relative);
            }
            result[holder] = new CSourceEntry(entries[holder].getFullPath(), exclusions.toArray(new IPath[0]), 0);
        }
        return result;
    }

    /** @return the folder of the entry, relative to its project */
    private static IPath folder(ICSourceEntry entry) {
        return entry.getFullPath().removeFirstSegments(1);
    }

    /** @return the entries, each excluding the entries nested in it */
    public static ICSourceEntry[] adjustEntries(ICSourceEntry[] entries, boolean makeProjectRelative, IProject project) {
        ICSourceEntry[] result = new ICSourceEntry[entries.length];
        for (int i = 0; i < entries.length; i++) {
            IPath folder = entries[i].getFullPath();
            List<IPath> exclusions = new ArrayList<>(List.of(entries[i].getExclusionPatterns()));
            for (ICSourceEntry nested : entries) {
                if (!nested.getFullPath().equals(folder) && folder.isPrefixOf(nested.getFullPath())) {
                    exclusions.add(nested.getFullPath().removeFirstSegments(folder.segmentCount()));
                }
            }
            result[i] = new CSourceEntry(folder, exclusions.toArray(new IPath[0]), 0);
        }
        return result;
    }
}
