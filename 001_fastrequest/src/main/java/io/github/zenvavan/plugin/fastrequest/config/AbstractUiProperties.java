package io.github.zenvavan.plugin.fastrequest.config;

/**
 * Typed access to the per-project UI switches.
 */
public interface AbstractUiProperties {

    <T> T get(RfrProperty<T> property);

    <T> void set(RfrProperty<T> property, T value);
}
