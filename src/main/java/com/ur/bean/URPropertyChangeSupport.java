/*
 * A PropertyChangeSupport that never holds the same listener twice. Each add removes the listener
 * first, so adding it twice leaves one registration and one notification per event.
 */
package com.ur.bean;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class URPropertyChangeSupport extends PropertyChangeSupport {

    public URPropertyChangeSupport(final Object sourceBean) {
        super(sourceBean);
    }

    @Override
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        // Removing a listener that is absent does nothing, so the first add still registers it.
        super.removePropertyChangeListener(listener);
        super.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, final PropertyChangeListener listener) {
        super.removePropertyChangeListener(propertyName, listener);
        super.addPropertyChangeListener(propertyName, listener);
    }
}
