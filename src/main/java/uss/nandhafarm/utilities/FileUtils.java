/*
 * Closes any Closeable quietly: a null is ignored and an IOException is only logged, so cleanup
 * never throws.
 */
package uss.nandhafarm.utilities;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
