// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.internal.core.settings.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICFolderDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;

/** A configuration description; its root folder has the GNU C and GNU C++ language settings. */
public class CConfigurationDescription implements ICConfigurationDescription {

    private final CProjectDescription project;

    private final CConfigurationData data;

    /**
     * Every configuration gets these two fixed language settings in this stub, whereas in CDT they
     * come from the input types of the configuration's tools.
     */
    private final ICLanguageSetting[] languageSettings = { new LanguageSetting("org.eclipse.cdt.core.gcc"), //$NON-NLS-1$
            new LanguageSetting("org.eclipse.cdt.core.g++") }; //$NON-NLS-1$

    CConfigurationDescription(CProjectDescription project, CConfigurationData data) {
        this.project = project;
        this.data = data;
    }

    @Override
    public void setActive() {
        project.setActive(this);
    }

    @Override
    public ICFolderDescription getRootFolderDescription() {
        return () -> languageSettings.clone();
    }

    @Override
    public CConfigurationData getConfigurationData() {
        return data;
    }

    private record LanguageSetting(String languageId, Map<Integer, List<ICLanguageSettingEntry>> entries) implements ICLanguageSetting {

        LanguageSetting(String languageId) {
            this(languageId, new HashMap<>());
        }

        @Override
        public String getLanguageId() {
            return languageId;
        }

        @Override
        public List<ICLanguageSettingEntry> getSettingEntriesList(int kind) {
            return new ArrayList<>(entries.getOrDefault(kind, List.of()));
        }

        @Override
        public void setSettingEntries(int kind, List<ICLanguageSettingEntry> list) {
            entries.put(kind, List.copyOf(list));
        }
    }
}
