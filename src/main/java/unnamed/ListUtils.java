package unnamed;

import java.util.ArrayList;

public abstract class ListUtils {
    public static final Object appendToList(Object handler, Object obj) {
        if (handler == null) {
            return obj;
        }
        if (!(handler instanceof ArrayList)) {
            ArrayList array = new ArrayList(4);
            array.add(handler);
            array.add(obj);
            return array;
        }
        ((ArrayList) handler).add(obj);
        return handler;
    }
}
