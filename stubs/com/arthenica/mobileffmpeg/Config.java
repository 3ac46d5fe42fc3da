// Stand-in for mobile-ffmpeg's Config: the statistics callback that FFmpeg.execute feeds.
package com.arthenica.mobileffmpeg;

public class Config {
    static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
