package adverts;

/**
 * An ad slot's controller under the name the downloads list imports.
 */
public interface AdController extends ads.AdController {
}
