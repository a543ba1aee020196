// Stand-in for the image_picker plug-in's ImagePickerDelegate: h is the body that handles the
// picker activity's result, answering the pending call with the picked image's URI (null when
// cancelled).
package io.flutter.plugins.imagepicker;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

public class ImagePickerDelegate {
    private final MethodChannel.Result pendingResult;

    public ImagePickerDelegate(MethodChannel.Result pendingResult) {
        this.pendingResult = pendingResult;
    }

    public static void h(ImagePickerDelegate delegate, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            delegate.pendingResult.success(Collections.singletonList(data.getData().toString()));
        } else {
            delegate.pendingResult.success(null);
        }
    }
}
