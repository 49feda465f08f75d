/*
 * A dialog with four buttons from the dialog_settings layout: three of them start
 * JfeedbackActivity with a page name, and the fourth dismisses the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.game.R;

import org.cocos2dx.javascript.JfeedbackActivity;

/**
 * The settings screen: opens the privacy policy, the terms and the feedback page in
 * JfeedbackActivity, or closes.
 */
public class SettingsDialog extends Dialog {

    public SettingsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before the findViewById calls; otherwise they find no views
        // and setting the listeners fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings);
        findViewById(R.id.settings_privacy).setOnClickListener(v -> open("privacy"));
        findViewById(R.id.settings_terms).setOnClickListener(v -> open("terms"));
        findViewById(R.id.settings_feedback).setOnClickListener(v -> open("contactUs"));
        findViewById(R.id.settings_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Passes the page as the "type" extra (privacy, terms or contactUs); the dialog is not
     * dismissed, so it is still open after the page is started.
     */
    private void open(String type) {
        Intent intent = new Intent(getContext(), JfeedbackActivity.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }
}
