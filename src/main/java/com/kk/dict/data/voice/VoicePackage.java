/*
 * Turns a syllable's base64 record from voice.txt into an audio file on disk and returns that
 * file's path, using one lazily created shared instance. The lookup goes through PackageFile's
 * first and field methods.
 */
package com.kk.dict.data.voice;

import android.util.Base64;

import com.kk.dict.data.PackageFile;
import com.kk.dict.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Package type 2 (语音): one record a toned syllable, "syllable with tone digit (hao3) TAB base64 audio".
 * A sound is written out to StoragePaths.basePath + "voice/" the first time it is asked for.
 */
public class VoicePackage extends PackageFile {

    private static VoicePackage instance;

    public static synchronized VoicePackage getInstance() {
        if (instance == null) {
            instance = new VoicePackage();
        }
        return instance;
    }

    private VoicePackage() {
        super("voice.txt", 2);
    }

    /** The path of the sound file of a syllable such as "hao3", "" when the package has none. */
    public String getVoiceFile(String syllable) {
        String[] record = first(syllable);
        // A null record means the package has no sound for this syllable, which is reported as an
        // empty path.
        if (record == null) {
            return "";
        }
        File file = new File(StoragePaths.basePath + "voice/" + syllable + ".ogg");
        try {
            // An existing file is returned as it is, so each syllable is decoded and written at
            // most once.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(Base64.decode(field(record, 1), Base64.DEFAULT));
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while creating the folder, decoding or writing gives the same empty path
            // as a missing record.
            return "";
        }
    }
}
