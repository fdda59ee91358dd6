package adverts;

/**
 * ads.AdContainerListener under the name the downloads list imports.
 */
public interface AdContainerListener extends ads.AdContainerListener {
}
