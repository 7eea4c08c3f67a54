package msab.devicemanual;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A named group of key/value attributes of a device. The keys are kept in insertion order, each
 * once, except for "connection", which is kept first.
 */
public class DeviceCategory {
    public String title;

    HashMap<String, String> attributes = new HashMap<>();

    private String[] infoTexts;

    //attribute keys in insertion order
    private ArrayList<String> keys;

    public boolean collapsed;

    public DeviceCategory() {
        this.title = "Unknown";
        collapsed = false;
        // By default infoTexts is a one-element array holding null, not an empty array.
        infoTexts = new String[1];
        keys = new ArrayList<>();
    }

    public static DeviceCategory create(String categoryName, String key1, String val1) {
        DeviceCategory category = new DeviceCategory();
        category.title = categoryName;
        category.setFeature(key1, val1);
        return  category;
    }

    public DeviceCategory setFeature(String key, String val) {
        attributes.put(key, val);
        // Example: setFeature("a"), setFeature("connection"), setFeature("b") gives keys [connection, a, b]. Putting
        // a key again only updates its value; the key keeps its place and appears once.
        if (!"connection".equals(key) && !keys.contains(key))
            keys.add(key);
        else if (!keys.contains(key))  // "connection" goes first, and only once
            keys.add(0, key);
        return this;
    }

    public DeviceCategory setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        return this;
    }

    public DeviceCategory setInformation(String[] infoTexts) {
        this.infoTexts = infoTexts;
        return this;
    }

    public HashMap<String, String> getValues() {
        // The internal map and lists are returned directly, so changes by callers change this
        // category.
        return attributes;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public String[] getInfoTexts() {
        return infoTexts;
    }

    public String getValue(String key) {
        return attributes.get(key);
    }

}
