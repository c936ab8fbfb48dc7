/*
 * Lets a proxied bean accept change listeners and have events fired to them from outside.
 */
package com.ur.bean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public interface PropertyChangeSite {

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void fireEvent(PropertyChangeEvent event);
}
