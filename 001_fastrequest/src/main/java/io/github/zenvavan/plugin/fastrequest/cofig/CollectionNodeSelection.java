/*
 * Wraps one CollectionDetail as clipboard or drag-and-drop content under a single custom data
 * flavor. The flavor list, the support check and the data getter all work from that one flavor,
 * and the getter hands back the detail given to the constructor.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration.CollectionDetail;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CollectionNodeSelection implements Transferable {
    /**
     * The string argument is the human-presentable name, not the MIME type. This constructor gives
     * the serialized-object type for CollectionDetail.
     */
    public static final DataFlavor collectionNodeFlavor = new DataFlavor(CollectionDetail.class, "application/x-java-celldata");
    private CollectionDetail selection;

    public CollectionNodeSelection(CollectionDetail selection) {
        this.selection = selection;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{collectionNodeFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {

        boolean result = false;
        // Compares the argument by equals against every advertised flavor, so with the single
        // entry this is true only for collectionNodeFlavor or a flavor equal to it.
        for (DataFlavor f : getTransferDataFlavors()) {
            if (f.equals(flavor)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    @NotNull
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Returns the detail passed to the constructor.
        return selection;
    }


    protected static DataFlavor createDataFlavor(Class representationClass,
                                                 String mimeType) {
        DataFlavor f = null;
        try {
            // If the DataFlavor constructor throws, the stack trace is printed and null is
            // returned, so callers must handle a null flavor.
            f = new DataFlavor(representationClass, mimeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }
}
