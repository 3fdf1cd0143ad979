// Stand-in for Bukkit's BanList.
package org.bukkit;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class BanList {
    public enum Type { NAME }

    final Map<String, String> reasons = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void addBan(String name, String reason, Date expires, String source) {
        // Expiry and source are ignored, unlike Bukkit, which stores them.
        reasons.put(name, reason);
    }

    public void pardon(String name) {
        reasons.remove(name);
    }
}
