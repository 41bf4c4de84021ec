/*
 * Singleton view of the stroke-animation package. getPath points the PackageFile base at the
 * package's version file. getMoviePath builds a character's file path under the same folder and
 * hands it out only when the base reports the package available and the file is on disk.
 */
package com.kk.dict.util;

import com.kk.dict.data.PackageFile;

import java.io.File;

/**
 * Package type 5 (笔顺动画): the directory StoragePaths.basePath + "movie/" with a "version" file (the
 * version number on its first line) and one "<id>.mp4" a character.
 */
public class MovieManager extends PackageFile {

    private static MovieManager instance;

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized MovieManager getInstance() {
        if (instance == null) {
            instance = new MovieManager();
        }
        return instance;
    }

    private MovieManager() {
        super("movie", 1);
    }

    @Override
    protected String getPath() {
        return StoragePaths.basePath + getFileName() + "/version";
    }

    /** The animation file of a character, "" when the package has none. */
    public String getMoviePath(int id) {
        File file = new File(StoragePaths.basePath + getFileName() + "/" + id + ".mp4");
        return isAvailable() && file.exists() ? file.getAbsolutePath() : "";
    }
}
