/*
 * Copies plain text to the system clipboard, returning false only if an exception is thrown.
 */
package com.live.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    public static boolean copyText(Context context,String text) {
        try{
            ClipboardManager clipboard=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData=ClipData.newPlainText("Label",text);
            // When no clipboard service is returned the copy is skipped, yet true is still
            // returned.
            if(clipboard!=null)clipboard.setPrimaryClip(clipData);
            return true;
        }catch(Exception e){
            return false;}}}
