/*
 * Robolectric tests of the main screen: torch buttons, saved torch state, strobe, blinking icon,
 * privacy popup and LED button. The torch state is read from the shadow camera, and the saved
 * state from the pref file's value key. Strobe and blink run on their own threads, so those tests
 * sleep in real time and measure torch changes through a callback that timestamps each one. Time
 * gives the expected half period, so the tests follow any change to its formula.
 */
package com.talreto.illumi.flashlight.smart.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Torch callbacks fill this list while the test thread copies and counts it, hence
     * synchronized.
     */
    private final List<Long> torchChanges = Collections.synchronizedList(new ArrayList<>());

    private CameraManager camera() {
        CameraManager cameras = Phone.addBackCamera();
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                // Stores only when a change happened; the mode itself is read through torch().
                torchChanges.add(System.currentTimeMillis());
            }
        }, null);
        return cameras;
    }

    private static boolean torch(CameraManager cameras) {
        // Camera id 0 is the one Phone.addBackCamera registers.
        return shadowOf(cameras).getTorchMode("0");
    }

    private static boolean saved() {
        // Mode 0 is private; the result is false when the key was never saved.
        return Phone.app().getSharedPreferences("pref", 0).getBoolean("value", false);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Lifts the finger off the bar at the given step, as a user does. */
    private static void slide(SeekBar bar, int step) {
        // Maps the step onto the track between the paddings; for example width 100, no padding,
        // max 10 and step 5 give x 50.
        float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * step / (float) bar.getMax();
        // Down sets the progress and up ends tracking, so the bar's stop-tracking listener runs as
        // it would for a real lift.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** Blink button, then the bar at that step. */
    private static SeekBar strobe(Activity activity, int step) {
        tap(activity, R.id.btnBlink);
        SeekBar bar = activity.findViewById(R.id.sekBar);
        // Runs main-thread work the blink tap posted before the bar is moved.
        shadowOf(Looper.getMainLooper()).idle();
        slide(bar, step);
        return bar;
    }

    @Test
    public void torchButtonsSwitchTheTorchAndSaveTheState() {
        CameraManager cameras = camera();
        Activity activity = Phone.start();
        View on = activity.findViewById(R.id.torchOn), off = activity.findViewById(R.id.torchOff);

        // Switching on lights the torch, swaps which button shows and saves true.
        on.performClick();
        assertTrue(torch(cameras));
        assertEquals(View.VISIBLE, off.getVisibility());
        assertEquals(View.INVISIBLE, on.getVisibility());
        assertTrue(saved());

        // The next start restores which button shows, without lighting the torch itself.
        Activity again = Phone.start();
        assertEquals(View.VISIBLE, again.findViewById(R.id.torchOn).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.torchOff).getVisibility());

        // off belongs to the first screen, which still switches the torch and saves false.
        off.performClick();
        assertFalse(torch(cameras));
        assertEquals(View.VISIBLE, on.getVisibility());
        assertFalse(saved());
    }

    @Test
    public void withoutCameraTheTorchButtonsDoNothingAndTheRestWorks() {
        // No camera is added here, so start-up shows the no camera toast.
        ActivityController<? extends Activity> main = Phone.starting();
        Activity activity = main.get();
        assertEquals("no camera", ShadowToast.getTextOfLatestToast());

        // Without a camera torchOn changes nothing: no saved state, and the same button shows.
        tap(activity, R.id.torchOn);
        assertFalse(saved());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.torchOn).getVisibility());

        tap(activity, R.id.btnLED);
        assertEquals(LEDAcitivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Destroying the screen ends its blink thread, as the blink test checks.
        main.pause().stop().destroy();
    }

    @Test
    public void strobeBlinksAtTheStepsSleepUntilTheTorchIsSwitchedOff() throws Exception {
        CameraManager cameras = camera();
        Activity activity = Phone.start();
        tap(activity, R.id.torchOn);
        SeekBar bar = strobe(activity, 5);
        // Sliding to the same step again must leave progress at 5.
        slide(bar, 5);
        assertEquals(5, bar.getProgress());

        Time time = new Time();
        time.setSleepTime(5);
        // Step 5 sleeps 166 ms, so about 1162 ms leaves time for some seven on or off halves.
        Thread.sleep(time.getSleepTime() * 7);
        List<Long> changes = new ArrayList<>(torchChanges);
        assertTrue(changes.toString(), changes.size() >= 5);
        // Averages the gaps from the second change on, skipping the torchOn change; for example
        // five changes from 1000 to 1498 give (1498 - 1000) / 3 = 166.
        long half = (changes.get(changes.size() - 1) - changes.get(1)) / (changes.size() - 2);
        // At step 5 the half must lie between 146 and 331 ms.
        assertTrue("half " + half, half >= time.getSleepTime() - 20 && half < time.getSleepTime() * 2);

        tap(activity, R.id.torchOff);
        // Three halves let the strobe thread see the switch-off; over three more the count must
        // not grow.
        Thread.sleep(time.getSleepTime() * 3);
        int count = torchChanges.size();
        Thread.sleep(time.getSleepTime() * 3);
        assertEquals(count, torchChanges.size());
        assertFalse(torch(cameras));
    }

    @Test
    public void strobeAtStepZeroLeavesTheTorchOffOnceStopped() throws Exception {
        CameraManager cameras = camera();
        Activity activity = Phone.start();
        // Step 0 sleeps 1000 ms, so stopping 20 ms in catches the thread mid-sleep; each of five
        // tries must end with the torch off.
        for (int i = 0; i < 5; i++) {
            tap(activity, R.id.torchOn);
            strobe(activity, 0);
            Thread.sleep(20);
            tap(activity, R.id.torchOff);
            Thread.sleep(100);
            assertFalse("try " + i, torch(cameras));
        }
    }

    @Test
    public void strobeWithTheTorchOffAsksForItAndResetsTheBar() {
        camera();
        Activity activity = Phone.start();
        // With the torch off, the strobe asks for it, resets the bar to 0 and never touches the
        // torch.
        SeekBar bar = strobe(activity, 5);
        assertEquals("Turn on Flashlight", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bar.getProgress());
        assertTrue(torchChanges.isEmpty());
    }

    @Test
    public void blinkIconAlternatesOnTheMainThreadUntilTheScreenCloses() throws Exception {
        ActivityController<? extends Activity> main = Phone.starting();
        ImageView blink = main.get().findViewById(R.id.btnBlink);
        // Reads MainActivity's private field t, which holds the blink thread.
        Field thread = MainActivity.class.getDeclaredField("t");
        thread.setAccessible(true);
        Thread blinker = (Thread) thread.get(main.get());
        Time time = new Time();
        // Step 1 gives 500 ms.
        time.setSleepTime(1);
        Drawable first = blink.getDrawable();
        Thread.sleep(time.getSleepTime() * 3);
        // After 1500 ms without idling the main looper the icon is the same object, so the thread
        // must post its changes to the main thread.
        assertSame("changed off the main thread", first, blink.getDrawable());
        List<Integer> seen = new ArrayList<>();
        // Six polls 250 ms apart, each idling the looper, span several 500 ms halves and must see
        // both icons.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(time.getSleepTime() / 2);
            shadowOf(Looper.getMainLooper()).idle();
            seen.add(shadowOf(blink.getDrawable()).getCreatedFromResId());
        }
        assertTrue(seen.toString(), seen.contains(R.drawable.flashlighton) && seen.contains(R.drawable.flashlightoff));

        main.pause().stop().destroy();
        // Once the screen is destroyed, the thread must end within 1500 ms.
        blinker.join(time.getSleepTime() * 3);
        assertFalse(blinker.isAlive());
    }

    @Test
    public void privacyPopupOpensThePolicyInABrowser() {
        Activity activity = Phone.start();
        tap(activity, R.id.privacy);
        // The privacy button shows a popup whose privacyPolicy view starts an https view intent.
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.privacyPolicy).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void ledButtonOpensTheMenuAndSwitchesTheStrobeOff() throws Exception {
        CameraManager cameras = camera();
        Activity activity = Phone.start();
        tap(activity, R.id.torchOn);
        // Step 10 strobes at 90 ms; opening the LED menu must stop it, so 300 ms later the torch
        // is off.
        strobe(activity, 10);
        tap(activity, R.id.btnLED);
        assertEquals(LEDAcitivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(300);
        assertFalse(torch(cameras));
    }

    @Test
    public void timeSleepsLessAtHigherSteps() {
        Time time = new Time();
        // Steps 0 to 10 must give positive, strictly falling sleeps.
        time.setSleepTime(0);
        long previous = time.getSleepTime();
        for (int step = 1; step <= 10; step++) {
            time.setSleepTime(step);
            assertTrue(time.getSleepTime() > 0 && time.getSleepTime() < previous);
            previous = time.getSleepTime();
        }
    }
}
