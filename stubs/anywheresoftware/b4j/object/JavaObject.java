// Stand-in for the B4A JavaObject library: reflection on classes and objects, and interface proxies that raise
// events.
package anywheresoftware.b4j.object;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {
    /** Finds a class by name; nested classes may be written with dots (android.os.Build.VERSION). */
    private static Class<?> classFor(String name) throws ClassNotFoundException {
        String n = name;
        while (true) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException e) {
                int dot = n.lastIndexOf('.');
                if (dot < 0) {
                    throw new ClassNotFoundException(name);
                }
                n = n.substring(0, dot) + "$" + n.substring(dot + 1);
            }
        }
    }

    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(classFor(className));
        return this;
    }

    /** The current activity (else the application context). */
    public JavaObject InitializeContext(BA ba) {
        setObject(ba.viewContext());
        return this;
    }

    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        setObject(((Constructor<?>) pick(classFor(className).getConstructors(), "<init>", a)).newInstance(a));
        return this;
    }

    private Class<?> targetClass() {
        return getObject() instanceof Class ? (Class<?>) getObject() : getObject().getClass();
    }

    public Object RunMethod(String method, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        Method m = (Method) pick(targetClass().getMethods(), method, a);
        m.setAccessible(true);
        return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : getObject(), a);
    }

    public JavaObject RunMethodJO(String method, Object[] args) throws Exception {
        return wrap(RunMethod(method, args));
    }

    public Object GetField(String field) throws Exception {
        Field f = targetClass().getField(field);
        return f.get(Modifier.isStatic(f.getModifiers()) ? null : getObject());
    }

    public JavaObject GetFieldJO(String field) throws Exception {
        return wrap(GetField(field));
    }

    private static JavaObject wrap(Object o) {
        JavaObject jo = new JavaObject();
        jo.setObject(o);
        return jo;
    }

    /** The member with this name whose parameters take the arguments (primitives take their boxes). */
    private static Executable pick(Executable[] candidates, String name, Object[] args) throws NoSuchMethodException {
        for (Executable e : candidates) {
            if ((e instanceof Constructor || e.getName().equals(name)) && e.getParameterCount() == args.length
                    && accepts(e.getParameterTypes(), args)) {
                return e;
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        return c == int.class ? Integer.class : c == long.class ? Long.class : c == boolean.class ? Boolean.class
                : c == float.class ? Float.class : c == double.class ? Double.class : c == char.class
                ? Character.class : c == byte.class ? Byte.class : Short.class;
    }

    /** A proxy of the interface whose calls raise <eventName>_event(methodName, args) from the message queue. */
    public Object CreateEventFromUI(final BA ba, String interfaceName, final String eventName,
                                    final Object returnValue) throws ClassNotFoundException {
        Class<?> type = classFor(interfaceName);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : eventName;
            }
            ba.raiseEventFromUI(proxy, eventName + "_event", method.getName(), args == null ? new Object[0] : args);
            return returnValue;
        });
    }
}
