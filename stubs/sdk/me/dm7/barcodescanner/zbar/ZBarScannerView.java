// Stand-in for ZBar scanner's ZBarScannerView: a camera preview view; decoded frames arrive through onFrameDecoded, no camera is driven.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final TextView status;
    private ResultHandler resultHandler;
    private List<BarcodeFormat> formats;
    private boolean cameraStarted;
    private boolean previewing;
    private boolean flash;
    private boolean autoFocus;

    public ZBarScannerView(Context context) {
        this(context, null);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showStatus();
    }

    private void showStatus() {
        status.setText(!cameraStarted ? "Camera stopped" : previewing ? "Scanning" + (flash ? " (flash on)" : "") : "Paused");
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = new ArrayList<>(formats);
    }

    public void startCamera() {
        cameraStarted = true;
        previewing = true;
        showStatus();
    }

    public void stopCamera() {
        cameraStarted = false;
        previewing = false;
        showStatus();
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
        showStatus();
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = cameraStarted;
        showStatus();
    }

    /**
     * A frame the camera decoded. While the preview runs with a handler set and the format is one of
     * setFormats (any format if none were set), the preview pauses, the handler is dropped and gets
     * the result on the main looper; returns whether the result was taken.
     */
    public boolean onFrameDecoded(final Result result) {
        if (!previewing || resultHandler == null || !formatWanted(result.getBarcodeFormat())) {
            return false;
        }
        final ResultHandler handler = resultHandler;
        resultHandler = null;
        previewing = false;
        showStatus();
        new Handler(Looper.getMainLooper()).post(() -> handler.handleResult(result));
        return true;
    }

    private boolean formatWanted(BarcodeFormat format) {
        if (formats == null) {
            return true;
        }
        for (BarcodeFormat wanted : formats) {
            if (format != null && wanted.getId() == format.getId()) {
                return true;
            }
        }
        return false;
    }
}
