// Stand-in for mobile-ffmpeg's Statistics: the media time that ffmpeg has reached.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Milliseconds of media processed so far. */
    public int getTime() {
        return time;
    }
}
