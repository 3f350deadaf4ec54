// Stand-in for the server API, not part of the plug-in.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;
import java.util.Objects;

// The values of a parsed YAML file, looked up by dotted path such as "response.failed".
public class FileConfiguration {

    private final Object root;

    public FileConfiguration(Object root) {
        this.root = root;
    }

    private Object get(String path) {
        Object node = this.root;
        for(String key : path.split("\\."))
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        return node;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(this.get(path));
    }

    public int getInt(String path) {
        return this.get(path) instanceof Number number ? number.intValue() : 0;
    }

    public String getString(String path) {
        return Objects.toString(this.get(path), null);
    }

    public List<String> getStringList(String path) {
        return this.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
