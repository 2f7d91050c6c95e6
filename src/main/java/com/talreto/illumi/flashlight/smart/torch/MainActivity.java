/*
 * Main torch screen: the camera flash is switched through CameraManager torch mode, and the on and
 * off buttons also store the last choice in shared preferences. A strobe mode shows a 0 to 10 seek
 * bar, and releasing it starts a StroboRunner thread that toggles the flash until the volatile
 * stopFlicker flag is set. A separate thread blinks the strobe button icon until onDestroy clears
 * blinkfreq. Other buttons open a privacy popup and the LED menu, which also loads an interstitial
 * and switches the flash off. The torch buttons only work once onCreate has run checkForResources,
 * which attaches their listeners.
 */
package com.talreto.illumi.flashlight.smart.torch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MainActivity extends Activity {
    private static final String Value_ZERO = "0";
    ImageView btn_torchOn, btn_torchOff, btnBlink, btn_privacy;
    SeekBar sekBar;
    private int freq;
    private Time strobeTime;
    /**
     * Shared between the icon blink thread, which blinkimage stores here first, and the strobe
     * thread that flashFlicker starts; the torch-off button clears it.
     */
    private Thread t;
    private Time blinkTime;
    Button btnLED;

    SharedPreferences preferences;

    private StroboRunner stroboRunner;
    private CameraManager mCameraManager;
    private String cameraId;

    /**
     * Written on the main thread and read by the strobe loop on its own thread; volatile makes
     * each change visible at the loop's next check.
     */
    private volatile boolean stopFlicker = false;
    /**
     * The stored torch flag, read from preference key value in onCreate.
     */
    boolean condition;
    Dialog dialog;

    /**
     * 1 keeps the icon blink loop running; onDestroy writes 0 to end it.
     */
    volatile int blinkfreq = 1;
    AdView fbAdview;
    InterstitialAd facebookInterstitial;

    /**
     * flashFlicker starts strobing only while this is true. The on button sets it, and the off
     * button, the LED button and releaseCamera clear it.
     */
    private boolean isFlashOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        btn_torchOn = findViewById(R.id.torchOn);
        btn_torchOff = findViewById(R.id.torchOff);
        sekBar = findViewById(R.id.sekBar);
        btnLED = findViewById(R.id.btnLED);
        btnBlink = findViewById(R.id.btnBlink);
        btn_privacy = findViewById(R.id.privacy);


        preferences = getSharedPreferences("pref", MODE_PRIVATE);
        condition = preferences.getBoolean("value", false);

        AudienceNetworkAds.initialize(this);
        facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));

        fbAdview = new AdView(this, getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(fbAdview);
        fbAdview.loadAd();


        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // inflate the layout of the popup window
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                View popupView = inflater.inflate(R.layout.item, null);

// create the popup window
                int width = 250;
                // PopupWindow sizes are in pixels, so the popup's size in dp varies with screen
                // density.
                int height = 100;
                boolean focusable = true; // lets taps outside the popup also dismiss it
                final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);

                // An empty ColorDrawable gives the popup a background with no visible color, which
                // outside-touch dismissal relies on in older platform versions.
                popupWindow.setBackgroundDrawable(new ColorDrawable());

// show the popup window
                popupWindow.showAtLocation(btn_privacy, Gravity.TOP | Gravity.RIGHT, 80, 100);
                popupWindow.showAsDropDown(btn_privacy, 100, 100);

// open the privacy policy in a browser when tapped
                TextView privacy = popupView.findViewById(R.id.privacyPolicy);
                privacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy-host.example/privacy-policy"));
                        startActivity(browserIntent);
                    }
                });
            }

        });

        blinkimage();

        // strobeTime must exist before flashFlicker calls setSleepTime on it.
        strobeTime = new Time();

        checkForResources();

        // Only the true case is handled, showing the on button and hiding the off button; when the
        // flag is false the layout's own visibility stays.
        if (condition) {

            btn_torchOn.setVisibility(View.VISIBLE);
            btn_torchOff.setVisibility(View.INVISIBLE);
        }

        btnBlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                blinkDialog();
            }
        });

        btnLED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LEDAcitivity.class);
                startActivity(intent);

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

                // The listener is set right before loading so that onAdLoaded shows the ad as soon
                // as it arrives; a failed load shows nothing.
                facebookInterstitial.loadAd();


                // Leaving for the LED menu switches the torch off and sets stopFlicker, which ends
                // a running strobe loop at its next check.
                setFlashOn(false);
                isFlashOn = false;
                stopFlicker = true;
            }
        });
    }


    private void checkForResources() {
        // Without a camera feature only a toast is shown and no torch listeners are attached, so
        // the on and off buttons do nothing and mCameraManager stays null.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(getApplicationContext(), "no camera", Toast.LENGTH_SHORT).show();
            return;
        } else {
            initialiseResourcesCamera2();
            setToggleButtonBehaviour();
        }
    }


    private void initialiseResourcesCamera2() {
        mCameraManager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Takes the first id the manager lists; if listing throws CameraAccessException,
            // cameraId stays null.
            cameraId = mCameraManager.getCameraIdList()[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void setFlashOn(boolean isFlashOn) {
        // setTorchMode exists only from API 23, and a phone without a camera has no manager, so
        // in either case this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mCameraManager != null) {
            try {
                mCameraManager.setTorchMode(cameraId, isFlashOn);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each button writes the preference, swaps which of the two buttons is visible, hides the
     * strobe bar and sets the torch, so the visible button is always the opposite of the current
     * state.
     */
    private void setToggleButtonBehaviour() {
        btn_torchOff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                sekBar.setVisibility(View.GONE);
                preferences = getSharedPreferences("pref", MODE_PRIVATE);
                preferences.edit().putBoolean("value", false).apply();
                btn_torchOff.setVisibility(View.INVISIBLE);
                btn_torchOn.setVisibility(View.VISIBLE);
                Log.i("info", "torch is turned off!");
                setFlashOn(false);
                isFlashOn = false;

                // Setting stopFlicker makes a running strobe loop exit and turn the flash off
                // itself, and t is cleared so flashFlicker starts a fresh thread next time.
                if (t != null) {
                    stopFlicker = true;
                    t = null;

                }
            }
        });

        btn_torchOn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                preferences = getSharedPreferences("pref", MODE_PRIVATE);
                preferences.edit().putBoolean("value", true).apply();
                sekBar.setVisibility(View.GONE);
                btn_torchOff.setVisibility(View.VISIBLE);
                btn_torchOn.setVisibility(View.INVISIBLE);
                Log.i("info", "torch is turned on!");
                setFlashOn(true);
                isFlashOn = true;
                // Clearing stopFlicker lets the next strobe thread loop; without it, a loop
                // started after an earlier stop would exit at once.
                stopFlicker = false;

            }
        });
    }

    private void seekBarMethod() {
        // The range is 0 to 10. setMin exists only from API 26, and below that the minimum is
        // already 0.
        sekBar.setMax(10);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sekBar.setMin(0);
        }


        sekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                progressValue = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The strobe is updated only when the finger is lifted, not on every move, so one drag
            // causes at most one update.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                flashFlicker();

            }
        });
    }

    private void flashFlicker() {
        if (!isFlashOn) {
            Toast.makeText(this, "Turn on Flashlight", Toast.LENGTH_SHORT).show();
            // With the torch off the bar is reset to 0, so strobing can only start after the on
            // button has been pressed.
            sekBar.setProgress(0);

        } else {
            // For example, releasing the bar at 4 sets freq to 4 and passes 4 to strobeTime, and a
            // running StroboRunner uses it from its next sleep.
            freq = sekBar.getProgress();
            strobeTime.setSleepTime(freq);
            // A strobe thread that still runs takes the new freq; only without one is another
            // started. It stops only through stopFlicker.
            if (stroboRunner == null || t == null || !t.isAlive()) {
                stroboRunner = new StroboRunner();
                t = new Thread(stroboRunner);
                t.start();
            }
        }
    }

    /**
     * Toggles the torch until stopFlicker is set. With freq 0 it keeps the torch on instead of
     * blinking. As the loop ends it switches the torch off.
     */
    private class StroboRunner implements Runnable {

        @Override
        public void run() {
            try {
                while (!stopFlicker) {
                    if (freq != 0) {
                        setFlashOn(true);
                        // The sleep is read from strobeTime each half cycle, so a new setting
                        // takes effect within one on or off phase.
                        Thread.sleep(strobeTime.getSleepTime());
                        setFlashOn(false);
                        Thread.sleep(strobeTime.getSleepTime());
                    } else
                        setFlashOn(true);

                }
                setFlashOn(false);
            } catch (Exception e) {
                // An interrupted sleep or any other exception ends the thread here without
                // reaching the final switch-off.
                e.getStackTrace();
            }
        }
    }

    /**
     * Creates blinkTime from blinkfreq, which is 1 at this point, and starts the icon thread,
     * storing it in t.
     */
    public void blinkimage() {
        blinkTime = new Time();
        blinkTime.setSleepTime(blinkfreq);
        t = new Thread(new blinkimage());
        t.start();
    }

    private class blinkimage implements Runnable {

        @Override
        public void run() {

            try {

                // onDestroy sets blinkfreq to 0, which ends the loop. The icon is changed on the
                // main thread.
                while (blinkfreq == 1) {
                    Thread.sleep(blinkTime.getSleepTime());
                    // Views may only be changed on the main thread, hence runOnUiThread for each
                    // icon swap.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnBlink.setImageResource(R.drawable.flashlighton);
                        }
                    });
                    Thread.sleep(blinkTime.getSleepTime());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnBlink.setImageResource(R.drawable.flashlightoff);
                        }
                    });

                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Same shutdown as the LED button: the torch is switched off, isFlashOn is cleared and the
     * strobe loop is told to stop.
     */
    private void releaseCamera() {
        setFlashOn(false);
        isFlashOn = false;
        stopFlicker = true;

    }


    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Switches the torch off and sets stopFlicker so running strobe loops exit; the blink
        // loop and the ads end too.
        releaseCamera();
        blinkfreq = 0;
        fbAdview.destroy();
        facebookInterstitial.destroy();
    }

    public void blinkDialog() {
        sekBar.setVisibility(View.VISIBLE);
        // Each call shows the bar at 0 and registers a fresh listener, replacing the earlier one.
        sekBar.setProgress(0);

        seekBarMethod();

    }


}
