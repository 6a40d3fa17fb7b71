// Stand-in for the app's backend, which can't be had: one call to the stand-in server, with its
// form or multipart parameters, uploaded files, the signed-in user, and helpers to read, filter
// and page by them.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, File> files = new HashMap<>();
    /** The user whose token the call carries (a record of the "user" table), or null. */
    public final Map<String, Object> user;

    Req(Server server, HttpExchange ex) throws Exception {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = read(ex.getRequestBody());
        form(ex.getRequestURI().getRawQuery());
        if (type.startsWith("multipart/")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                byte[] data = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file == null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    File f = new File(server.uploads, System.nanoTime() + "_" + file.replaceAll("[^\\w.]", "_"));
                    Files.write(f.toPath(), data);
                    files.put(name, f);
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
        user = server.store.find("user", "token", str("token"));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void form(String text) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The parameter, or null when absent or empty. */
    public String str(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public int integer(String name, int absent) {
        String v = str(name);
        return v == null ? absent : (int) Double.parseDouble(v);
    }

    public File file(String name) {
        return files.get(name);
    }

    /** The records whose fields equal the same-named parameters; an absent parameter filters nothing. */
    public List<Map<String, Object>> filter(List<Map<String, Object>> list, String... fields) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        for (String f : fields) {
            String v = str(f);
            if (v != null) out.removeIf(rec -> !v.equals(Store.text(rec.get(f))));
        }
        return out;
    }

    /** The records where one of fields contains the parameter param (e.g. "searchName"); all when it is absent. */
    public List<Map<String, Object>> search(List<Map<String, Object>> list, String param, String... fields) {
        String v = str(param);
        List<Map<String, Object>> out = new ArrayList<>(list);
        if (v != null) out.removeIf(rec -> Arrays.stream(fields).noneMatch(f -> Store.text(rec.get(f)).contains(v)));
        return out;
    }

    /** Page pageNo (from 1) of pageSize records; the whole list when pageSize is absent. */
    public List<Map<String, Object>> page(List<Map<String, Object>> list) {
        int size = integer("pageSize", list.size()), from = Math.min(Math.max(integer("pageNo", 1) - 1, 0) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    /** A new record of the given parameters (all but the token when none are named). */
    public Map<String, Object> record(String... fields) {
        Map<String, Object> rec = new HashMap<>(params);
        rec.remove("token");
        if (fields.length > 0) rec.keySet().retainAll(Arrays.asList(fields));
        return rec;
    }
}
