package veltaren.lib.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtils {

    /**
     * A file in the app's private folder on external storage, the folder made when missing.
     */
    public static File getPrivateFile(Context context, String folder, String name) {
        File dir = context.getExternalFilesDir(folder);
        dir.mkdirs();
        return new File(dir, name);
    }
}
