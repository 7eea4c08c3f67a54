package msab.devicemanual;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A named group of key/value attributes of a device. The keys are kept in insertion order,
 * except for "connection", which is kept first and only once.
 */
public class DeviceCategory {
    public String name;

    HashMap<String, String> attributes = new HashMap<>();

    private String[] features;

    //attribute keys in insertion order
    private ArrayList<String> keys;

    public boolean enabled;

    public DeviceCategory() {
        this.name = "Unknown";
        enabled = false;
        // By default features is a one-element array holding null, not an empty array.
        features = new String[1];
        keys = new ArrayList<>();
    }

    public static DeviceCategory create(String categoryName, String key1, String val1) {
        DeviceCategory category = new DeviceCategory();
        category.name = categoryName;
        category.put(key1, val1);
        return  category;
    }

    public DeviceCategory put(String key, String val) {
        attributes.put(key, val);
        // Example: put("a"), put("connection"), put("b") gives keys [connection, a, b]. Putting
        // "connection" again only updates its value; the key stays first and appears once.
        if (!"connection".equals(key))
            keys.add(key);
        else if (!keys.contains(key))  // "connection" goes first, and only once
            keys.add(0, key);
        return this;
    }

    public DeviceCategory setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DeviceCategory setFeatures(String[] features) {
        this.features = features;
        return this;
    }

    public HashMap<String, String> getAttributes() {
        // The internal map and lists are returned directly, so changes by callers change this
        // category.
        return attributes;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public String[] getFeatures() {
        return features;
    }

    public String get(String key) {
        return attributes.get(key);
    }

}
