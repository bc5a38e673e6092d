/*
 * Replaces AssetManager's native listing with one that cuts each entry at its first slash.
 */
package com.velrato.photo.editor;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host glue, not app code: Robolectric lists an asset folder with the files of its sub folders as
 * "sub/file", where Android lists the folder's own entries, a sub folder by its name. This lists
 * them as Android does, so that the sticker folders show as on a device.
 */
@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // The LinkedHashSet drops the repeats that several files in one sub folder give, so
        // "a/x.png" and "a/y.png" both become a single "a", and it keeps the order in which
        // entries are first seen.
        Set<String> entries = new LinkedHashSet<>();
        for (String entry : ShadowArscAssetManager14.nativeList(ptr, path)) {
            entries.add(entry.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}
