package com.syradex.vclaim.utils;

import android.content.Intent;

/**
 * aFileChooser's FileUtils (getFile, getPath, getExtension), plus a chooser for several files.
 */
public class FileUtils extends com.ipaulpro.afilechooser.utils.FileUtils {

    public static Intent createGetMultipleContentIntent() {
        Intent intent = createGetContentIntent();
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }
}
