// Stand-in for CDT (Eclipse C/C++ Development Tooling), which no reachable registry serves: the members that
// com.st.stm32cube.ide.mcu.build calls, kept in memory.
package org.eclipse.cdt.core.settings.model;

import java.util.List;

public interface ICLanguageSetting {

    String getLanguageId();

    List<ICLanguageSettingEntry> getSettingEntriesList(int kind);

    void setSettingEntries(int kind, List<ICLanguageSettingEntry> entries);
}
