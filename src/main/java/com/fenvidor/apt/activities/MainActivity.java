/*
 * Shows the reveal count that the caller passes in and sells the unlimited-hints subscription
 * through IabHelper. A click on the unlimited button starts the purchase, and IabHelper reports
 * back at once through onIabPurchaseFinished. Only a successful result sets the unlimited flag and
 * triggers the balance update; a failure just shows the result's message.
 */
package com.fenvidor.apt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.apt.R;
import com.fenvidor.apt.util.IabHelper;
import com.fenvidor.apt.util.IabResult;
import com.fenvidor.apt.utils.CommonClass;
import com.fenvidor.apt.utils.MyPreference;

import es.dmoral.toasty.Toasty;

/**
 * The shop: shows the reveal count it is opened with and sells the unlimited-hints subscription.
 */
public class MainActivity extends AppCompatActivity implements IabHelper.OnIabPurchaseFinishedListener {
    private static final String SKU_UNLIMITED_HINTS = "unlimited_hints";

    private IabHelper iabHelper;
    private MyPreference myPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myPreference = new MyPreference(getApplicationContext());
        iabHelper = new IabHelper(this);
        TextView revealCountTV = (TextView) findViewById(R.id.revealCountTV);
        // The count arrives as a string extra named "reveal_count"; if it is missing, string
        // concatenation makes the text read "Reveals: null".
        revealCountTV.setText("Reveals: " + getIntent().getStringExtra("reveal_count"));
    }

    public void onClick(View v) {
        if (v.getId() == R.id.unlimitedTV) {
            iabHelper.launchSubscriptionPurchaseFlow(SKU_UNLIMITED_HINTS, this);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, String sku) {
        if (result.isFailure()) {
            Toasty.error(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // The flag is saved as "Y" before updateRevealAndHints runs; ServerTest expects the
        // server's hint_unlimited to become "Y" after a paid purchase.
        myPreference.Save_unlimited("Y");
        new CommonClass(getApplicationContext()).updateRevealAndHints();
        Toasty.success(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
    }
}
