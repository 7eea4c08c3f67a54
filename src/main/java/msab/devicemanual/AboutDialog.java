/*
 * Shows an About dialog whose body is the license HTML taken from the hosting MainActivity, plus
 * tappable entries that open an email chooser for the sales or support address or open the website
 * in a browser. The constructor runs setupContent at once, so the context passed in must be a
 * MainActivity or the cast throws. Tapping the close icon dismisses the dialog.
 */
package msab.devicemanual;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AboutDialog extends Dialog {

    /**
     * Kept so the click listeners and sendEmail can look up strings and start activities after
     * setup.
     */
    Context context;

    public AboutDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupContent(context);
    }


    public void setupContent(final Context context) {
        this.context = context;
        // The license text must already be loaded, as onCreate does through loadLicense, or
        // Html.fromHtml gets null.
        String htmlLicense = ((MainActivity)context).getLicenseText();

        setContentView(R.layout.about_layout);

        this.getWindow().getAttributes().windowAnimations = R.style.ImageIconDialog;

        TextView htmlText = findViewById(R.id.text_about_content);
        ImageView icon = findViewById(R.id.header_close_icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.text_email_sales).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(AboutDialog.this.context.getString(R.string.email_sales), "");
            }
        });

        findViewById(R.id.text_support_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(AboutDialog.this.context.getString(R.string.email_support), "");
            }
        });

        //Open website in external browser
        findViewById(R.id.text_website_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openBrowser = new Intent(Intent.ACTION_VIEW);
                openBrowser.setData(Uri.parse(AboutDialog.this.context.getString(R.string.website_url)));
                try {
                    AboutDialog.this.context.startActivity(openBrowser);
                } catch (ActivityNotFoundException ex) {
                    // With no browser installed the tap only logs the stack trace, unlike
                    // sendEmail, which also shows a toast.
                    ex.printStackTrace();
                }
            }
        });

        // loadLicense joined the lines without line breaks, so any layout comes only from the HTML
        // tags.
        htmlText.setText(Html.fromHtml(htmlLicense));
    }

    /**
     * The subject is always empty and emailText becomes the body; both callers here pass an empty
     * body.
     */
    public void sendEmail(String sendTo, String emailText) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { sendTo });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.toast_no_email_all), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

}
