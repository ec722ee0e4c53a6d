/*
 * Full-screen camera screen that shows a live viewfinder, takes a still and hands it to the puzzle
 * game. The state field switches between capture and preview. keyPressed reads it to decide what
 * the select keys do, and paint reads it to pick the button labels. startCamera creates and starts
 * a player whose video is drawn straight onto this canvas. captureSnapshot keeps the encoded bytes
 * in raw and a decoded Image in snapshot. Confirming the preview saves raw through ImageSaver,
 * puts a scaled copy into PuzzleCanvas and switches to the game's custom puzzle screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import app.ImageAssets;
import app.Menu;
import app.PhotoPuzzleCanvas;
import app.PuzzleCanvas;

/**
 * Camera screen that previews, captures and saves still images
 */
public final class CameraCanvas extends Canvas {

    /**
     * Live video is shown, and the select keys take a picture.
     */
    private static final int STATE_CAPTURE_OPTIONS = 1;
    /**
     * A still is shown, and the select keys confirm it.
     */
    private static final int STATE_PREVIEW_OPTIONS = 2;
    private PhotoPuzzleCanvas game;
    private int state = STATE_CAPTURE_OPTIONS;
    private Player player;
    private VideoControl videoControl;
    private int canvasWidth;
    private int canvasHeight;
    private ImageSaver saver;
    /**
     * Encoded bytes from getSnapshot, kept for saving; snapshot holds the decoded copy used for
     * drawing and scaling.
     */
    private byte raw[];
    private Image snapshot;
    private Font font;
    private LoadingScreen loadingScreen;

    /**
     * Creates the camera canvas with its loading screen and image saver
     */
    public CameraCanvas(final PhotoPuzzleCanvas game) {
        super.setFullScreenMode(true);
        this.game = game;
        this.canvasWidth = super.getWidth();
        this.canvasHeight = super.getHeight();
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Shown while getSnapshot runs in captureSnapshot.
        this.loadingScreen = new LoadingScreen("Creating Image");

        this.saver = new ImageSaver(this);
    }

    /**
     * Add the VideoControl to the Canvas and sets its displayMode.
     */
    public final void startCamera() {
        this.state = STATE_CAPTURE_OPTIONS;

        try {
            // A standard MMAPI system property; any value other than "true" ends start-up with an
            // alert.
            String captureProperty = System.getProperty("supports.video.capture");
            boolean supportsVideoCapture = (captureProperty != null && captureProperty.equals("true"));
            
            if (!supportsVideoCapture) {
                showAlert("Alert", "Camera is not supported!");
                return;
            }
            try {
                // The image capture locator is tried first, and the video locator only if that
                // throws. If the video locator also throws, the finally block still runs and the
                // exception then reaches the outer catch.
                this.player = Manager.createPlayer("capture://image");
            } catch (Exception e) {
                this.player = Manager.createPlayer("capture://video");
            } finally {
                try {
                    if (player != null) {
                        // realize followed by prefetch brings the player to PREFETCHED, after
                        // which getControl can supply the VideoControl.
                        player.realize();

                        player.prefetch();

                        videoControl = (VideoControl) player.getControl(
                                "VideoControl");
                    } else {
                        showAlert("Battery low or Application permission settings problem", "");
                    }
                    System.out.println("In addCameraToCanvas bbbbbbbbbb===");

                } catch (MediaException ex) {
                    showAlert("Alert from InitializeComponents", ex.toString());
                    ex.printStackTrace();
                } catch (Exception ex) {
                    showAlert("Alert from InitializeComponents", ex.toString());
                    ex.printStackTrace();
                }
            }

            try {
                // USE_DIRECT_VIDEO draws the video onto this canvas; the display size leaves the
                // bottom 20 pixels uncovered.
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);

                videoControl.setDisplayLocation(0, 0);
                videoControl.setDisplaySize(canvasWidth, canvasHeight - 20);
            } catch (MediaException ex) {
                showAlert("Alert from addCameraToCanvas", ex.toString());
                System.out.println("In addCameraToCanvas 111===" + ex);
            } catch (Exception ex) {
                showAlert("Alert from addCameraToCanvas", ex.toString());
                System.out.println("In addCameraToCanvas 222===" + ex);
            }


            videoControl.setVisible(true);
            // start is called only in the PREFETCHED or CLOSED state; in any other state the
            // player is left as it is.
            if (this.player.getState() == Player.PREFETCHED
                    || this.player.getState() == Player.CLOSED) {
                this.player.start();
            }

        } catch (IOException ex) {
            showAlert("Alert from InitializeComponents", ex.toString());
            ex.printStackTrace();
        } catch (MediaException ex) {
            showAlert("Alert from InitializeComponents", ex.toString());
            ex.printStackTrace();
        } catch (Exception ex) {
            showAlert("Alert from InitializeComponents", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Shuts down the camera and the player
     */
    public final void stopCamera() {
        try {
            // An already closed player is left as it is.
            if (this.player.getState() == Player.CLOSED) {
                return;
            }
            // The VideoControl is dropped because the next startCamera gets a fresh one from the
            // new player.
            this.player.close();
            this.videoControl.setVisible(false);
            this.videoControl = null;
        } catch (Exception e) {
            System.out.println("Exception in close Camera = " + e.toString());
        }
    }

    /**
     * Paints the user interface
     *
     * @param g graphic instance
     */
    protected final void paint(final Graphics g) {

        System.out.println("screen in camera = " + state);
        g.setFont(this.font);

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        // A preview state without a snapshot falls through to the error text below.
        if (this.snapshot != null && this.state == STATE_PREVIEW_OPTIONS) {
            g.drawImage(this.snapshot, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            drawButtons(g, "Ok", "Discard");
        } else if (this.state == STATE_CAPTURE_OPTIONS) {
            drawButtons(g, "Capture", "Back");

        } else {
            g.setColor(0);
            g.drawString("Battery Low or Settings Problem", this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private void drawButtons(final Graphics g, final String leftButtonLabel, final String rightButtonLabel) {
        // When both labels are empty, nothing is drawn, not even the bar.
        if (leftButtonLabel.length() <= 0 && rightButtonLabel.length() <= 0) {
            return;
        }

        g.setColor(Menu.highlightColor);
        // The bar is exactly one bold-font line high and runs along the bottom edge.
        g.fillRect(0, (this.canvasHeight - PhotoPuzzleCanvas.boldFont.getHeight()), this.canvasWidth, PhotoPuzzleCanvas.boldFont.getHeight());
        g.setColor(0);
        g.setFont(PhotoPuzzleCanvas.boldFont);
        if (leftButtonLabel.length() > 0) {
            g.drawString(leftButtonLabel, 0, this.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
        }

        if (rightButtonLabel.length() > 0) {
            g.drawString(rightButtonLabel, this.canvasWidth, this.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // Restores the small monospace font, so later drawing is not done in bold.
        g.setFont(this.font);
    }

    /**
     * Captures a snapshot from the camera
     */
    final void captureSnapshot() {
        String strEncodings = "";
        try {
            raw = null;

            // The loading screen covers the canvas while getSnapshot blocks.
            this.game.controller.midlet.display.setCurrent(loadingScreen);
            // Read only so the MediaException alert can list the device's encodings.
            strEncodings = System.getProperty("video.snapshot.encodings");
            // A null type asks for the default snapshot encoding.
            raw = this.videoControl.getSnapshot(null);
            if (this.raw != null) {
                this.state = STATE_PREVIEW_OPTIONS;
                this.snapshot = Image.createImage(this.raw, 0, this.raw.length);

                // The camera stops once a still is kept, so the preview shows the still and not
                // live video.
                stopCamera();
            }
            this.game.controller.midlet.display.setCurrent(this);
        } catch (MediaException ex) {
            stopCamera();
            // The canvas goes back under the alert, so dismissing it leaves the loading screen.
            this.game.controller.midlet.display.setCurrent(this);
            showAlert("Supported Encodings", strEncodings + " " + this.raw);
            System.out.println("MediaException in getsnapandsave = " + ex);
        } catch (Exception ex) {
            // The camera still runs, so the canvas goes back to capture for another try.
            this.state = STATE_CAPTURE_OPTIONS;
            this.game.controller.midlet.display.setCurrent(this);
            showAlert("Your camera configuration does not match with the application", "This Application supports only .png image. Please select '.png' image from your gallery for warping");
            System.out.println("Exception in getsnapandsave = " + ex);
        }
    }

    public final void showAlert(String title, String msg) {
        // The title argument becomes part of the message, and the alert's own title is always
        // "Alert". Shown by setCurrent(Alert) alone, it returns to the previously current screen
        // when dismissed.
        Alert alert = new Alert("Alert", title + " " + msg, null, AlertType.WARNING);
        alert.setTimeout(Alert.FOREVER);
        this.game.controller.midlet.display.setCurrent(alert);
    }

    protected final void keyPressed(final int keyCode) {
        switch (keyCode) {
            // Key code -7 resets to capture mode, stops the camera and returns to the game.
            case -7:
                this.state = STATE_CAPTURE_OPTIONS;
                stopCamera();
                this.game.controller.midlet.display.setCurrent(this.game);
                break;

            // '5', -6 and -5 all act as the select key.
            case '5':
            case -6:
            case -5:
                if (this.state == STATE_CAPTURE_OPTIONS) {
                    try {
                        // The capture runs on its own thread, so keyPressed returns without
                        // waiting for the snapshot.
                        Thread thread = new Thread(new CaptureRunnable(this));
                        thread.start();
                    } catch (Exception ex) {
                        showAlert("Your camera configuration does not match with the application", "This Application supports only .png image. Please select '.png' image from your gallery for warping");
                        ex.printStackTrace();
                    }
                    
                } else if (this.state == STATE_PREVIEW_OPTIONS) {
                    try {
                        byte[] data = this.raw;
                        boolean fromCamera = true;
                       
                        try {
                            this.saver.save(data, fromCamera);
                        } catch (Exception ex) {
                            showAlert("Alert from saveImage", ex.toString());
                        } finally {
                            // Runs whether or not the save threw, putting the canvas back into
                            // capture mode.
                            this.state = STATE_CAPTURE_OPTIONS;
                            startCamera();
                        }
                        
                        // The still is scaled to 180 by 180 before it becomes
                        // PuzzleCanvas.selectedImage.
                        Image scaledImage = ImageAssets.scaleImage(this.snapshot, 180, 180);

                        PuzzleCanvas.selectedImage = scaledImage;
                        PuzzleCanvas.firstPaintDone = false;

                        // The full-size snapshot is released and a collection requested before the
                        // puzzle screen takes over.
                        this.snapshot = null;
                        System.gc();
                        // Read after save returns, so the puzzle gets whatever name ImageSaver
                        // holds at that point.
                        PuzzleCanvas.imageName = ImageSaver.savedName;
                        stopCamera();
                        
                        this.game.controller.midlet.display.setCurrent(this.game.customPuzzleScreen);
                        
                    } catch (OutOfMemoryError ex) {
                        this.game.showMemoryAlert();
                    }
                }
                
                break;
        }
        // serviceRepaints makes the pending paint finish before keyPressed returns, so the new
        // state shows at once.
        repaint();
        serviceRepaints();
    }
}
