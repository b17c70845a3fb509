// Stand-in for the scan plugin's image decoder: reads a code from an image file with ZXing.
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

public class ge0 {
    private final Activity activity;

    public ge0(Activity activity) {
        this.activity = activity;
    }

    /** Decodes the code in the image file named by the call's path argument. */
    public void h(MethodCall call, MethodChannel.Result result) {
        String path = call.argument("");
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            result.error("no_image", "cannot read an image at " + path, null);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            result.success(ResultMapper.toMap(new DecodeResult(new MultiFormatReader().decode(image,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)))));
        } catch (NotFoundException e) {
            result.error("no_code", "no code found in " + path, null);
        }
    }

    /** Camera scanning: the device is not part of this stand-in. */
    public void i(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }

    /** Camera scanning: the device is not part of this stand-in. */
    public void g(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
