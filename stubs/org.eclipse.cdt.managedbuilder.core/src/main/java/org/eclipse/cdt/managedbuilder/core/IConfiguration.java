// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;

public interface IConfiguration {

    String getId();

    /** @return the id of this configuration: extension configurations are matched by it */
    String getBaseId();

    String getName();

    IManagedProject getManagedProject();

    IToolChain getToolChain();

    ITool[] getToolsBySuperClassId(String id);

    IBuilder getBuilder();

    IBuilder getEditableBuilder();

    ICSourceEntry[] getSourceEntries();

    void setSourceEntries(ICSourceEntry[] entries);

    IBuildObjectProperties getBuildProperties();

    IBuildPropertyValue getBuildArtefactType();

    void setBuildArtefactType(String id) throws BuildException;

    String getArtifactExtension();

    void setArtifactExtension(String extension);

    String getPrebuildStep();

    void setPrebuildStep(String step);

    String getPreannouncebuildStep();

    void setPreannouncebuildStep(String announceStep);

    String getPostbuildStep();

    void setPostbuildStep(String step);
}
