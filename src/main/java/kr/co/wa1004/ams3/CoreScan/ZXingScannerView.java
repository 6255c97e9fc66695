/*
 * Shows a live camera preview inside a frame layout and runs ZXing over each preview frame. The
 * constructor registers the view as its surface's callback. startCamera opens the camera,
 * reapplies the stored torch setting and starts the preview, and surfaceCreated starts the preview
 * again once the surface exists. The one-shot result handler is the only thing that turns decoding
 * on or off, and Release ends everything by stopping the camera, dropping the handler and
 * unregistering the surface callback.
 */
package kr.co.wa1004.ams3.CoreScan;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview that decodes each preview frame with ZXing. A decoded code goes to the result
 * handler with a grey-scale Bitmap of its frame; the handler is then cleared until
 * resumeCameraPreview hands one in again.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result rawResult, Bitmap bitmap);
    }

    private final SurfaceView mSurfaceView;
    private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();
    private Camera mCamera;
    private ResultHandler mResultHandler;
    private boolean mFlash;

    public ZXingScannerView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView);
    }

    /**
     * Replaces every earlier hint with just this format list, which decodeWithState then applies
     * to each later frame.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        mMultiFormatReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void startCamera() {
        // A second call while the camera is open does nothing, so the running preview is left as
        // it is.
        if (mCamera != null) return;
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // No camera, or it is in use or not permitted: the view stays blank.
            mCamera = null;
        }
        if (mCamera == null) return;
        // Applies a torch choice made while mCamera was still null, since setFlash only stores it
        // in that case.
        setFlash(mFlash);
        startPreview();
    }

    public void stopCamera() {
        if (mCamera == null) return;
        // Clearing the callback before stopping and releasing keeps onPreviewFrame from being
        // called for a camera that is being torn down.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * Does the same assignment as setResultHandler; this is the call that re-arms scanning after
     * onPreviewFrame has cleared the handler.
     */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    /**
     * Switches the torch; the setting is kept and applied whenever the camera opens.
     */
    public void setFlash(boolean flag) {
        mFlash = flag;
        if (mCamera == null) return;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            // The camera has no flash.
        }
    }

    public void Release() {
        stopCamera();
        mResultHandler = null;
        // Unregistering keeps a later surfaceCreated from restarting a preview on this view.
        mSurfaceView.getHolder().removeCallback(this);
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // The surface is not ready yet; surfaceCreated starts the preview again.
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With no handler the frame is dropped before any decoding, which is the idle state after
        // a result.
        if (mResultHandler == null || data == null) return;

        Camera.Size size = camera.getParameters().getPreviewSize();
        // In the camera's default NV21 preview format the first width*height bytes are the
        // brightness plane; the source reads that plane over the whole frame, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            // A frame with no readable code throws ReaderException and is skipped, so only
            // successful decodes get past this block.
            result = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            // The reset runs on both the success and failure paths, so state from this frame does
            // not carry into the next decode.
            mMultiFormatReader.reset();
        }

        // The handler is copied and cleared before it is called, so frames arriving meanwhile are
        // dropped; a handler that calls resumeCameraPreview inside handleResult stays set, because
        // the clearing already happened.
        ResultHandler handler = mResultHandler;
        mResultHandler = null;
        handler.handleResult(result, toBitmap(data, size.width, size.height));
    }

    /**
     * Turns each brightness byte into an opaque grey pixel with equal red, green and blue, e.g.
     * byte 0x9C gives 0xFF9C9C9C; only the first width*height bytes are read.
     */
    private static Bitmap toBitmap(byte[] data, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (data[i] & 0xFF) * 0x010101;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a startCamera that ran before the surface existed, whose first startPreview
        // failed on the missing display.
        if (mCamera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Nothing is stopped here; the camera is released only through stopCamera or Release.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
