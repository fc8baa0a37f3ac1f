package io.github.zenvavan.plugin.fastrequest.cofig;

/**
 * The Request panel of the tool window: the request it shows and what the toolbar actions do to
 * it. The actions reach it as their handler.
 */
public class DocGenerator {
}
