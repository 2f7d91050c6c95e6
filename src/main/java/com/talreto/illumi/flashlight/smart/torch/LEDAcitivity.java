/*
 * Menu screen with a banner ad and four image buttons, each starting one of the LED screens:
 * LEDTorch, PoliceLED, BulbLED or Disco. The bulb and disco buttons also call loadInterstitial
 * after starting their screen, which loads one shared interstitial and shows it as soon as the
 * load completes. The other two buttons only start their screen.
 */
package com.talreto.illumi.flashlight.smart.torch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class LEDAcitivity extends AppCompatActivity {

    ImageView btnLEDLight, btnLEDPolice, btnBulb, btnDisco;
    AdView fbAdview;
    /**
     * Built once in onCreate and reused by every loadInterstitial call.
     */
    InterstitialAd facebookInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l_e_d_acitivity);


        btnLEDLight = findViewById(R.id.btnLedlight);
        btnLEDPolice = findViewById(R.id.btnLedPolice);
        btnBulb = findViewById(R.id.btnLedbulb);
        btnDisco = findViewById(R.id.btnLedDisco);

        AudienceNetworkAds.initialize(this);

        facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));

        fbAdview = new AdView(this, getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(fbAdview);
        fbAdview.loadAd();

        btnLEDLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // LEDTorch is where the write-settings grant is requested, which the bulb, disco
                // and police screens need before they may change brightness.
                Intent intent = new Intent(LEDAcitivity.this, LEDTorch.class);
                startActivity(intent);
            }
        });


        btnLEDPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LEDAcitivity.this, PoliceLED.class);
                startActivity(intent);
            }
        });

        btnBulb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LEDAcitivity.this, BulbLED.class);
                startActivity(intent);
                // The screen is started before the load is requested, and loading is asynchronous,
                // so the click handler returns at once.
                loadInterstitial();
            }
        });


        btnDisco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(LEDAcitivity.this, Disco.class);
                startActivity(intent);
                loadInterstitial();
            }
        });

    }


    /**
     * Replaces the interstitial's listener on each call and then starts a load. Only onAdLoaded
     * acts, by showing the ad. A failed load reaches onError, which does nothing, so no ad appears
     * and nothing is retried.
     */
    private void loadInterstitial() {
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // The listener must be set before this call so that the latest listener's onAdLoaded
        // receives the result.
        facebookInterstitial.loadAd();
    }
}
