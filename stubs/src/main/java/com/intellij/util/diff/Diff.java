// Stand-in for the IDE's class com.intellij.util.diff.Diff, which the IDE core's document events
// name but its jar lacks.
package com.intellij.util.diff;

/**
 * Line differences between two texts. The host makes no such difference: only the change record
 * that a document event class holds is here.
 */
public class Diff {

    /**
     * A run of lines deleted and inserted at a place, with the next change.
     */
    public static class Change {

        public final int line0;
        public final int line1;
        public final int deleted;
        public final int inserted;
        public Change link;

        public Change(int line0, int line1, int deleted, int inserted, Change old) {
            this.line0 = line0;
            this.line1 = line1;
            this.deleted = deleted;
            this.inserted = inserted;
            this.link = old;
        }
    }
}
