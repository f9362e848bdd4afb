package ad.overlay.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder in the app's cache directory where creatives and images are stored by file name.
 */
public final class AdStorage {

    public final File dir;

    public AdStorage(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public File file(String name) {
        return new File(dir, name);
    }

    /**
     * Writes to a temporary file first, so a stored file is always complete.
     */
    public void save(String name, byte[] data) throws IOException {
        File temp = file(name + ".part");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        }
        if (!temp.renameTo(file(name))) {
            throw new IOException("cannot store " + name);
        }
    }
}
