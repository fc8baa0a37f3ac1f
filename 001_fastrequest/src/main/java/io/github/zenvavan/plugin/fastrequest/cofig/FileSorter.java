/*
 * Sorts a directory's entries so that files come before directories, directory.json comes first
 * among files, and other names follow String order, then repeats the sort inside every
 * subdirectory. main runs it once on a fixed local path and prints 1 when done.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileSorter {
    public static void main(String[] args) {
        new FileSorter();
        String directoryPath = "/Users/developer/develop/idea/plugin-develop/fast-request-pro/.fastRequest";
        File directory = new File(directoryPath);
        sortFilesRecursively(directory);
        System.out.println(1);
    }

    /**
     * Example: entries b.txt, dirA, directory.json and a.txt come back as directory.json, a.txt,
     * b.txt, dirA, and the returned array is the top-level one.
     */
    public static File[] sortFilesRecursively(File directory) {
        File[] files = directory.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Files come before directories
                if (file1.isDirectory() && !file2.isDirectory()) {
                    return 1;
                } else if (!file1.isDirectory() && file2.isDirectory()) {
                    return -1;
                }

                // Sort by name if both are of the same type (file or directory)
                String name1 = file1.getName();
                String name2 = file2.getName();
                if (!file1.isDirectory() && !file2.isDirectory()) {
                    // Compare names, prioritizing files named "directory.json"
                    if (name1.equals("directory.json")) {
                        return -1;
                    } else if (name2.equals("directory.json")) {
                        return 1;
                    } else {
                        // String.compareTo is case-sensitive, so names starting with an uppercase
                        // letter sort before lowercase ones.
                        return name1.compareTo(name2);
                    }
                } else {
                    // Sort directories by name
                    return name1.compareTo(file2.getName());
                }
            }
        });

        // Recursively sort files in subdirectories
        for (File file : files) {
            if (file.isDirectory()) {
                sortFilesRecursively(file);
            }
        }

        return files;
    }
}
