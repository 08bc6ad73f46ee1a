/*
 * Loads raw resources as text for shader sources.
 */
package com.android.tiange.magicfilter.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShaderUtils {

    /** Reads a raw resource (a shader source) as text. */
    public static String readRawResource(Context context, int resId) {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the stream even on error, and the reader uses the platform
        // default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing newline, so any non-empty result
                // ends with one.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error, the text read so far is returned, possibly empty.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
