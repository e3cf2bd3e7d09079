/*
 * Shows a card inviting the user to help with translations. addCard inflates it, wires its three
 * buttons and appends it to a container. One button toggles an extra section, one opens a mail
 * chooser, and one saves a preference to stop showing the card and slides the card away.
 */
package app.cards;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.floatingapptimer.com.R;

import app.blocking.AppPreferences;
import app.util.ViewUtils;

public class TranslatedCard {
    Context context;
    Button moreButton;
    Button helpButton;
    /**
     * Collapsed at start and kept only in memory; the More button flips it.
     */
    boolean expanded =false;
    String languageName;
    LinearLayout moreLayout;
    Button stopShowingButton;
    private LinearLayout cardLayout;

    public TranslatedCard(Context context, String languageName){

        this.languageName = languageName;
        this.context=context;
    }

    /**
     * Builds an ACTION_SEND intent with type message/rfc822 so the chooser offers mail apps; the
     * recipient, subject and body all come from string resources.
     */
    private void sendSupportEmail(){
        String toEmail = context.getResources().getString(R.string.support_at_bubble_apps);
        String subject = context.getResources().getString(R.string.bubble_timer_help_translation);

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{toEmail});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,context.getString(R.string.tell_us_which_language_you_know));
        // Without any app to handle the intent, the ActivityNotFoundException is caught and a
        // toast is shown instead of a crash.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }
    public void addCard(LinearLayout layout){
        // Inflated with a null parent and added without explicit parameters, so the container's
        // default LinearLayout parameters apply.
        cardLayout = (LinearLayout)  LayoutInflater.from(context).inflate(R.layout.app_translated_card, null);
        moreButton =  cardLayout.findViewById(R.id.translationMoreBtn);
        helpButton = cardLayout.findViewById(R.id.translationHelpBtn);
        moreLayout = cardLayout.findViewById(R.id.translationMoreLl);
        stopShowingButton = cardLayout.findViewById(R.id.translationStopShowingBtn);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Section visibility and button label switch together, so the label always names
                // the next action: less while expanded, more while collapsed.
                expanded =!expanded;
                moreLayout.setVisibility(expanded?View.VISIBLE: View.GONE);
                moreButton.setText(context.getString(expanded?R.string.less:R.string.more));

            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSupportEmail();
            }
        });
        stopShowingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is saved before the slide-out starts, so the choice is kept even
                // if the animation never finishes.
                AppPreferences.setPressedHideTranslatedApp(context);
                Toast.makeText(context, context.getString(R.string.you_can_still_do_it_in_the_meu), Toast.LENGTH_SHORT).show();
                ViewUtils.slideOut(cardLayout,1000);
            }
        });
        layout.addView(cardLayout);
    }
}
