/*
 * Holds the fixed HTML that opens and closes a page; callers put their fragment between TOP and
 * BOTTOM.
 */
package com.pelvenix.westbengaltourism.Utilities;

/**
 * The page wrapper put around HTML fragments before WebView.loadData. loadData is given the text
 * unencoded, so the wrapper holds no '#' or '%' characters.
 */
public class HTMLTemplate {

    /**
     * The viewport meta makes the page as wide as the screen, and the img rule shrinks pictures to
     * at most 95% of the viewport width while keeping their proportions.
     */
    public static String TOP = "<!DOCTYPE html><html><head>"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{margin:8px;font-family:sans-serif;font-size:15px;line-height:1.5;color:rgb(51,51,51);text-align:justify;}"
            + "img{max-width:95vw;height:auto;}</style>"
            + "</head><body>";

    public static String BOTTOM = "</body></html>";
}
