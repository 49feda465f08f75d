/*
 * load builds a new name-to-descriptor map on every call and reads every matching resource in the
 * order the class loader returns them. A later file's entry replaces an earlier one with the same
 * name. Errors are contained per file: entries read before a failure stay in the map, and the rest
 * of that file is dropped.
 */
package router;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import cn.thinkingdata.android.utils.TDLog;

/**
 * Reads the providers declared in every {@code router/providers.json} on the class path: an
 * object keyed by provider name, each entry {"type": code, "impl": class, "version": v,
 * "enabled": bool}. A file that can't be read or parsed is logged and skipped.
 */
public class ProviderLoader {
    static final String RESOURCE = "router/providers.json";

    public static Map<String, PluginDescriptor> load() {
        Map<String, PluginDescriptor> providers = new HashMap<>();
        try {
            // getResources returns every copy of the file on the class path, for example one from
            // each library that ships one.
            Enumeration<URL> files = ProviderLoader.class.getClassLoader().getResources(RESOURCE);
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                try (InputStream in = file.openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // read returns -1 at end of stream, so the loop copies the whole file in
                    // chunks of up to 4096 bytes.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                    for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                        String name = names.next();
                        JSONObject entry = json.getJSONObject(name);
                        // A missing type gives code 0 and a missing enabled gives true, while a
                        // missing impl makes getString throw, which ends this file at that entry.
                        providers.put(name, PluginDescriptor.create(PluginType.fromCode(entry.optInt("type", 0)),
                                entry.getString("impl"), entry.optString("version"), entry.optBoolean("enabled", true)));
                    }
                } catch (Exception e) {
                    TDLog.e("ThinkingAnalytics.TRouter", "bad provider file " + file + ": " + e);
                }
            }
        } catch (Exception e) {
            // When the resources cannot be listed at all, an empty map is returned.
            TDLog.e("ThinkingAnalytics.TRouter", "providers not loaded: " + e);
        }
        return providers;
    }
}
