/*
 * Tests two parts of the bean support. One is a proxy from BeanSupportProxy that wraps a bean: its
 * setters, and the setters of nested beans whose interfaces are also listed, fire property change
 * events to listeners added through PropertyChangeSite. The other is InvokeMethod, which calls a
 * method on a fixed target or on whatever a TargetProvider returns at each call. The events are
 * caught in the events list by recorder. JUnit makes a new instance for each test, so every count
 * starts at zero.
 */
package com.ur.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BeanTest {

    public interface Person {
        String getName();
        void setName(String name);
        Address getAddress();
    }

    public interface Address {
        String getCity();
        void setCity(String city);
    }

    /**
     * The starting values "Ann" and "Odense" give the events known old values. setName refuses an
     * empty name so a test can check that the wrapper lets the setter's own exception through.
     */
    public static class PersonImpl implements Person {
        private String name = "Ann";
        private final Address address = new AddressImpl();
        public String getName() { return name; }
        public void setName(String name) {
            if (name.isEmpty()) throw new IllegalArgumentException("no name");
            this.name = name;
        }
        public Address getAddress() { return address; }
    }

    public static class AddressImpl implements Address {
        private String city = "Odense";
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
    }

    private final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
    private final PropertyChangeListener recorder = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) { events.add(event); }
    };

    @Test
    public void settersOfAWrappedBeanAndItsNestedBeansFireEvents() {
        // Address.class is listed as well, so the Address returned by getAddress is expected to
        // come back wrapped too, as the instanceof check below confirms.
        Person person = BeanSupportProxy.wrapWithPropertyChangeSite(new PersonImpl(), Person.class, Address.class);
        ((PropertyChangeSite) person).addPropertyChangeListener(recorder);
        person.setName("Bo");
        assertEquals("Bo", person.getName());
        assertEquals(1, events.size());
        // The expected property name is the setter's name without "set", keeping its capital
        // letter.
        assertEquals("Name", events.get(0).getPropertyName());
        assertEquals("Ann", events.get(0).getOldValue());
        assertEquals("Bo", events.get(0).getNewValue());

        Address address = person.getAddress();
        assertTrue(address instanceof PropertyChangeSite);
        address.setCity("Aarhus");
        assertEquals(2, events.size());
        assertEquals("Odense", events.get(1).getOldValue());
        assertEquals("Aarhus", events.get(1).getNewValue());

        // The proxy must rethrow the setter's IllegalArgumentException itself, not a wrapper
        // around it, or the catch below would miss it.
        try {
            person.setName("");
            throw new AssertionError("expected the setter's exception");
        } catch (IllegalArgumentException e) {
            assertEquals("no name", e.getMessage());
        }
    }

    @Test
    public void aFiredEventReachesTheListenersAndARemovedListenerHearsNothing() {
        Person person = BeanSupportProxy.wrapWithPropertyChangeSite(new PersonImpl(), Person.class);
        PropertyChangeSite site = (PropertyChangeSite) person;
        site.addPropertyChangeListener(recorder);
        // fireEvent hands a ready-made event straight to the listeners, with no setter involved.
        site.fireEvent(new PropertyChangeEvent(person, "Manual", 1, 2));
        assertEquals(1, events.size());
        assertEquals("Manual", events.get(0).getPropertyName());
        // Once recorder is removed, the later setName adds nothing, so the count stays at 1.
        site.removePropertyChangeListener(recorder);
        person.setName("Bo");
        assertEquals(1, events.size());
    }

    @Test
    public void aListenerAddedTwiceIsToldOnce() {
        URPropertyChangeSupport support = new URPropertyChangeSupport(this);
        support.addPropertyChangeListener(recorder);
        support.addPropertyChangeListener(recorder);
        // The same listener is registered twice for all properties and twice for "size". "color"
        // reaches it once, and "size" then adds two more, once as a general listener and once as a
        // "size" listener, for a total of 3.
        support.addPropertyChangeListener("size", recorder);
        support.addPropertyChangeListener("size", recorder);
        support.firePropertyChange("color", 1, 2);
        assertEquals(1, events.size());
        support.firePropertyChange("size", 1, 2);
        assertEquals(3, events.size());
    }

    /**
     * Runtime retention is needed for InvokeMethod to read Marked through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME) @interface Marked { String value(); }

    public static class Calculator {
        private final int base;
        Calculator(int base) { this.base = base; }
        @Marked("add") public int add(int amount) { return base + amount; }
        public void fail() { throw new IllegalStateException("failed"); }
    }

    @Test
    public void invokeMethodCallsItsFixedOrChangingTarget() throws Throwable {
        InvokeMethod fixed = InvokeMethod.createInvokeMethodWithFixedTarget(new Calculator(1),
                Calculator.class.getMethod("add", int.class));
        // The fixed target has base 1, so add(2) gives 3.
        assertEquals(3, fixed.invoke(2));
        final Calculator[] current = { new Calculator(10) };
        // The provider is asked for its target on each call: 10 + 1 = 11, then after the swap, 20
        // + 1 = 21.
        InvokeMethod dynamic = InvokeMethod.createInvokeMethodWithDynamicTarget(new TargetProvider<Calculator>() {
            public Class<? extends Calculator> getTargetType() { return Calculator.class; }
            public Calculator getTarget() { return current[0]; }
        }, Calculator.class.getMethod("add", int.class));
        assertEquals(11, dynamic.invoke(1));
        current[0] = new Calculator(20);
        assertEquals(21, dynamic.invoke(1));

        assertTrue(fixed.hasAnnotation(Marked.class));
        assertEquals("add", fixed.getAnnotation(Marked.class).value());
        assertTrue(fixed.hasAnnotationAndParameters(Marked.class, int.class));
        // add takes one int and no types are given here, so hasParameters() is expected to be
        // false.
        assertFalse(fixed.hasParameters());
        assertTrue(fixed.isReturning(int.class));
        assertFalse(fixed.isReturning(void.class));
    }

    @Test
    public void invokeMethodRethrowsWhatTheMethodThrowsAndNullDoesNothing() throws Throwable {
        InvokeMethod failing = InvokeMethod.createInvokeMethodWithFixedTarget(new Calculator(0),
                Calculator.class.getMethod("fail"));
        try {
            failing.invoke();
            throw new AssertionError("expected the method's exception");
        } catch (IllegalStateException e) {
            assertEquals("failed", e.getMessage());
        }
        // NULL invokes nothing: it returns null and reports no annotation.
        assertNull(InvokeMethod.NULL.invoke(1));
        assertFalse(InvokeMethod.NULL.hasAnnotation(Marked.class));
        assertNull(InvokeMethod.NULL.getAnnotation(Marked.class));
    }
}
