// Stand-in for the B4A runtime's layout loader: inflates res/layout/<name>.xml and binds each view whose id is x
// to the module's field _x (wrappers get the view, custom view classes are created and initialized).
package anywheresoftware.b4a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class LayoutBuilder {
    public static void load(String name, ViewGroup parent, BA ba) throws Exception {
        Context context = ba.viewContext();
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        if (id == 0) {
            throw new RuntimeException("Layout not found: " + name);
        }
        View root = LayoutInflater.from(context).inflate(id, parent, false);
        parent.addView(root);
        ArrayList<View> views = new ArrayList<>();
        collect(root, views);
        Object module = ba.currentActivity();
        for (View view : views) {
            bind(view, module, ba);
        }
    }

    private static void collect(View view, ArrayList<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(View view, Object module, BA ba) throws Exception {
        if (view.getId() == View.NO_ID) {
            return;
        }
        final String name = view.getResources().getResourceEntryName(view.getId());
        Field field;
        try {
            field = module.getClass().getField("_" + name);
        } catch (NoSuchFieldException e) {
            return;
        }
        Class<?> type = field.getType();
        Object value = type.getDeclaredConstructor().newInstance();
        Method designer = find(type, "_designercreateview");
        if (designer != null) {
            find(type, "_initialize").invoke(value, ba, module, name);
            LabelWrapper label = new LabelWrapper();
            label.setObject(new TextView(view.getContext()));
            // The custom view gets an empty Props map and a fresh TextView that is in no layout.
            // The real loader passes the properties set in the designer.
            Map props = new Map();
            props.Initialize();
            designer.invoke(value, view, label, props);
        } else {
            ((AbsObjectWrapper) value).setObject(view);
            if (value instanceof ViewWrapper) {
                ((ViewWrapper<?>) value).innerInitialize(ba, name);
            }
            if (ba.subExists(name + "_click")) {
                view.setOnClickListener(v -> ba.raiseEvent(v, name + "_click"));
            }
        }
        field.set(module, value);
    }

    private static Method find(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
