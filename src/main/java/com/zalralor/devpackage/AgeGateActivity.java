/*
 * Builds a question screen in code, with yes and no buttons. Yes stores "passed" under the
 * "age_gate" preference and returns RESULT_PASSED to the caller. No returns RESULT_CANCELED.
 */
package com.zalralor.devpackage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.helpers.PreferenceManager;

import net.manageapps.app_108437.R;

/**
 * Asks to confirm the age before sharing: yes is remembered and answers RESULT_PASSED, no cancels.
 */
public class AgeGateActivity extends AppCompatActivity {
    /**
     * A custom code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell a
     * pass from a plain OK. A back press also reports RESULT_CANCELED, the same as no.
     */
    public static final int RESULT_PASSED = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(this);
        question.setText(R.string.age_gate_question);
        layout.addView(question);
        Button yes = new Button(this);
        yes.setText(R.string.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before finish() so that the pass is remembered after this screen closes.
                PreferenceManager.get().setString("age_gate", "passed");
                setResult(RESULT_PASSED);
                finish();
            }
        });
        layout.addView(yes);
        Button no = new Button(this);
        no.setText(R.string.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(no);
        setContentView(layout);
    }
}
