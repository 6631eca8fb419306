package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a server answer against the rules given: all of them must hold.
 */
public class ResponseChecker {
    /**
     * Each entry is {expected int, key}, and both requireValue and validate depend on that order.
     */
    private final List<Object[]> values = new ArrayList<>();
    private final List<String> nonEmpty = new ArrayList<>();

    /** The int under the key must equal the value. */
    public ResponseChecker requireValue(int value, String key) {
        values.add(new Object[]{value, key});
        return this;
    }

    /** The key must hold a non-empty string, object or array. */
    public ResponseChecker requireNonEmpty(String key) {
        nonEmpty.add(key);
        return this;
    }

    /**
     * With no rules added, any non-null response passes. Rules are checked in the order they were
     * added, and the first that fails ends the check.
     */
    public boolean validate(JSONObject response) {
        if (response == null) {
            return false;
        }
        for (Object[] value : values) {
            String key = (String) value[1];
            // has() is needed because optInt gives 0 for a missing key, so requireValue(0, "code")
            // would otherwise pass on an answer that has no "code".
            if (!response.has(key) || response.optInt(key) != (Integer) value[0]) {
                return false;
            }
        }
        for (String key : nonEmpty) {
            Object item = response.opt(key);
            // JSONObject.NULL is a JSON null, which is not a Java null. The toString check catches
            // "", and a number or boolean always passes.
            if (item == null || item == JSONObject.NULL
                    || item instanceof JSONObject && ((JSONObject) item).length() == 0
                    || item instanceof JSONArray && ((JSONArray) item).length() == 0
                    || item.toString().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
