// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A configuration: an extension one (attributes id, name, toolChain, artifactExtension and buildProperties, as
 * "id=value,id=value"), or a project one copied from it. It is its own configuration data.
 */
public class Configuration extends CConfigurationData implements IConfiguration {

    private static final String ARTEFACT_TYPE = "org.eclipse.cdt.build.core.buildArtefactType"; //$NON-NLS-1$

    private final String id;

    private String name;

    private final IManagedProject managedProject;

    private final ToolChain toolChain;

    private final Builder builder;

    private final Map<String, String> properties = new HashMap<>();

    private String artifactName;

    private String artifactExtension;

    private String prebuildStep = ""; //$NON-NLS-1$

    private String preannouncebuildStep = ""; //$NON-NLS-1$

    private String postbuildStep = ""; //$NON-NLS-1$

    private ICSourceEntry[] sourceEntries = new ICSourceEntry[0];

    public Configuration(IConfigurationElement element, ToolChain toolChain) {
        id = element.getAttribute("id"); //$NON-NLS-1$
        name = element.getAttribute("name"); //$NON-NLS-1$
        artifactExtension = element.getAttribute("artifactExtension"); //$NON-NLS-1$
        // An extension configuration without a buildProperties attribute fails here, whereas CDT
        // treats that attribute as optional.
        for (String property : element.getAttribute("buildProperties").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$
            String[] idValue = property.split("="); //$NON-NLS-1$
            properties.put(idValue[0].trim(), idValue[1].trim());
        }
        managedProject = null;
        this.toolChain = toolChain;
        builder = new Builder();
    }

    /** A copy of cloneConfig, with the project root as its only source entry. */
    public Configuration(ManagedProject managedProject, Configuration cloneConfig, String id, boolean cloneChildren,
            boolean temporary) {
        // cloneChildren and temporary are ignored in this stub, and the tool-chain and builder are
        // always copied. In CDT these arguments decide how the children are cloned and whether the
        // configuration is a temporary one.
        this.id = id;
        name = cloneConfig.name;
        this.managedProject = managedProject;
        toolChain = new ToolChain(cloneConfig.toolChain);
        builder = new Builder(cloneConfig.builder);
        properties.putAll(cloneConfig.properties);
        artifactExtension = cloneConfig.artifactExtension;
        sourceEntries = new ICSourceEntry[] { new CSourceEntry(managedProject.getOwner().getFullPath(), null, 0) };
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBaseId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public IManagedProject getManagedProject() {
        return managedProject;
    }

    @Override
    public IToolChain getToolChain() {
        return toolChain;
    }

    @Override
    public ITool[] getToolsBySuperClassId(String toolId) {
        return toolChain.getToolsBySuperClassId(toolId);
    }

    @Override
    public Builder getBuilder() {
        return builder;
    }

    @Override
    public Builder getEditableBuilder() {
        return builder;
    }

    public void setParallelDef(boolean parallel) {
        builder.setParallelBuildOn(parallel);
    }

    public void setParallelNumber(int num) {
        builder.setParallelizationNum(num);
    }

    public CConfigurationData getConfigurationData() {
        return this;
    }

    public void setConfigurationDescription(ICConfigurationDescription cfgDescription) {
        // the description reaches this configuration through its configuration data
    }

    public void exportArtifactInfo() {
        // no other project references a configuration here: there is no artifact info to export
    }

    public void setArtifactName(String artifactName) {
        this.artifactName = artifactName;
    }

    public String getArtifactName() {
        return artifactName;
    }

    @Override
    public String getArtifactExtension() {
        return artifactExtension;
    }

    @Override
    public void setArtifactExtension(String extension) {
        artifactExtension = extension;
    }

    @Override
    public IBuildObjectProperties getBuildProperties() {
        return this::getProperty;
    }

    private BuildProperty getProperty(String propertyId) {
        return properties.containsKey(propertyId) ? new BuildProperty(properties.get(propertyId)) : null;
    }

    @Override
    public IBuildPropertyValue getBuildArtefactType() {
        return getProperty(ARTEFACT_TYPE);
    }

    @Override
    public void setBuildArtefactType(String artefactTypeId) {
        properties.put(ARTEFACT_TYPE, artefactTypeId);
    }

    @Override
    public ICSourceEntry[] getSourceEntries() {
        return sourceEntries.clone();
    }

    @Override
    public void setSourceEntries(ICSourceEntry[] entries) {
        sourceEntries = entries.clone();
    }

    @Override
    public String getPrebuildStep() {
        return prebuildStep;
    }

    @Override
    public void setPrebuildStep(String step) {
        prebuildStep = step;
    }

    @Override
    public String getPreannouncebuildStep() {
        return preannouncebuildStep;
    }

    @Override
    public void setPreannouncebuildStep(String announceStep) {
        preannouncebuildStep = announceStep;
    }

    @Override
    public String getPostbuildStep() {
        return postbuildStep;
    }

    @Override
    public void setPostbuildStep(String step) {
        postbuildStep = step;
    }
}
