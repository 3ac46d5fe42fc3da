// Stand-in for mobile-ffmpeg's MediaInformation.
package com.arthenica.mobileffmpeg;

public class MediaInformation {
    private final Long duration;

    MediaInformation(Long duration) {
        this.duration = duration;
    }

    /** The duration in milliseconds. */
    public Long getDuration() {
        return duration;
    }
}
