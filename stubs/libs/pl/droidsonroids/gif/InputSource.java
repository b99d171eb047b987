// Stand-in for android-gif-drawable's InputSource (pl.droidsonroids.gif; the served AAR decodes only in a native library that cannot load on the JVM): where a GifDecoder reads the GIF's bytes.
package pl.droidsonroids.gif;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

/** The source of a GIF's bytes. */
public abstract class InputSource {
    InputSource() {}

    abstract byte[] read() throws IOException;

    /** A GIF among the app's resources (a drawable or raw resource), by its id. */
    public static final class ResourcesSource extends InputSource {
        private final Resources resources;
        private final int resourceId;

        public ResourcesSource(Resources resources, int resourceId) {
            this.resources = resources;
            this.resourceId = resourceId;
        }

        @Override
        byte[] read() throws IOException {
            // Loads the whole resource into memory; the library passes its file descriptor to
            // native code.
            try (InputStream in = resources.openRawResource(resourceId)) {
                return in.readAllBytes();
            }
        }
    }
}
