/*
 * Wires undo and redo into a bean by method interception, then changes the bean, undoes a change
 * and redoes it. The setter interceptor feeds the undo-redo service, and so does the compound
 * interceptor. The ignore interceptor wraps the compound one, which wraps the setter one. A
 * services binder installs that chain as a Guice interceptor on Point and takes the Point from the
 * builder in load. Only after the builder is created are the bean's changes made, undone and
 * redone.
 */
import com.google.inject.AbstractModule;
import com.google.inject.matcher.Matchers;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.CompoundChangeInterceptor;
import com.ur.injection.IgnoreCallInterceptor;
import com.ur.injection.InjectionFactory;
import com.ur.injection.ServicesBinder;
import com.ur.injection.SetterInterceptor;
import com.ur.reversible.UndoRedoServiceImpl;
import com.ur.util.URPropertyUtils;
import com.ur.util.URPropertyUtilsImpl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Records the setter calls of a bean made by the services for undo, then undoes and redoes one of them.
 */
public class Example {

    /**
     * Runtime retention keeps these annotations visible to reflection while the program runs,
     * where the interceptors look for them.
     */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD) public @interface Setter {}
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD) public @interface Compound {}
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD) public @interface Ignore {}

    public static class Point {
        private int x;
        private int y;

        public int getX() { return x; }
        @Setter public void setX(int x) { this.x = x; }
        public int getY() { return y; }
        @Setter public void setY(int y) { this.y = y; }
        @Override public String toString() { return "(" + x + ", " + y + ")"; }
    }

    public static void main(String[] args) {
        UndoRedoServiceImpl<Point> undoRedo = new UndoRedoServiceImpl<>();
        SetterInterceptor<Point> setter = new SetterInterceptor<>(Point.class, Setter.class, null);
        setter.setConsumer(undoRedo);
        CompoundChangeInterceptor<Point> compound = new CompoundChangeInterceptor<>(Compound.class, setter);
        compound.setConsumer(undoRedo);
        IgnoreCallInterceptor ignore = new IgnoreCallInterceptor(Ignore.class, compound);
        // A one-slot array lets the anonymous binder below store the loaded Point, since it cannot
        // assign a local variable.
        Point[] loaded = new Point[1];

        InjectionFactory.ModuleAggregator aggregator = InjectionFactory.createModuleAggregator();
        aggregator.add(new ServicesBinder() {
            @Override
            public void bind(Binder binder) {
                binder.bindClass(URPropertyUtils.class, URPropertyUtilsImpl.class);
                binder.injectWhenReady(setter);
                binder.install(new AbstractModule() {
                    @Override
                    protected void configure() {
                        // Every method of Point and its subclasses goes through the ignore
                        // interceptor first.
                        bindInterceptor(Matchers.subclassesOf(Point.class), Matchers.any(), ignore);
                    }
                });
            }

            @Override
            public void load(Builder builder) {
                // Guice intercepts only the instances it creates, so the Point must come from the
                // builder and not from new.
                loaded[0] = builder.get(Point.class);
            }
        });
        aggregator.createBuilder();

        // loaded[0] stays null until load runs, so it is read only after createBuilder.
        Point point = loaded[0];
        point.setX(3);
        point.setY(4);
        System.out.println("set x and y: " + point);
        undoRedo.undo();
        System.out.println("undone:      " + point);
        undoRedo.redo();
        System.out.println("redone:      " + point);
    }
}
