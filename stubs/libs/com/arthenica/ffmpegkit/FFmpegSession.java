// Stand-in for ffmpeg-kit's FFmpegSession (com.arthenica:ffmpeg-kit, not served here): one run of /usr/bin/ffmpeg.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * One ffmpeg run. The Android builds of ffmpeg-kit carry the H.264 encoders h264_mediacodec and
 * libopenh264, which Debian's ffmpeg lacks: when the installed ffmpeg has no such encoder, the
 * argument naming it is given libx264, the H.264 encoder it has.
 */
public class FFmpegSession extends AbstractSession {
    private static final String[] ANDROID_H264 = {"h264_mediacodec", "libopenh264"};
    private static String encoders;

    FFmpegSession(String command) {
        super("ffmpeg", command);
    }

    @Override
    String[] adapt(String[] arguments) {
        String[] adapted = arguments.clone();
        for (int i = 1; i < adapted.length; i++) {
            if (adapted[i - 1].startsWith("-c:v") || adapted[i - 1].startsWith("-vcodec")) {
                for (String encoder : ANDROID_H264) {
                    if (adapted[i].equals(encoder) && !hasEncoder(encoder)) {
                        adapted[i] = "libx264";
                    }
                }
            }
        }
        return adapted;
    }

    private static synchronized boolean hasEncoder(String name) {
        if (encoders == null) {
            StringBuilder list = new StringBuilder();
            try {
                Process process = new ProcessBuilder(executable("ffmpeg"), "-hide_banner", "-encoders")
                        .redirectErrorStream(true).start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(),
                        StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        list.append(line).append('\n');
                    }
                }
                process.waitFor();
            } catch (Exception e) {
                // No list: keep the caller's encoder.
                return true;
            }
            encoders = list.toString();
        }
        return encoders.contains(" " + name + " ");
    }
}
