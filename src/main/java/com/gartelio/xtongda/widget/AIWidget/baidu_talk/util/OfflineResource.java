package com.gartelio.xtongda.widget.AIWidget.baidu_talk.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline voice files of one voice type: copied from the assets (when the app ships them) into
 * the app's files folder, whose paths the synthesizer is given.
 */
public class OfflineResource {
    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), "tts");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        textFilename = copyAsset(context.getAssets(), dir, "tts_text.dat");
        modelFilename = copyAsset(context.getAssets(), dir, "tts_speech_" + voiceType + ".dat");
    }

    private static String copyAsset(AssetManager assets, File dir, String name) throws IOException {
        File target = new File(dir, name);
        if (!target.exists()) {
            InputStream in;
            try {
                in = assets.open(name);
            } catch (IOException notShipped) {
                return target.getAbsolutePath();
            }
            File tmp = new File(dir, name + ".tmp");
            try (InputStream input = in; OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot rename " + tmp + " to " + target);
            }
        }
        return target.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
