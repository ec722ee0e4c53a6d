/*
 * Loads every image the menus and screens draw into shared static fields when the class is
 * constructed. It sets loaded once all of them exist, and other screens check that flag before
 * they switch to the menu. scaleImage resizes an image by nearest-neighbour sampling of its ARGB
 * pixels.
 */
package app;

import javax.microedition.lcdui.Image;

/**
 * ImageAssets.java
 *
 * Holds the images used in the photo puzzle game.
 *
 */

public final class ImageAssets
{
    public static Image menuBar1;
    public static Image menuBar;
    public static Image background;
    public static Image frame;
    public static Image transparent;
    public static Image startButton;
    public static Image startButtonSelected;
    public static Image puzzleMenu1;
    public static Image puzzleMenu;
    public static Image icon;
    public static Image transTop;
    public static Image subTrans;
    public static Image subMenuSelected;
    public static Image subMenu;


    /**
     * Set true only at the end of the try block, so it stays false if any image fails to load.
     */
    public static boolean loaded = false;

    public ImageAssets()
    {
        // A failed load stops the rest: fields assigned before it keep their new images and later
        // fields keep their previous value.
        try
        {

            menuBar1 = Image.createImage("/menubar1.png");
            menuBar = Image.createImage("/menubar.png");
            puzzleMenu1 = Image.createImage("/myPuzzleMenu1.png");
            puzzleMenu = Image.createImage("/myPuzzleMenu.png");
            startButton = Image.createImage("/start.png");
            startButtonSelected = Image.createImage("/start1.png");
            transTop = Image.createImage("/myTrans.png");
            subTrans = Image.createImage("/subTrans.png");
            subMenuSelected = Image.createImage("/subMenu2.png");
            subMenu = Image.createImage("/subMenu1.png");
            background = Image.createImage("/background.png");
            frame = Image.createImage("/frame.png");
            transparent = Image.createImage("/trans.png");

            icon = Image.createImage("/icon.png");
            icon = ImageAssets.scaleImage(icon, 30, 25);


            // Flag that loading is complete.
            loaded = true;
        }
        catch (Exception e)
        {
            System.out.println("In Image Loading="+e);
        }
    }

    /**
     * For each target pixel, picks the source pixel at the proportional position. For a 60x50
     * source scaled to 30x25, target pixel (1,1) reads source row 1*50/25 = 2 and column 1*60/30 =
     * 2.
     */
    public static Image scaleImage(Image src, int targetW, int targetH)
    {
        if (src == null)
        {
            // A null source yields a blank image of the requested size rather than failing.
            return Image.createImage(targetW, targetH);
        }
        else if (src.getHeight() == targetH && src.getWidth() == targetW)
        {
            return src;
        }
        else
        {
            int w = src.getWidth();
            int h = src.getHeight();
            int[] rgb = new int[w * h];
            src.getRGB(rgb, 0, w, 0, 0, w, h);
            int[] scaledRGB = new int[targetW * targetH];
            for (int y = 0; y < targetH; y++)
            {
                int dstOff = y * targetW;
                int srcOff = y * h / targetH * w;
                for (int x = 0; x < targetW; x++)
                {
                    scaledRGB[dstOff + x] = rgb[srcOff + x * w / targetW];
                }
            }
            // The alpha flag keeps the source's transparency in the scaled pixels.
            Image image = Image.createRGBImage(scaledRGB, targetW, targetH, true);
            scaledRGB = null;
            rgb = null;
            src = null;
            System.gc();
            return image;
        }
    }
}
