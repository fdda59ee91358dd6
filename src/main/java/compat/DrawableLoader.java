package compat;

/**
 * resources.DrawableLoader under the name some callers use; the members are inherited.
 */
public final class DrawableLoader extends resources.DrawableLoader {
    private DrawableLoader() {
    }
}
