/*
 * Stand-in for the camocode consent screen (outside code that no registry serves): a plain screen
 * with two buttons; the choice is recorded for GdprHelper and the screen returns RESULT_OK.
 */
package com.camocode.android.ads.gdpr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;

public class GdprActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("May we show you personalized ads?");
        layout.addView(text);
        layout.addView(choice("Yes, personalized", ConsentStatus.PERSONALIZED));
        layout.addView(choice("No, not personalized", ConsentStatus.NON_PERSONALIZED));
        setContentView(layout);
    }

    private Button choice(String label, ConsentStatus status) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> {
            GdprHelper.prefs(this).edit().putString("consent_status", status.name()).apply();
            setResult(RESULT_OK);
            finish();
        });
        return button;
    }
}
