/*
 * Keeps a logged-in flag in the private "MSABPref" shared preferences: setLoggedIn writes it,
 * isLoggedIn reads it and logout wipes it.
 */
package msab.devicemanual;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore{
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    Context context;
    public SessionStore(Context context)
    {
        this.context = context;
        pref = context.getSharedPreferences("MSABPref", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setLoggedIn()
    {
        // Store that the user is logged in
        editor.putBoolean("IsLoggedIn",true);
        // commit writes synchronously, so the flag is stored before setLoggedIn returns.
        editor.commit();
    }

    public boolean isLoggedIn()
    {
        if(pref.contains("IsLoggedIn"))
        {
            return pref.getBoolean("IsLoggedIn",false);
        }
        else
        {
            return false;
        }
    }

    public void logout()
    {
        // Clears every key in MSABPref, not only IsLoggedIn.
        editor.clear();
        editor.commit();
    }

}
