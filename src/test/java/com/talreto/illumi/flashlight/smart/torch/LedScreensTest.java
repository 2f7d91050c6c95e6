/*
 * Robolectric tests of the LED menu and the four screens it opens: screen light, police, bulb and
 * disco. Before each test the main screen is started with a back camera, its LED button is
 * clicked, and the menu is built from the intent that click queued; open then clicks a menu button
 * and builds the next screen the same way. Checks read back the system brightness setting, the
 * drawable resource each image was made from, the background colour and the shadow media player's
 * state.
 */
package com.talreto.illumi.flashlight.smart.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.divyanshu.colorseekbar.ColorSeekBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LedScreensTest {
    private Activity menu;

    @Before
    public void openTheMenu() {
        // Every media source reports an 800 ms length and no prepare delay, so every player the
        // police screen creates has media info to prepare from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        Phone.addBackCamera();
        Activity main = Phone.start();
        main.findViewById(R.id.btnLED).performClick();
        menu = Phone.next(main);
    }

    /**
     * Each click queues one intent and Phone.next consumes it, so calls must come one at a time on
     * the menu.
     */
    private Activity open(int button) {
        menu.findViewById(button).performClick();
        return Phone.next(menu);
    }

    /**
     * Gives -1 when no screen has written the setting, so unwritten and written values can be told
     * apart.
     */
    private static int brightness() {
        return Settings.System.getInt(Phone.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private static int image(Activity activity, int id) {
        // Identifies which drawable resource the image currently shows, for example police_main or
        // bulb_on.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(Activity activity) {
        // Assumes the screen painted mainBackground with a plain colour; any other drawable fails
        // the cast.
        return ((ColorDrawable) activity.findViewById(R.id.mainBackground).getBackground()).getColor();
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        int[] buttons = {R.id.btnLedlight, R.id.btnLedPolice, R.id.btnLedbulb, R.id.btnLedDisco};
        Class<?>[] screens = {LEDTorch.class, PoliceLED.class, BulbLED.class, Disco.class};
        // Each click pops exactly one intent, so buttons and screens must stay in the same order.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void screenLightPaintsTheColourPickedAndSetsBrightness() {
        Activity torch = open(R.id.btnLedlight);
        // With the write-settings grant in place, opening the screen light asks for no other
        // screen.
        assertNull(shadowOf(torch).getNextStartedActivity());

        ColorSeekBar colours = torch.findViewById(R.id.color_seek_bar);
        // On the ColorSeekBar in this program, x 0 gives position 0 of its eight colours, which is
        // pure black.
        colours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
        assertEquals(Color.BLACK, background(torch));
        // Half the width gives position 3.5 of 7, so index 3 blends green and cyan half and half;
        // the result is opaque and not black.
        colours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, colours.getWidth() / 2f, 1, 0));
        int middle = background(torch);
        assertNotEquals(Color.BLACK, middle);
        assertEquals(255, Color.alpha(middle));

        SeekBar bar = torch.findViewById(R.id.sekBar);
        // The brightness bar starts at 50; setting 80 must write 80 straight into the system
        // setting.
        assertEquals(50, bar.getProgress());
        bar.setProgress(80);
        assertEquals(80, brightness());

        // The torch button returns to MainActivity and finishes this screen.
        torch.findViewById(R.id.btnTorch).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(torch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(torch.isFinishing());
    }

    @Test
    public void withoutTheWriteSettingsGrantTheScreenLightAsksForItAndNoScreenWritesBrightness() {
        // Resetting the write-settings op to its default mode removes the grant.
        shadowOf(Phone.app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), Phone.app().getPackageName(), AppOpsManager.MODE_DEFAULT);
        int before = brightness();
        Activity torch = open(R.id.btnLedlight);
        // The screen light asks for the settings page for its own package, with request code 200.
        ShadowActivity.IntentForResult asked = shadowOf(torch).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals("package:" + torch.getPackageName(), asked.intent.getDataString());
        assertEquals(200, asked.requestCode);

        ((SeekBar) torch.findViewById(R.id.sekBar)).setProgress(80);
        // Moving the bar and opening police, bulb (switched on) and disco must all leave
        // brightness as it was.
        open(R.id.btnLedPolice);
        open(R.id.btnLedbulb).findViewById(R.id.btn_onoff).performClick();
        open(R.id.btnLedDisco);
        assertEquals(before, brightness());
    }

    @Test
    public void policeButtonRunsAndStopsLightsAndSiren() {
        menu.findViewById(R.id.btnLedPolice).performClick();
        // A controller rather than just the activity, so the screen can be paused at the end.
        ActivityController<? extends Activity> police = Phone.controller(shadowOf(menu).getNextStartedActivity());
        PoliceLED activity = (PoliceLED) police.get();
        // Opening police sets brightness to 100 at once.
        assertEquals(100, brightness());
        MediaPlayer first = activity.mediaPlayer;

        // The first click releases the player made at start, ending it, and plays a new looping
        // siren.
        activity.findViewById(R.id.btnOnOff).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        ShadowMediaPlayer siren = shadowOf(activity.mediaPlayer);
        assertTrue(activity.mediaPlayer.isPlaying() && activity.mediaPlayer.isLooping());
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).isRunning());
        assertEquals(R.drawable.police_button_off, image(activity, R.id.btnOnOff));
        // Lights start red; after 400 ms of main-looper time the background has moved to blue.
        assertEquals(Color.parseColor("#f00505"), background(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Color.parseColor("#0404f1"), background(activity));

        // The second click stops the siren and restores the idle drawables.
        activity.findViewById(R.id.btnOnOff).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, siren.getState());
        assertEquals(R.drawable.police_main, image(activity, R.id.image));
        assertEquals(R.drawable.police_button_on, image(activity, R.id.btnOnOff));

        // The third click releases the stopped siren; the player then held in mediaPlayer is the
        // one pause must leave paused.
        activity.findViewById(R.id.btnOnOff).performClick();
        assertEquals(ShadowMediaPlayer.State.END, siren.getState());
        police.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void bulbButtonSwitchesTheBulbOnAndOff() {
        // The bulb's button toggles; each click swaps both the bulb image and the button image.
        Activity bulb = open(R.id.btnLedbulb);
        bulb.findViewById(R.id.btn_onoff).performClick();
        assertEquals(R.drawable.bulb_on, image(bulb, R.id.bg_image));
        assertEquals(R.drawable.bulbbtn_on, image(bulb, R.id.btn_onoff));
        // Switching on sets brightness to 100.
        assertEquals(100, brightness());

        bulb.findViewById(R.id.btn_onoff).performClick();
        assertEquals(R.drawable.bulb_of, image(bulb, R.id.bg_image));
        assertEquals(R.drawable.bulbbtn_off, image(bulb, R.id.btn_onoff));
    }

    @Test
    public void discoIsAFullScreenPageWithItsBanner() {
        Activity disco = open(R.id.btnLedDisco);
        assertEquals(100, brightness());
        // Disco must set the full-screen window flag and add one view to its banner container.
        assertTrue((disco.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(1, ((LinearLayout) disco.findViewById(R.id.banner_container)).getChildCount());
    }
}
