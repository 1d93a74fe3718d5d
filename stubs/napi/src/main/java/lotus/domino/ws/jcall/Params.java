// Stand-in for the client host's web-service tool call parameters (named string values).
package lotus.domino.ws.jcall;

import java.util.LinkedHashMap;
import java.util.Map;

public class Params {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        values.put(name, value);
    }

    public String get(String name) {
        return values.get(name);
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
