// Stand-in for the app's backend, which can't be had: the stand-in server's data, tables of records
// (JSON objects) in memory, seeded from the *.json files beside this class ({"table": [records]}).
package server;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.*;

public final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

    /** Empties every table and loads the seed files again. */
    public synchronized void reset() {
        tables.clear();
        try {
            for (String name : Server.files(".json")) {
                try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server/" + name), StandardCharsets.UTF_8)) {
                    Map<String, List<Map<String, Object>>> seed = Server.GSON.fromJson(in,
                            new TypeToken<Map<String, List<Map<String, Object>>>>() {
                            }.getType());
                    for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) table(e.getKey()).addAll(e.getValue());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The table's records, in order; changes to the list are changes to the store. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record whose field equals value, or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        if (value == null) return null;
        for (Map<String, Object> rec : table(table)) {
            if (text(value).equals(text(rec.get(field)))) return rec;
        }
        return null;
    }

    /** Updates the record with rec's id (fields merged), or adds rec with the next id; returns the stored record. */
    public synchronized Map<String, Object> save(String table, Map<String, Object> rec) {
        Map<String, Object> old = find(table, "id", rec.get("id"));
        if (old != null) {
            rec.remove("id");
            old.putAll(rec);
            return old;
        }
        long id = 0;
        for (Map<String, Object> r : table(table)) id = Math.max(id, Long.parseLong(text(r.get("id"))));
        rec.put("id", id + 1);
        table(table).add(rec);
        return rec;
    }

    /** A field's value as text, as parameters come: 3 and "3" alike, null as "". */
    static String text(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }
}
