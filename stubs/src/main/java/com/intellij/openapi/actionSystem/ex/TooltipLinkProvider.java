// Stand-in for the IDE's interface com.intellij.openapi.actionSystem.ex.TooltipLinkProvider.
package com.intellij.openapi.actionSystem.ex;

import javax.swing.JComponent;

/**
 * An action whose button's tooltip ends with a link. The host's toolbar shows no such links.
 */
public interface TooltipLinkProvider {

    TooltipLink getTooltipLink(JComponent owner);

    final class TooltipLink {

        /**
         * Keeps neither argument; the IDE's TooltipLink holds both.
         */
        public TooltipLink(String tooltip, Runnable action) {
        }
    }
}
