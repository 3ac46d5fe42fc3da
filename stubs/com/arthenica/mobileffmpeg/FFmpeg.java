// Stand-in for mobile-ffmpeg's FFmpeg, over Debian's ffmpeg program: runs the command, feeds the statistics
// callback with the time reached, and returns ffmpeg's exit code.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static volatile Process running;

    public static int execute(String[] arguments) {
        ArrayList<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-nostdin", "-hide_banner"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            running = p;
            StringBuilder line = new StringBuilder();
            InputStream out = p.getInputStream();
            for (int c; (c = out.read()) >= 0; ) {
                if (c == '\r' || c == '\n') {
                    report(line);
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            return p.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        } finally {
            running = null;
        }
    }

    private static void report(CharSequence line) {
        Matcher m = TIME.matcher(line);
        StatisticsCallback callback = Config.statisticsCallback;
        if (m.find() && callback != null) {
            long ms = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                    + Long.parseLong(m.group(3))) * 1000 + Long.parseLong((m.group(4) + "00").substring(0, 3));
            // Only the time is set here, whereas mobile-ffmpeg's statistics also carry the frame
            // number, frame rate, size, bitrate and speed.
            callback.apply(new Statistics((int) ms));
        }
    }

    public static void cancel() {
        Process p = running;
        if (p != null) {
            p.destroy();
        }
    }
}
