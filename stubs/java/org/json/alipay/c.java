// Stand-in for the JSON object class bundled with an outside payment SDK: a JSON object over
// org.json whose nested arrays and objects come back as b and c.
package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class c {
    final JSONObject object;

    c(JSONObject object) {
        this.object = object;
    }

    public c(String json) {
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean b(String name) {
        return object.has(name);
    }

    public Iterator<String> a() {
        return object.keys();
    }

    public Object a(String name) {
        return wrap(object.opt(name));
    }

    static Object wrap(Object value) {
        if (value instanceof JSONArray) {
            return new b((JSONArray) value);
        }
        if (value instanceof JSONObject) {
            return new c((JSONObject) value);
        }
        return value == JSONObject.NULL ? null : value;
    }
}
