/*
 * A camera viewfinder view that opens the device camera when its surface appears, sizes and
 * positions itself over the preview rectangle of the selected effect, applies preview and picture
 * parameters, and captures photos. Control comes from the surface callbacks: surfaceCreated opens
 * the camera, surfaceChanged computes the layout once and, when the surface reports the computed
 * size, configures the camera and starts the preview, and surfaceDestroyed releases it.
 * takePicture optionally mutes the system stream, autofocuses and captures; the picture callback
 * unmutes, writes the JPEG to a temporary file, passes its path to the listener and restarts the
 * preview. The cameraReleased flag, shared by all these paths, keeps callbacks from using the
 * camera after release.
 */
package org.brivinia.android.tools.vintagecam.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.brivinia.android.tools.vintagecam.R;
import org.brivinia.android.tools.vintagecam.compability.BitmapDensity;
import org.brivinia.android.tools.vintagecam.compability.CameraSettings;
import org.brivinia.android.tools.vintagecam.compability.EnvironmentChecker;
import org.brivinia.android.tools.vintagecam.model.CameraImageListener;
import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.TwoIntProperty;
import org.brivinia.android.tools.vintagecam.model.effect.BaerblEffect;
import org.brivinia.android.tools.vintagecam.model.effect.Effect;
import org.brivinia.android.tools.vintagecam.model.effect.JpgDecoder;

import static org.brivinia.android.tools.vintagecam.model.Constants.log;

/**
 * Overlay view that shows the camera preview on the screen.
 * <br/>
 * Additionally it mutes the system sound while taking a picture if sound is disabled in the settings.
 */
public class CameraOverlay extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Constant for debug logging.
     */
    public static final String LOG_TAG = "CAMERAOVERLAY";

    /**
     * The new width to use for the preview
     */
    private int newW = -1, newH = -1;

    /**
     * The position of the preview on the screen and the selected camera effect
     */
    private int newX = -1, newY = -1, cameraEffect = 1;

    /**
     * A flag that holds if the position and with recalculation was already done, to prevent doing it twice
     */
    private boolean positionCalculated = false, reversePreview = false, fixToDefaultRes = false, cameraReleased = false;

    /**
     * Camera object.
     */
    private Camera camera;

    /**
     * Stores the density scaling in which we need to move all measurements.
     */
    private float densityScaling;

    /**
     * Holder for the camera preview.
     */
    private SurfaceHolder previewHolder;

    /**
     * Receives the saved file path and the zoom support flag; it may be null, and every use checks
     * for that.
     */
    private CameraImageListener listener;
    
    /**
     * Android context to use.
     */
    private Context ctx;

    /**
     * Container that is relaid out and invalidated after this view's layout params change; it is
     * used without a null check.
     */
    private View parent;

    /**
     * Built in the constructor and passed to every takePicture call, so the shutter sound follows
     * the sound setting at capture time.
     */
    private Camera.ShutterCallback shutter;

    /**
     * Constructs the camera.
     *
     * @param context     the ready to use android context.
     * @param listener    the image listener to report picture events to.
     * @param sp          the android sound pool to play the shutter sound.
     * @param shutterSound the id of the shutter sound to play.
     */
    public CameraOverlay(Context context, CameraImageListener listener, final SoundPool sp, final int shutterSound,
                         int cameraEffect, View parent) {
        super(context);
        ctx = context;
        this.cameraEffect = cameraEffect;
        this.parent = parent;
        
        // The density scale is used only to scale the fallback preview rectangle and to look up
        // the effect's preview rectangle.
        densityScaling = BitmapDensity.getCorrectBitmapDensity(ctx).getDensityScale();
        log(LOG_TAG, "constructing for: " + Build.BRAND + ":" + Build.MODEL + ", on SDK: " + Build.VERSION.SDK);
        log(LOG_TAG, "density scaling: " + densityScaling);
        log(LOG_TAG, "small screen: " + Effect.IS_SMALL_SCREEN_LAYOUT);

        // The resolution flag is set by the user setting or by a case-insensitive match against a
        // fixed list of model strings, and it later forces a 320x240 preview.
        if (Build.MODEL != null) {
            if (Constants.isFixToDefaultRes(ctx)) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("GT-I9000")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("GT-I9000T")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("GT-I9000B")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("SAMSUNG-SGH-I897")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("SGH-T959")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("GT-I9000M")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("SPH-D700")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("SHW-M110S")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("SCH-I500")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("SCH-I800")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("GT-P1000")) {
                fixToDefaultRes = true;
            } else if (Build.MODEL.equalsIgnoreCase("SC-02B")) {
                fixToDefaultRes = true;
            }
            // This check is a separate if, so the swapped preview size applies whether or not the
            // resolution flag was set.
            if (Build.MODEL.equalsIgnoreCase("SHW-M100S")) {
                reversePreview = true;
            }
        }
        
        this.listener = listener;

        ctx = context;
        previewHolder = getHolder();
        // Push buffers are the surface type older platform versions require for a camera preview;
        // newer versions set it on their own.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this view starts the whole lifecycle: create, change and destroy all arrive
        // through this callback.
        previewHolder.addCallback(this);
        Constants.log(LOG_TAG, "constructing: previewHolder: " + previewHolder);
        shutter = new Camera.ShutterCallback() {
            public void onShutter() {
                if(sp != null && Constants.isSound(ctx)) {
                    // Plays at full left and right volume with priority 20, no loop and normal
                    // playback rate.
                    sp.play(shutterSound, 1.0f, 1.0f, 20, 0, 1.0f);
                }
            }
        };
    }

    /**
     * Reads the current zoom through CameraSettings, adds one step and writes the parameters back;
     * the value is passed on unchecked, and nothing happens when the camera is missing, released
     * or lacks zoom.
     */
    public void zoomIn() {
        if (camera != null && !cameraReleased) {
            CameraSettings cs = CameraSettings.getCorrectCameraSettings(ctx);
            if (cs.isZoomSupported(camera.getParameters())) {
                Constants.log(LOG_TAG, "zoom supported, zooming in");
                Camera.Parameters p = camera.getParameters();
                cs.setZoom(p, cs.getZoom(p) + 1);
                camera.setParameters(p);
            } else {
                Constants.log(LOG_TAG, "zoom NOT supported, ignoring");
            }
        }
    }

    /**
     * Same as zoomIn but lowers the zoom by one step.
     */
    public void zoomOut() {
        if (camera != null && !cameraReleased) {
            CameraSettings cs = CameraSettings.getCorrectCameraSettings(ctx);
            if (cs.isZoomSupported(camera.getParameters())) {
                Constants.log(LOG_TAG, "zoom supported, zooming in");
                Camera.Parameters p = camera.getParameters();
                cs.setZoom(p, cs.getZoom(p) - 1);
                camera.setParameters(p);
            } else {
                Constants.log(LOG_TAG, "zoom NOT supported, ignoring");
            }
        }
    }

    /**
     * Initiate taking a picture.
     */
    public void takePicture() {
        log(LOG_TAG, "takePicture called");
        // Requests a collection before the capture, whose JPEG data later arrives as one byte
        // array.
        System.gc();
        // The mute set here is undone in the picture callback, or in surfaceDestroyed when no
        // picture arrives.
        if(!Constants.isSound(ctx)) {
            // A mute failure is only logged; the capture still goes ahead.
            try {
                AudioManager mgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            } catch(Exception ex) {
                Constants.log(LOG_TAG, "unable to disable audio: " + ex);
            }
        }
        try {
            // The capture starts inside the focus callback whatever the success flag is, so an
            // unfocused shot is still taken.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, final Camera _camera) {
                    Constants.log(LOG_TAG, "focused");
                    // The surface may have been destroyed while focusing, so the released flag is
                    // checked again here.
                    if(!cameraReleased) {
                        // The raw callback is null, so only the JPEG data reaches
                        // mPictureCallback.
                        _camera.takePicture(shutter, null, mPictureCallback);
                    }
                }
            });
        } catch (RuntimeException ex) {
            // If autoFocus throws, the picture is taken directly without focusing, provided the
            // camera is still held.
            if(camera != null && !cameraReleased) {
                camera.takePicture(shutter, null, mPictureCallback);
            }
            Constants.log(LOG_TAG, "error on focus/take pic, maybe camera was already released?");
            log(LOG_TAG, "error: " + ex);
        }
    }

    /**
     * Picture data arrived, store it in a temporary file and report it to the listener.
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        // Runs after each capture: unmutes, saves the data, notifies the listener and restarts the
        // preview.
        public void onPictureTaken(byte[] imageData, Camera c) {
            log(LOG_TAG, "picture taken: " + imageData);
            if (imageData != null) {
                log(LOG_TAG, "picture taken with size: " + imageData.length);
            }
            
            // sound may have been discarded, re-enable sound now for proper handling afterwards
            try {
                // Unmuting runs unconditionally, also when takePicture never muted, since clearing
                // the mute does no harm.
                AudioManager mgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            } catch(Exception ex) {
                Constants.log(LOG_TAG, "unable to enable audio again: " + ex);
            }
            
            // For null or empty data only the error toast runs: the listener is not called and the
            // preview is not restarted.
            if(imageData != null && imageData.length != 0) {
                String fileName = null;
                EnvironmentChecker checker = EnvironmentChecker.getCorrectEnvironmentChecker(ctx);
                // A null root skips saving and shows the storage toast, but the listener is still
                // called, with a null path.
                File root = checker.getRetroCameraRoot();
                if (root != null) {
                    File tempFolder = new File(root, "/tmp");
                    FileOutputStream ostream = null;
                    BufferedOutputStream bstream = null;
                    try {
                        tempFolder.mkdirs();
                        // The name comes from the current time in milliseconds, for example
                        // temp_1234567890123.jpg in the tmp folder.
                        File tempFile = new File(tempFolder, "temp_" + System.currentTimeMillis() + ".jpg");
                        // An existing file with the same name is deleted and recreated, so the new
                        // data replaces it.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        tempFile.createNewFile();

                        ostream = new FileOutputStream(tempFile);
                        bstream = new BufferedOutputStream(ostream);
                        bstream.write(imageData);
                        // The path is recorded only after the write succeeded, so any exception
                        // leaves fileName null.
                        fileName = tempFile.getAbsolutePath();
                    } catch (Exception ex) {
                        log(LOG_TAG, "error saving original picture: " + ex);
                        ex.printStackTrace();
                        Toast.makeText(ctx, ctx.getString(R.string.sd_card_error_short), Toast.LENGTH_SHORT).show();
                    } finally {
                        // The buffered stream is closed first so its buffer is flushed into the
                        // file stream before that stream closes.
                        if (bstream != null) {
                            try {
                                bstream.close();
                            } catch (Exception ex) {
                                Constants.log(LOG_TAG, "cannot close file stream: " + ex);
                            }
                        }
                        if (ostream != null) {
                            try {
                                ostream.close();
                            } catch (Exception ex) {
                                Constants.log(LOG_TAG, "cannot close file stream: " + ex);
                            }
                        }
                    }
                } else {
                    try {
                        Toast.makeText(ctx, ctx.getString(R.string.sd_card_error_short), Toast.LENGTH_SHORT).show();
                    } catch(Exception ex) {
                        Constants.log(LOG_TAG, "cannot show sd card error toast: " + ex);
                    }
                }
                // The listener gets null when saving failed or the storage root was missing.
                if (listener != null) {
                    listener.pictureTakenAndSaved(fileName);
                }
                // The preview stops after a capture and must be restarted here to keep the
                // viewfinder live, unless the camera was released meanwhile. This also runs when
                // saving failed.
                if(!cameraReleased) {
                    camera.startPreview();
                }
            } else {
                Toast.makeText(ctx, ctx.getString(R.string.error_invalid_camera_pic), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Android callback if the camera surface is created.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        log(LOG_TAG, "surface created called");
        boolean cameraOpened = false;
        try {
            // Opens the default camera; on failure camera stays null and the toast below is shown.
            camera = Camera.open();
            cameraOpened = true;
        } catch (Exception ex) {
            Constants.log(LOG_TAG, "error openeing camera: " + ex);
        }
        if (cameraOpened) {
            Constants.log(LOG_TAG, "surface created: " + camera);
            try {
                // A failure here is only logged; calculateLayoutPositionAndWidth attaches the
                // holder again later.
                camera.setPreviewDisplay(previewHolder);
                log(LOG_TAG, "surface created, set previewhOlder done");
            } catch (Throwable t) {
                log(LOG_TAG, "surface created, cannot set previewholder: " + t);
                t.printStackTrace();
            }
        } else {
            Toast.makeText(ctx, ctx.getString(R.string.error_opening_cam), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Calculates the position of the preview on the screen (required for later picture resizing) only called once!
     * <br/>
     * If there was already a call made to this method, nothing will happen.
     */
    private void calculateLayoutPositionAndWidth() {
        // positionCalculated is set after the try even when it throws, so a failed calculation is
        // not retried.
        if (!positionCalculated) {
            try {
                // so first calculate the position of the overall surface (and as the children frame as well)

                int[] previewRect = Effect.getPreviewRectForScale(densityScaling, cameraEffect);
                // When the effect gives no rectangle, the normal rectangle of BaerblEffect, scaled
                // by density, is used instead.
                if (previewRect == null) {
                    previewRect = new int[4];
                    previewRect[0] = (int) (BaerblEffect.PREVIEW_RECT_NORMAL[0] * densityScaling);
                    previewRect[1] = (int) (BaerblEffect.PREVIEW_RECT_NORMAL[1] * densityScaling);
                    previewRect[2] = (int) (BaerblEffect.PREVIEW_RECT_NORMAL[2] * densityScaling);
                    previewRect[3] = (int) (BaerblEffect.PREVIEW_RECT_NORMAL[3] * densityScaling);
                }

                // The rectangle array is ordered top, left, width, height.
                final int PREVIEW_TOP = previewRect[0], PREVIEW_LEFT = previewRect[1], PREVIEW_WIDTH = previewRect[2], PREVIEW_HEIGHT = previewRect[3];

                log(LOG_TAG, "preview size: " + PREVIEW_TOP + "/" + PREVIEW_LEFT + "/" + PREVIEW_WIDTH + "/" + PREVIEW_HEIGHT);

                Camera.Parameters params = camera.getParameters();
                Constants.parseCameraParameters(ctx, params);
                // The large start values mark that no size has been picked yet; the width one is
                // tested below.
                int closestW = 1000000, closestH = 100000;

                CameraSettings cs = CameraSettings.getCorrectCameraSettings(ctx);
                Vector<TwoIntProperty> previewsizes = cs.getAvailablePreviewSizes(params);
                if(previewsizes != null && previewsizes.size() != 0) {
                    Iterator<TwoIntProperty> iter = previewsizes.iterator();
                    while(iter.hasNext()) {
                        TwoIntProperty p = iter.next();
                        // Only preview sizes whose ratio CameraSettings accepts against the
                        // picture ratio are considered.
                        if(cs.checkIfPreviewRatioHasPictureRatio(params, p.width , p.height)) {
                            log(LOG_TAG, "calc testing: " + p.width +"/" + p.height + "//" + (p.width >= PREVIEW_WIDTH) + "" + (p.height >= PREVIEW_HEIGHT)  + (p.width - PREVIEW_WIDTH < closestW - PREVIEW_WIDTH));
                            // Keeps the narrowest size that still covers the rectangle, since
                            // subtracting PREVIEW_WIDTH on both sides reduces the test to p.width
                            // < closestW; for a 300x200 rectangle and sizes 640x480, 352x288,
                            // 320x240 all passing the ratio check, 640 is taken, then 352, then
                            // 320, so 320x240 wins.
                            if(p.width >= PREVIEW_WIDTH && p.height >= PREVIEW_HEIGHT && p.width - PREVIEW_WIDTH < closestW - PREVIEW_WIDTH) {
                                log(LOG_TAG, "calc, taking it");
                                closestW = p.width;
                                closestH = p.height;
                            }
                        }
                    }
                } else {
                    log(LOG_TAG, "unable to get preview values, setting static to 320x240");
                    closestW = 320;
                    closestH = 240;
                }

                // Listed devices, and the case where no size covered the rectangle, fall back to
                // 320x240.
                if(fixToDefaultRes || closestW == 1000000) {
                    closestW = 320;
                    closestH = 240;
                }

                log(LOG_TAG, "calcpos final closest: " + closestW + "/" + closestH);

                newH = closestH;
                newW = closestW;

                log(LOG_TAG, "calculating: " + PREVIEW_LEFT + "-(" +newW + "-" + PREVIEW_WIDTH + ")/2");
                
                // Centres the larger preview on the rectangle: left 40, width 300 and newW 320
                // give 40 - 10 = 30; top 60, height 200 and newH 240 give 60 - 20 = 40.
                newX = PREVIEW_LEFT - (newW- PREVIEW_WIDTH)/2;
                newY = PREVIEW_TOP - (newH - PREVIEW_HEIGHT)/2;
                
                Constants.log(LOG_TAG, "preview is now at: " + newX + "/" + newY + "/" + newW + "/" + newH);

                // store the actual preview size for decoding
                JpgDecoder.actualPreviewWidth = newW;
                JpgDecoder.actualPreviewHeight = newH;

                // Margins in a top-left aligned FrameLayout place the view at newX/newY; resizing
                // the view changes the surface size, which leads to a further surfaceChanged call.
                FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(newW, newH);
                parentLp.gravity = Gravity.TOP | Gravity.LEFT;
                parentLp.setMargins(newX, newY, 0, 0);

                setLayoutParams(parentLp);
                // The parent is marked for layout and redraw so the new size and margins take
                // effect.
                parent.forceLayout();
                parent.invalidate();

                // The preview holder is attached again after the resize.
                camera.setPreviewDisplay(previewHolder);

                Thread.yield();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            positionCalculated = true;
        }
    }

    /**
     * Sets up the camera parameters.
     */
    private void setCameraParams() {
        // Builds all settings on one Parameters object and applies them with one setParameters
        // call; if anything outside the inner tries throws, nothing is applied and an error toast
        // is shown.
        Constants.log(LOG_TAG, "SETTING CAMERA PARAMS");
        try {
            Camera.Parameters params = camera.getParameters();
            Constants.parseCameraParameters(ctx, params);

            // some devices need width and height swapped for the preview size
            // Only on the model flagged in the constructor is the size passed as height, width.
            if(!reversePreview) {
                // Only the model flagged in the constructor gets height and width swapped.
                params.setPreviewSize(newW, newH);
            } else {
                params.setPreviewSize(newH, newW);
            }
            
            // The ratio uses the unswapped size, for example 320x240 gives about 1.333.
            float previewRatio = ((float )newW) / ((float) newH);
            
            try {
                // The format is switched only when the camera lists it among its supported preview
                // formats.
                if(params.get("preview-format-values") != null && params.get("preview-format-values").contains("yuv420sp")) {
                    params.set("preview-format", "yuv420sp");
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            log(LOG_TAG, "setupparams preview set, reversed: " + reversePreview);
            try {
                params.setPictureFormat(PixelFormat.JPEG);
                log(LOG_TAG, "setupparams format set");
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            
            // JPEG quality is set to 100 through CameraSettings.
            CameraSettings.getCorrectCameraSettings(ctx).setJpgQuality(100, params);
            
            Vector<TwoIntProperty> picsizes = CameraSettings.getCorrectCameraSettings(ctx).getAvailablePictureSizes(params);
            if(picsizes != null && picsizes.size() > 0) {
                Iterator<TwoIntProperty> iter = picsizes.iterator();
                TwoIntProperty toUse = null;
                while(iter.hasNext()) {
                    TwoIntProperty p = iter.next(); 
                    Constants.log(LOG_TAG, "trying pic size: " + p.width + "/" + p.height);
                    float pictureRatio = ((float) p.width) / ((float) p.height);
                    // Accepts picture ratios within 0.02 of the preview ratio; with 1.333,
                    // 2048x1536 passes and 1280x720 at 1.778 does not.
                    if(previewRatio - 0.02f < pictureRatio && previewRatio + 0.02f > pictureRatio) {
                        // Among matching sizes the widest under 2600 pixels is kept: from
                        // 2592x1944, 2048x1536 and 640x480, 2592x1944 is chosen.
                        if(toUse == null && p.width < 2600) {
                            toUse = p;
                            Constants.log(LOG_TAG, "taking it");
                        } else if(toUse != null && toUse.width < p.width && p.width < 2600) {
                            toUse = p;
                            Constants.log(LOG_TAG, "taking it");
                        }
                    }
                }
                // When no size matched, the picture size stays as the camera reported it.
                if(toUse != null) {
                    params.setPictureSize(toUse.width, toUse.height);
                    Constants.log(LOG_TAG, "setting pic size: " + toUse.width + "/" + toUse.height);
                }
            } else {
                // no picture sizes reported, use fixed sizes for known preview ratios
                if(previewRatio == 1.322314f) {
                    params.setPictureSize(2560, 1936);
                    Constants.log(LOG_TAG, "setting pic size: 2560/1936");
                } else if(previewRatio == 1.35f) {
                    params.setPictureSize(2592, 1920);
                    Constants.log(LOG_TAG, "setting pic size: 2592/1920");
                }
            }

            try {
                // All mode setters share one try, so the first that throws skips the rest,
                // including the zoom reset.
                CameraSettings.getCorrectCameraSettings(ctx).setSelectedFlashMode(params);
                CameraSettings.getCorrectCameraSettings(ctx).setSelectedFocusMode(params);
                CameraSettings.getCorrectCameraSettings(ctx).setSelectedIsoMode(params);
                CameraSettings.getCorrectCameraSettings(ctx).setWhiteBalanceAuto(params);
                CameraSettings.getCorrectCameraSettings(ctx).setAntiBandingAuto(params);
                // Zoom goes back to 0 whenever parameters are applied.
                CameraSettings.getCorrectCameraSettings(ctx).setZoom(params, 0);
            } catch(Exception ex) {
                Constants.log(LOG_TAG, "setupparams error setting param: " + ex);
                ex.printStackTrace();
            }

            camera.setParameters(params);
            Thread.yield();
            Constants.log(LOG_TAG, "setupparams new params set starting preview: " + params.flatten());
        } catch (Exception ex) {
            Constants.log(LOG_TAG, "setupparams error: " + ex);
            ex.printStackTrace();
            Toast.makeText(ctx, ctx.getString(R.string.error_initializing_cam), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callback from android is called if surface is changed. We use this callback to start the preview.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Constants.log(LOG_TAG, "onsurfchanged called: " + newX + "/" + newY + "/" + w + "/" + h);
        // Does work only on the first call; later calls return at once.
        calculateLayoutPositionAndWidth();
        // The first call usually reports the original surface size, so it only triggers the
        // resize; the preview starts once the surface matches the computed size, and each later
        // matching call applies the parameters and restarts the preview again.
        if(w == newW && h == newH) {
            try {
                setCameraParams();

                Constants.log(LOG_TAG, "onsurfchanged camera params set and ready to go");
                camera.startPreview();
                Constants.log(LOG_TAG, "onsurfchanged preview started");
                if(listener != null) {
                    // Zoom support is reported after the preview starts, read from the parameters
                    // now in effect.
                    listener.reportZoomSupport(CameraSettings.getCorrectCameraSettings(ctx).isZoomSupported(camera.getParameters()));
                }
            } catch (Exception ex) {
                Constants.log(LOG_TAG, "error setting up camera: " + ex);
                ex.printStackTrace();
                Toast.makeText(ctx, ctx.getString(R.string.error_initializing_cam), Toast.LENGTH_LONG).show();
            }
            parent.invalidate();
        } else {
            // Nothing else is done here; the next surfaceChanged call checks the size again.
            Constants.log(LOG_TAG, "onsurfchanged, not right yet, waiting for nex call");
        }
    }

    /**
     * Callback from camera surface if it is destroyed. Unregister this class as preview display and release the camera.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Constants.log(LOG_TAG, "onsurfchanged destroyed");
        try {
            // Removing the callback stops further surface events from reaching this view.
            previewHolder.removeCallback(this);
            // The flag is set before stopping so pending focus and picture callbacks skip using
            // the camera.
            cameraReleased = true;
            ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
            camera.stopPreview();
            log(LOG_TAG, "preview stopped");
            System.gc();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Release sits in its own try so it still runs when stopping the preview failed;
            // camera is null afterwards, which the zoom methods check.
            camera.release();
            camera = null;
        } catch (Exception ex) {
            Constants.log(LOG_TAG, "problem releasing camera: " + ex);
        }
    }
}
