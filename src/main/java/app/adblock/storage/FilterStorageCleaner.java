package app.adblock.storage;

/**
 * filterstore.FilterStorageCleaner under the name SubscriptionUpdater uses.
 */
public class FilterStorageCleaner extends filterstore.FilterStorageCleaner {
}
