package io.github.zenvavan.plugin.fastrequest.cofig;

import java.io.File;

/**
 * Finds a saved request file in the collection tree by the name of the folder that holds it.
 */
public class CollectionFileLocator {

    /**
     * Searches below rootDir, depth first, for a folder named groupDirName that holds fileName, and
     * returns that file; null when there is none.
     */
    public static File locate(File rootDir, String groupDirName, String fileName) {
        // listFiles returns null when rootDir is not a readable directory, which ends this branch.
        File[] dirs = rootDir.listFiles(File::isDirectory);
        if (dirs == null) {
            return null;
        }
        for (File dir : dirs) {
            File file = new File(dir, fileName);
            // A same-named folder without the file does not stop the search. Sibling order comes
            // from listFiles, which has no fixed order, so which duplicate is found first can
            // vary.
            if (dir.getName().equals(groupDirName) && file.isFile()) {
                return file;
            }
            File found = locate(dir, groupDirName, fileName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
