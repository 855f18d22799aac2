package com.syvetor.store.wooteamkalaco.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * A custom Html.TagHandler that replaces unsupported tags: ul and li with bullets and numbers.
 * Used for product tab descriptions and post text elements.
 */
public class MyTagHandler implements Html.TagHandler {
    /**
     * Flips on every li call so only one call of each opening and closing pair writes text.
     */
    boolean first = true;
    /**
     * Last list tag seen, "ul" or "ol", deciding whether li gets a bullet or a number.
     */
    String parent = null;
    /**
     * Next number for ordered items; it lives as long as the handler, so callers make a fresh
     * handler for each text they render.
     */
    int index = 1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Html calls this for both the opening and closing of each tag it hands over, but the
        // opening flag is not read; the first flag alternates instead. Under "ol" each item
        // gets a newline, tab and running number, under "ul" a newline, tab and bullet, so
        // "<ol><li>a</li><li>b</li></ol>" renders as "\n\t1. a\n\t2. b".
        if (tag.equals("ul")) parent = "ul";
        else if (tag.equals("ol")) {
            parent = "ol";
            index = 1;
        }
        if (tag.equals("li")) {
            if (parent.equals("ul")) {
                if (first) {
                    output.append("\n\t" + " \u2022" + " ");
                    first = false;
                } else {
                    first = true;
                }
            } else {
                if (first) {
                    output.append("\n\t" + index + ". ");
                    first = false;
                    index++;
                } else {
                    first = true;
                }
            }
        }
    }
}
