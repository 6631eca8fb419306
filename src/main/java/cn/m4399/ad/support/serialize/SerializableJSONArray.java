/*
 * Lets a JSON array be a field of a serialized object by writing it out as its JSON text and
 * parsing that text back on read.
 */
package cn.m4399.ad.support.serialize;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A JSON array that goes along with a serialized object (as its text).
 */
public class SerializableJSONArray extends JSONArray implements Serializable {

    /**
     * The array under the key, or an empty one.
     */
    public static SerializableJSONArray fromJSONObject(JSONObject json, String key) {
        SerializableJSONArray array = new SerializableJSONArray();
        JSONArray values = json.optJSONArray(key);
        for (int i = 0; values != null && i < values.length(); i++) {
            // Elements are put in one by one, so a missing key or a value that is not an array
            // yields an empty array.
            array.put(values.opt(i));
        }
        return array;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // writeUTF fails for text longer than 65535 bytes once encoded.
        out.writeUTF(toString());
    }

    /**
     * JSONArray is not Serializable, so on read its no-arg constructor runs and this array starts
     * empty before the parsed values are put back. Text that does not parse surfaces as an
     * IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            JSONArray values = new JSONArray(in.readUTF());
            for (int i = 0; i < values.length(); i++) {
                put(values.opt(i));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
