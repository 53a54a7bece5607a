/*
 * A one-shot scene2d action that, when it runs, calls a named public method with no parameters on
 * a stored target object by reflection. The class, the method name and the target are set by a
 * constructor or by the setters before the action runs. The lookup happens at run time, so a wrong
 * name only fails when the action fires. reset clears all three so a pooled instance carries
 * nothing over.
 */
package com.telsadex.fruit.scenes.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InvokeMethodAction extends OnceAction {

    private Class type;
    private String method;
    private Object object;

    public InvokeMethodAction() {
    };

    public InvokeMethodAction(final Class newType, final String newMethod) {
        type = newType;
        method = newMethod;
    };

    public InvokeMethodAction(final Class newType, final String newMethod, final Object newObject) {
        type = newType;
        method = newMethod;
        object = newObject;
    };

    @Override
    public void act() {
        Method reflectMethod = null;

        try {
            // getMethod finds only public methods, inherited ones included, that take no
            // arguments, because no parameter types are passed.
            reflectMethod = type.getMethod(method);
        } catch (final NoSuchMethodException e) {
            // act() declares no checked exceptions, so each reflective failure is rethrown wrapped
            // in a RuntimeException.
            throw new RuntimeException(e);
        }
        try {
            // A null object works only when the method is static; for an instance method, invoke
            // throws a NullPointerException.
            reflectMethod.invoke(object);
        } catch (final IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (final IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (final InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public String getMethod() {
        return method;
    }

    public Object getObject() {
        return object;
    }

    public Class getType() {
        return type;
    }

    @Override
    public void reset() {
        // Clearing the fields after the base reset leaves a reused instance with no target until
        // it is configured again.
        super.reset();
        type = null;
        method = null;
        object = null;
    }

    public void setMethod(final String newMethod) {
        method = newMethod;
    }

    public void setObject(final Object newObject) {
        object = newObject;
    }

    public void setType(final Class newType) {
        type = newType;
    }
}
