// Stand-in for mobile-ffmpeg's FFprobe, over Debian's ffprobe program.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FFprobe {
    /** The file's media information, or null when ffprobe cannot read it. */
    public static MediaInformation getMediaInformation(String path) {
        try {
            Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
            String line;
            try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                line = out.readLine();
            }
            if (p.waitFor() != 0 || line == null) {
                return null;
            }
            return new MediaInformation(Math.round(Double.parseDouble(line.trim()) * 1000));
        } catch (Exception e) {
            return null;
        }
    }
}
