// Stand-in for the JSON array class bundled with an outside payment SDK: a JSON array over
// org.json whose nested arrays and objects come back as b and c.
package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;

public class b {
    final JSONArray array;

    b(JSONArray array) {
        this.array = array;
    }

    public b(String json) {
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int a() {
        return array.length();
    }

    public Object a(int index) {
        return c.wrap(array.opt(index));
    }
}
