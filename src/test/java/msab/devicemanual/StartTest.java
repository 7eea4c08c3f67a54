/*
 * Without starting any service, a fresh start with no session shows the login form: email and
 * password fields plus the login and register buttons.
 */
package msab.devicemanual;

import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.input_email_field));
        assertNotNull((EditText) activity.findViewById(R.id.input_password_field));
        assertNotNull((Button) activity.findViewById(R.id.button_login));
        assertNotNull((Button) activity.findViewById(R.id.button_register));
    }
}
