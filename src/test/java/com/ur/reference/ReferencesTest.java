/*
 * Checks the name-keyed reference registry. A strategy for each reference class creates and caches
 * references by key, records which owners hold each one, and tells those owners about
 * substitutions and changes. The service sends each call to the strategy registered for that
 * reference class. The test subclasses implement the abstract hooks and record the calls they
 * receive, so assertions can check which notifications arrive and how many.
 */
package com.ur.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ReferencesTest {

    static class Tool {
        final String name;
        Tool(String name) { this.name = name; }
    }

    static class ToolReference extends NameReference<Tool> {
        ToolReference(String name) { super(name); }
        /**
         * Resolving builds a new Tool named by the reference key.
         */
        public Tool dereference() { return new Tool(getKey()); }
    }

    static class FrameReference extends NameReference<Object> {
        FrameReference(String name) { super(name); }
        public Object dereference() { return null; }
    }

    /**
     * Records the add and remove hooks, showing when the strategy starts and stops tracking a key.
     */
    static class ToolStrategy extends ReferenceHandlingStrategyImpl<String, Tool, ToolReference> {
        final List<String> hooks = new ArrayList<String>();
        protected ToolReference createReference(String key) { return new ToolReference(key); }
        protected String getKeyFor(Tool target) { return target.name; }
        protected void referenceAdded(ToolReference reference) { hooks.add("added " + reference); }
        protected void referenceRemoved(ToolReference reference) { hooks.add("removed " + reference); }
    }

    static class FrameStrategy extends ReferenceHandlingStrategyImpl<String, Object, FrameReference> {
        protected FrameReference createReference(String key) { return new FrameReference(key); }
        /**
         * Uses the target's toString as its key.
         */
        protected String getKeyFor(Object target) { return target.toString(); }
    }

    /**
     * Records every notification it gets; getReferenceEntities returns the accumulator unchanged.
     */
    static class Owner implements ReferenceOwner {
        final List<String> told = new ArrayList<String>();
        public void referenceStateChanged(Reference<?, ?> reference) { told.add("changed " + reference); }
        public void substituteReference(Reference<?, ?> oldReference, Reference<?, ?> newReference) {
            told.add("substitute " + oldReference + " -> " + newReference);
        }
        public Collection<Object> getReferenceEntities(Collection<Object> accumulator) { return accumulator; }
    }

    /**
     * Owners report no references of their own, and changeAll gives the test access to
     * allReferencesChanged.
     */
    static class Service extends ReferenceServiceImpl {
        protected Collection<Object> getReferences(ReferenceOwner owner) { return Collections.emptyList(); }
        void changeAll() { allReferencesChanged(); }
    }

    @Test
    public void theServiceHandsEachReferenceTypeItsOwnReferences() {
        Service service = new Service();
        ToolStrategy tools = new ToolStrategy();
        FrameStrategy frames = new FrameStrategy();
        service.registerReferenceStrategy(ToolReference.class, tools);
        service.registerReferenceStrategy(FrameReference.class, frames);
        // getReference creates the reference on first request; getReferenceTo maps a target to its
        // key "gripper" and must return that same cached instance.
        ToolReference gripper = service.getReference(ToolReference.class, "gripper");
        assertSame(gripper, service.getReferenceTo(ToolReference.class, new Tool("gripper")));
        assertEquals("gripper", gripper.dereference().name);

        Owner owner = new Owner();
        FrameReference base = new FrameReference("base");
        // The mixed list is split by reference class and the plain string is tolerated; base
        // becomes the frame strategy's cached reference for its key.
        service.setOwnedReferences(owner, Arrays.<Object>asList(gripper, "not a reference", base));
        assertSame(base, frames.getReference("base"));
        // Each owned reference from both strategies is reported to its owner as changed.
        service.changeAll();
        assertTrue(owner.told.containsAll(Arrays.asList("changed gripper", "changed base")));
        service.clear();
        // clear drops the cached references, so a later request for the same key builds a new
        // instance.
        assertNotSame(gripper, service.getReference(ToolReference.class, "gripper"));
    }

    @Test
    public void ownedReferencesAreRegisteredSubstitutedAndDropped() {
        ToolStrategy tools = new ToolStrategy();
        ToolReference first = tools.getReference("a");
        assertSame(first, tools.getReference("a"));
        Owner owner = new Owner();
        Owner other = new Owner();
        tools.setOwnedReferences(owner, Arrays.asList(first));
        // Two owners now share the reference for key a.
        tools.setOwnedReferences(other, Arrays.asList(first));

        ToolReference replacement = new ToolReference("a");
        // An equal but distinct reference for an owned key becomes the cached one, and every owner
        // of the old instance is told to substitute it, including the other owner.
        tools.setOwnedReferences(owner, Arrays.asList(replacement));
        assertEquals(Arrays.asList("substitute a -> a"), owner.told);
        assertEquals(Arrays.asList("substitute a -> a"), other.told);
        assertSame(replacement, tools.getReference("a"));

        // Dropping one owner keeps the key while another still holds it, so the hooks show only
        // the first add.
        tools.setOwnedReferences(owner, Collections.<ToolReference>emptyList());
        assertEquals("still owned by the other owner", Arrays.asList("added a"), tools.hooks);
        tools.setOwnedReferences(other, Collections.<ToolReference>emptyList());
        // Once the last owner leaves, the reference is removed.
        assertTrue(tools.hooks.contains("removed a"));
        // No owner remains, so this change reaches nobody and owner keeps only its substitute
        // entry.
        tools.referenceChange(replacement);
        assertEquals(1, owner.told.size());
    }

    @Test
    public void aKeyChangeMovesTheOwnersToTheNewKey() {
        ToolStrategy tools = new ToolStrategy();
        Owner owner = new Owner();
        ToolReference old = tools.getReference("old");
        tools.setOwnedReferences(owner, Arrays.asList(old));
        // Renaming a key tells each owner of the old reference to substitute the reference under
        // the new key.
        tools.keyChange("old", "new");
        assertEquals(Arrays.asList("substitute old -> new"), owner.told);
        owner.told.clear();
        tools.referenceChange(tools.getReference("new"));
        tools.allReferencesChanged();
        // Both the single-reference change and the change to all references reach the owner under
        // the new key.
        assertEquals(Arrays.asList("changed new", "changed new"), owner.told);
    }

    @Test
    public void nameReferencesAreEqualByClassAndKey() {
        // Equality uses the reference class and key: the same class and key are equal, while
        // another key or class is not.
        assertEquals(new ToolReference("a"), new ToolReference("a"));
        assertEquals(new ToolReference("a").hashCode(), new ToolReference("a").hashCode());
        assertNotEquals(new ToolReference("a"), new ToolReference("b"));
        assertNotEquals(new ToolReference("a"), new FrameReference("a"));
        // A null key is allowed; two null-keyed references are equal and hash to 0.
        assertEquals(new ToolReference(null), new ToolReference(null));
        assertEquals(0, new ToolReference(null).hashCode());
    }
}
