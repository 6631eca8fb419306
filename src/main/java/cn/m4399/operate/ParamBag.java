/*
 * Serializable holder for a string map; getValues hands out the live map and setValues replaces it
 * without copying, so callers and the bag share one map.
 */
package cn.m4399.operate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ParamBag implements Serializable {

    private static final long serialVersionUID = -6098125857367743614L;
    private Map<String, String> values = new HashMap<String, String>();

    public String getValue(String key) {
        return values.get(key);
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }
}
