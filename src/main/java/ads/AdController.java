package ads;

/**
 * An ad slot's controller (adunit.AdController under the name the lists and the start page use).
 */
public interface AdController extends adunit.AdController {
}
