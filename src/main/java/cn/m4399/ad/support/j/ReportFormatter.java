/*
 * Builds a crash report text from fields set by chained key and value calls, kept in the order
 * they were first added, followed by a blank line and the trace.
 */
package cn.m4399.ad.support.j;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a crash report: one "key: value" line per field, then the trace.
 */
public class ReportFormatter {
    private final Map<String, String> fields = new LinkedHashMap<>();
    private String key;

    public ReportFormatter key(String key) {
        this.key = key;
        return this;
    }

    public ReportFormatter value(String value) {
        // Stores under the last key set, and repeating a key replaces its value but keeps its
        // first place: key("a").value("1").key("b").value("2").format("T") gives "a: 1\nb:
        // 2\n\nT".
        fields.put(key, value);
        return this;
    }

    public String format(String trace) {
        StringBuilder report = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            report.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        return report.append('\n').append(trace).toString();
    }

    @Override
    public String toString() {
        return "ReportFormatter" + fields.keySet();
    }
}
