package msab.devicemanual;

import android.content.Context;

import java.util.Locale;

public class ResourceUtils {

    /**
     * Creates an string that is suitable for resource identifiers
     *
     * @param name The string to turn into an identifier
     * @return A string that is an resource valid identifier
     */
    public static String toIdentifier(String name) {
        // Null gives an empty identifier.
        if (name == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Every character maps to exactly one output string. For example, "Wi-Fi 2" becomes
        // "wi_fi_2".
        for (int i = 0; i < name.length(); i += 1) {
            builder.append(toIdentifierChar(name.charAt(i)));
        }

        if (builder.length() > 0) {
            char first_char = builder.toString().charAt(0);
            // A leading digit gets a '_' prefix, so "3G" becomes "_3g".
            if (first_char >= '0' && first_char <= '9') { // We can't start with a number
                builder.insert(0, '_');
            }
        }

        return builder.toString();
    }

    /**
     * Turns characters into valid resource identifier characters
     *
     * @param character A character to be included in the string
     * @return A lowercase version of the supplied character if allowed in
     * the Android identifier, "_" otherwise
     */
    public static String toIdentifierChar(Character character) {
        // Only ASCII letters, digits and '_' are kept, lowercased. Anything else, including
        // non-ASCII letters, becomes "_".
        if (!"abcdefghijklmnopqrstuvwxyz0123456789_".contains(character.toString().toLowerCase(Locale.ROOT))) {
            return "_";
        }

        return character.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Retreives a values from the string resources in the application
     *
     * @param context   The application context to get string from
     * @param keyString The key to get string for
     * @return A string from the application
     */
    public static String getStringResource(Context context, String keyString) {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws. Call
            // hasStringResource first when the key may be absent.
            return context.getString(context.getResources().getIdentifier(
                    keyString,
                    "string",
                    context.getApplicationContext().getPackageName()));
    }

    /**
     * Returns true if a string resource exists in the application
     *
     * @param context The application context to check for string
     * @param querystring The name of the string to look for
     * @return True if found, false otherwise
     */
    public static boolean hasStringResource(Context context, String querystring) {
        boolean found = false;
        try {
            int resourceId = context.getResources().getIdentifier(
                    querystring,
                    "string",
                    context.getApplicationContext().getPackageName());
            // An id of 0 means not found. Any exception from the lookup also counts as not found.
            if (resourceId != 0) {
                found = true;
            }
        }
        catch(Exception e)
        {
        	
        }
        return found;
    }
}
