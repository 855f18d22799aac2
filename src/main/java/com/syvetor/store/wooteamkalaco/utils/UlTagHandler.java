/*
 * Receives each HTML tag that Html cannot handle itself and ignores it, leaving the output
 * unchanged.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class UlTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        }
}
