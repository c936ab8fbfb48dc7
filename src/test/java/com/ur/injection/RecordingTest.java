/*
 * Tests undo and redo of changes that a chain of method interceptors records on a Bean and a Tree
 * that Guice builds. Annotations on the called method decide how each call is handled. Set and
 * Remove calls become reversible property changes, and Compound calls gather their inner changes
 * into one sequence. Ignore calls, and what they call, are not recorded, and IgnoreOutsideCompound
 * calls are recorded only inside a compound call. TreeChange calls become node insert or remove
 * steps. buildTheChain links the interceptors, gives the recording ones the shared
 * UndoRedoServiceImpl, and has Guice build bean and tree. Each test then changes them and checks
 * the undo stack, the restored values and the listener's actions.
 */
package com.ur.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.matcher.Matchers;
import com.ur.reversible.RemoveProperty;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleAction;
import com.ur.reversible.ReversibleSequence;
import com.ur.reversible.SetProperty;
import com.ur.reversible.SubstituteValues;
import com.ur.reversible.TreeNodeInsertRemove;
import com.ur.reversible.UndoRedoListener;
import com.ur.reversible.UndoRedoServiceImpl;
import com.ur.util.URPropertyUtils;
import com.ur.util.URPropertyUtilsImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Before;
import org.junit.Test;

/**
 * Changes recorded by the interceptor chain as a caller joins it, and undone and redone by the undo/redo service.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class RecordingTest {

    // Runtime retention keeps these markers visible through reflection on the intercepted methods.
    @Retention(RetentionPolicy.RUNTIME) @interface Set {}
    // removedValueType names the type of the value a removal drops, here the String stored under
    // the key. aRemovalIsUndoneByPuttingTheValueBack expects undo to restore that value.
    @Retention(RetentionPolicy.RUNTIME) @interface Remove { Class<?> removedValueType(); }
    @Retention(RetentionPolicy.RUNTIME) @interface Compound {}
    @Retention(RetentionPolicy.RUNTIME) @interface Ignore {}
    @Retention(RetentionPolicy.RUNTIME) @interface IgnoreOutsideCompound {}
    @Retention(RetentionPolicy.RUNTIME) @interface TreeChange {}

    // Bean is a public, non-final class with public methods. Guice method interception needs this
    // to subclass it and override the annotated methods.
    public static class Bean {
        private int value;
        private final String[] items = new String[2];
        private final Map<String, String> named = new HashMap<String, String>();
        private Object reference;

        public int getValue() { return value; }
        @Set public void setValue(int value) { this.value = value; }
        public String getItem(int index) { return items[index]; }
        @Set public void setItem(int index, String item) { items[index] = item; }
        public String getString(String key) { return named.get(key); }
        @Set public void setString(String key, String text) { named.put(key, text); }
        @Remove(removedValueType = String.class) public void remove(String key) { named.remove(key); }
        public Object getReference() { return reference; }
        @Set @ReferenceValue public void setReference(Object reference) { this.reference = reference; }
        /**
         * setValue and setItem are called on this. In the subclass Guice builds, those calls pass
         * through the interceptors too, which is why the compound sequence holds two steps.
         */
        @Compound public void change(int newValue, String item) { setValue(newValue); setItem(0, item); }
        @Ignore public void quietly(int newValue) { setValue(newValue); }
        /**
         * Called on its own, lazily is not recorded. Called through changeLazily, inside a
         * compound, it is.
         */
        @IgnoreOutsideCompound public void lazily(int newValue) { setValue(newValue); }
        @Compound public void changeLazily(int newValue) { lazily(newValue); }
        /**
         * substitute carries no annotation, so calling it records nothing. It replaces every value
         * equal to from with to, and SubstituteValues uses it to swap values back.
         */
        public void substitute(final String from, final String to) { named.replaceAll((key, text) -> text.equals(from) ? to : text); }
    }

    // Tree overrides these two methods only to mark them with TreeChange. Behaviour still comes
    // from DefaultTreeModel.
    public static class Tree extends DefaultTreeModel {
        public Tree() { super(new DefaultMutableTreeNode("root")); }
        @TreeChange @Override public void insertNodeInto(javax.swing.tree.MutableTreeNode child, javax.swing.tree.MutableTreeNode parent, int index) {
            super.insertNodeInto(child, parent, index);
        }
        @TreeChange @Override public void removeNodeFromParent(javax.swing.tree.MutableTreeNode node) {
            super.removeNodeFromParent(node);
        }
    }

    private final UndoRedoServiceImpl undoRedo = new UndoRedoServiceImpl();
    private final List<ReversibleAction> actions = new ArrayList<ReversibleAction>();
    private Bean bean;
    private Tree tree;

    @Before
    public void buildTheChain() {
        // Each interceptor is built with the one after it. The chain runs from treeChange, the
        // only one handed to Guice, down to setter, which has null after it.
        final SetterInterceptor<Object> setter = new SetterInterceptor<Object>(Object.class, Set.class, null);
        final RemoveInterceptor<Object> remove = new RemoveInterceptor<Object>(Object.class, Remove.class, setter);
        IgnoreNonCompoundCallInterceptor<Object> ignoreOutside = new IgnoreNonCompoundCallInterceptor<Object>(IgnoreOutsideCompound.class, remove);
        CompoundChangeInterceptor<Object> compound = new CompoundChangeInterceptor<Object>(Compound.class, ignoreOutside);
        IgnoreCallInterceptor ignore = new IgnoreCallInterceptor(Ignore.class, compound);
        DefaultTreeModelChangeInterceptor<DefaultMutableTreeNode> treeChange =
                new DefaultTreeModelChangeInterceptor<DefaultMutableTreeNode>(DefaultMutableTreeNode.class, TreeChange.class, ignore);
        // Each link that records changes sends them to undoRedo, the service the tests read back.
        setter.setConsumer(undoRedo);
        remove.setConsumer(undoRedo);
        ignoreOutside.setConsumer(undoRedo);
        compound.setConsumer(undoRedo);
        treeChange.setConsumer(undoRedo);
        // first is a final copy so the anonymous module below can refer to it.
        final DefaultTreeModelChangeInterceptor<DefaultMutableTreeNode> first = treeChange;

        InjectionFactory.ModuleAggregator aggregator = InjectionFactory.createModuleAggregator();
        aggregator.add(new ServicesBinder() {
            public void bind(Binder binder) {
                binder.bindClass(URPropertyUtils.class, URPropertyUtilsImpl.class);
                // setter and remove are made by hand rather than by Guice, so their members are
                // injected only once the builder is ready.
                binder.injectWhenReady(setter);
                binder.injectWhenReady(remove);
                binder.install(new AbstractModule() {
                    protected void configure() {
                        // Every method of Bean and Tree subclasses goes through first. This takes
                        // effect only on objects Guice builds itself, which is why load fetches
                        // bean and tree from the builder.
                        bindInterceptor(Matchers.subclassesOf(Bean.class).or(Matchers.subclassesOf(Tree.class)), Matchers.any(), first);
                    }
                });
            }
            public void load(Builder builder) {
                bean = builder.get(Bean.class);
                tree = builder.get(Tree.class);
            }
        });
        // createBuilder builds the services and then calls load, which fills bean and tree.
        aggregator.createBuilder();
        // The listener is added after building, so it hears only the tests' own changes.
        undoRedo.addListener(new UndoRedoListener() {
            public void perform(ReversibleAction action, Reversible reversible) { actions.add(action); }
        });
    }

    @Test
    public void setterChangesAreUndoneAndRedone() {
        // value goes 0 to 3 to 4, two steps. Undo walks back 3 and then 0, redo goes forward 3 and
        // then 4, and after that the redo stack is empty.
        bean.setValue(3);
        bean.setValue(4);
        assertEquals(2, undoRedo.getUndoStackSize());
        undoRedo.undo();
        assertEquals(3, bean.getValue());
        undoRedo.undo();
        assertEquals(0, bean.getValue());
        assertFalse(undoRedo.canUndo());
        undoRedo.redo();
        assertEquals(3, bean.getValue());
        undoRedo.redo();
        assertEquals(4, bean.getValue());
        assertFalse(undoRedo.canRedo());
        undoRedo.undo();
        assertEquals(3, bean.getValue());
    }

    @Test
    public void indexedKeyedAndReferenceSettersAreRecorded() {
        bean.setItem(1, "b");
        bean.setString("k", "v");
        Object same = "same";
        bean.setReference(same);
        // Five calls give four steps. setValue(0) leaves the starting 0 unchanged and is dropped.
        // The second setReference(same) is kept even though it passes the same object again.
        bean.setReference(same);
        bean.setValue(0);
        assertEquals("an unchanged value is not recorded, an equal reference is", 4, undoRedo.getUndoStackSize());
        undoRedo.undo();
        assertSame(same, bean.getReference());
        undoRedo.undo();
        assertNull(bean.getReference());
        undoRedo.undo();
        assertNull(bean.getString("k"));
        undoRedo.undo();
        assertNull(bean.getItem(1));
        undoRedo.redo();
        assertEquals("b", bean.getItem(1));
    }

    @Test
    public void aCompoundChangeIsOneSequenceUndoneAsOne() {
        bean.change(5, "x");
        assertEquals(1, undoRedo.getUndoStackSize());
        // undo returns what it undid, here the sequence made by the compound call.
        ReversibleSequence<?> sequence = (ReversibleSequence<?>) undoRedo.undo();
        assertEquals(0, bean.getValue());
        assertNull(bean.getItem(0));
        assertEquals(2, sequence.size());
        assertTrue(sequence.contains(SetProperty.class));
        assertFalse(sequence.contains(RemoveProperty.class));
        assertEquals(2, sequence.getReversiblesWithClass(SetProperty.class).size());
        assertSame(bean, sequence.getTarget());
        List<String> undoOrder = new ArrayList<String>();
        for (Object each : sequence) {
            undoOrder.add(each.toString());
        }
        // The sequence iterates item before value, the reverse of the calls in change. This is the
        // order in which undo must take them back.
        assertTrue(undoOrder.get(0).contains(".item[") && undoOrder.get(1).contains(".value"));
        undoRedo.redo();
        assertEquals(5, bean.getValue());
        assertEquals("x", bean.getItem(0));
    }

    @Test
    public void ignoredCallsAndWhatTheyCallAreNotRecorded() {
        // quietly and lazily both set the value, but neither call is recorded.
        bean.quietly(7);
        bean.lazily(8);
        assertEquals(8, bean.getValue());
        assertFalse(undoRedo.canUndo());
        // Inside changeLazily the same setter is recorded as one step, and undo returns to 8.
        bean.changeLazily(9);
        assertEquals("inside a compound change the call is recorded", 1, undoRedo.getUndoStackSize());
        undoRedo.undo();
        assertEquals(8, bean.getValue());
    }

    @Test
    public void aRemovalIsUndoneByPuttingTheValueBack() {
        bean.setString("k", "v");
        // clear drops the setString step, so the next undo reaches the removal.
        undoRedo.clear();
        bean.remove("k");
        Reversible removal = undoRedo.undo();
        assertTrue(removal instanceof RemoveProperty);
        assertEquals("v", bean.getString("k"));
    }

    @Test
    public void treeInsertsAndRemovalsAreUndoneAndRedone() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getRoot();
        DefaultMutableTreeNode child = new DefaultMutableTreeNode("child");
        tree.insertNodeInto(child, root, 0);
        // Undoing the insert returns the TreeNodeInsertRemove step and leaves root with no
        // children.
        assertTrue(undoRedo.undo() instanceof TreeNodeInsertRemove);
        assertEquals(0, root.getChildCount());
        undoRedo.redo();
        assertSame(root, child.getParent());
        tree.removeNodeFromParent(child);
        undoRedo.undo();
        assertSame(root, child.getParent());
        undoRedo.redo();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void listenersHearEachStep() {
        bean.setValue(1);
        undoRedo.undo();
        undoRedo.redo();
        // Recording a new change reports ConsumeNew. Undo and redo each report a Pre step, a
        // Consume and a Post step.
        assertEquals(java.util.Arrays.asList(ReversibleAction.ConsumeNew,
                ReversibleAction.PreUndo, ReversibleAction.Consume, ReversibleAction.PostUndo,
                ReversibleAction.PreRedo, ReversibleAction.Consume, ReversibleAction.PostRedo), actions);
    }

    @Test
    public void undoStackIsLimitedAndANewChangeClearsRedo() {
        // Five changes more than the limit leave exactly the limit on the undo stack.
        for (int i = 1; i <= undoRedo.getMaximumNumberOfUndoSteps() + 5; i++) {
            bean.setValue(i);
        }
        assertEquals(undoRedo.getMaximumNumberOfUndoSteps(), undoRedo.getUndoStackSize());
        undoRedo.undo();
        assertTrue(undoRedo.canRedo());
        // A new change after an undo empties the redo stack.
        bean.setValue(100);
        assertFalse(undoRedo.canRedo());
        undoRedo.clear();
        assertFalse(undoRedo.canUndo());
        // With both stacks empty, undo and redo return null.
        assertNull(undoRedo.undo());
        assertNull(undoRedo.redo());
    }

    @Test
    public void substitutedValuesAreSwappedBackOnUndo() throws Exception {
        bean.setString("k", "new");
        // The substitution is built by hand and not recorded. Its undo calls substitute to turn
        // the stored "new" back into "old". hasMethodName matches the "rename" name given here,
        // not the Java method's name.
        SubstituteValues<Bean, String> substitution = new SubstituteValues<Bean, String>(Bean.class, bean,
                Bean.class.getMethod("substitute", String.class, String.class), "old", "new", "rename");
        substitution.undo();
        assertEquals("old", bean.getString("k"));
        assertSame(bean, substitution.getTarget());
        assertTrue(substitution.hasMethodName("rename"));
        assertFalse(substitution.hasMethodName("substitute"));
    }
}
