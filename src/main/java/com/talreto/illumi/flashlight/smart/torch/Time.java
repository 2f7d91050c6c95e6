/*
 * Turns a seek bar step into a strobe sleep length in milliseconds.
 */
package com.talreto.illumi.flashlight.smart.torch;

/**
 * Strobe timing. A seek bar step of 0–10 gives the milliseconds that each on or off half sleeps; a
 * higher step sleeps less.
 */
public class Time {
    private long sleepTime;

    public void setSleepTime(int step) {
        // Integer division: step 5 gives 166, step 10 gives 90.
        sleepTime = 1000 / (step + 1);
    }

    public long getSleepTime() {
        return sleepTime;
    }
}
