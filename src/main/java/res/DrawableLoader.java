package res;

/**
 * Loads drawables, vector ones included, under the name the older file view uses; the methods
 * are resources.DrawableLoader's.
 */
public class DrawableLoader extends resources.DrawableLoader {
}
