package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a server body: each named field must hold the expected int, or must be present and not
 * empty. After key(name) the rules look inside the object under that name. check answers whether
 * all the rules hold.
 */
public class ResponseChecker {
    private final List<Object[]> rules = new ArrayList<>();
    private String scope;

    public ResponseChecker key(String name) {
        scope = name;
        return this;
    }

    public ResponseChecker expect(int value, String field) {
        rules.add(new Object[]{scope, field, value});
        return this;
    }

    public ResponseChecker requireValue(int value, String field) {
        return expect(value, field);
    }

    public ResponseChecker require(String field) {
        rules.add(new Object[]{scope, field, null});
        return this;
    }

    public ResponseChecker requireNonEmpty(String field) {
        return require(field);
    }

    public boolean check(JSONObject body) {
        for (Object[] rule : rules) {
            JSONObject json = body == null || rule[0] == null ? body : body.optJSONObject((String) rule[0]);
            if (json == null) {
                return false;
            }
            String field = (String) rule[1];
            Integer expected = (Integer) rule[2];
            if (expected != null ? json.optInt(field, expected + 1) != expected : isEmpty(json.opt(field))) {
                return false;
            }
        }
        return body != null;
    }

    public boolean validate(JSONObject body) {
        return check(body);
    }

    private static boolean isEmpty(Object value) {
        return value == null || value == JSONObject.NULL
                || value instanceof JSONObject && ((JSONObject) value).length() == 0
                || value instanceof JSONArray && ((JSONArray) value).length() == 0
                || value.toString().isEmpty();
    }
}
