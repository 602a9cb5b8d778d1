// Stand-in for a Vuforia data set: loading succeeds when the .xml file and the .dat file beside it exist.
package com.vuforia;

import java.io.File;

public final class DataSet {
    public static final int STORAGE_ABSOLUTE = 2;

    boolean loaded;
    boolean active;

    public boolean load(String path, int storageType) {
        int dot = path.lastIndexOf('.');
        File dat = new File((dot < 0 ? path : path.substring(0, dot)) + ".dat");
        loaded = storageType == STORAGE_ABSOLUTE && path.endsWith(".xml") && new File(path).isFile() && dat.isFile();
        return loaded;
    }

    public boolean isActive() {
        return active;
    }
}
