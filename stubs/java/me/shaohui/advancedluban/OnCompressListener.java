// Stand-in for the advanced Luban library's OnCompressListener: result of compressing one picture.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
