package com.st.stm32cube.ide.mcu.build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

/**
 * The statuses that reach the platform log while it is open.
 */
public final class LoggedStatuses implements ILogListener, AutoCloseable {

    /**
     * A copy-on-write list lets the platform add statuses while a test reads them, with no
     * locking.
     */
    private final List<IStatus> statuses = new CopyOnWriteArrayList<>();

    public LoggedStatuses() {
        Platform.addLogListener(this);
    }

    @Override
    public void logging(IStatus status, String plugin) {
        statuses.add(status);
    }

    /** @return the messages logged with that severity */
    public List<String> messages(int severity) {
        return statuses.stream().filter(s -> s.getSeverity() == severity).map(IStatus::getMessage).toList();
    }

    @Override
    public void close() {
        // Statuses logged after this are no longer recorded. Those already kept stay readable
        // through messages.
        Platform.removeLogListener(this);
    }
}
