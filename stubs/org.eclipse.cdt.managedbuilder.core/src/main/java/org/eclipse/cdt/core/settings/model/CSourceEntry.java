// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core.settings.model;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;

public final class CSourceEntry implements ICSourceEntry {

    private final IPath fullPath;

    private final IPath[] exclusionPatterns;

    public CSourceEntry(IFolder folder, IPath[] exclusionPatterns, int flags) {
        this(folder.getFullPath(), exclusionPatterns, flags);
    }

    /**
     * The flags argument is ignored in this stub, whereas CDT keeps it on the entry and returns it
     * from getFlags.
     */
    public CSourceEntry(IPath fullPath, IPath[] exclusionPatterns, int flags) {
        this.fullPath = fullPath;
        this.exclusionPatterns = exclusionPatterns != null ? exclusionPatterns.clone() : new IPath[0];
    }

    @Override
    public String getName() {
        return fullPath.removeFirstSegments(1).toString();
    }

    @Override
    public IPath getFullPath() {
        return fullPath;
    }

    @Override
    public IPath[] getExclusionPatterns() {
        return exclusionPatterns.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CSourceEntry other && fullPath.equals(other.fullPath)
                && Arrays.equals(exclusionPatterns, other.exclusionPatterns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fullPath, Arrays.hashCode(exclusionPatterns));
    }

    @Override
    public String toString() {
        return fullPath + " excluding " + Arrays.toString(exclusionPatterns); //$NON-NLS-1$
    }
}
