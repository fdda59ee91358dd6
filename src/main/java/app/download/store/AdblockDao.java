package app.download.store;

import app.dao.SubscriptionDao;

/**
 * The subscription store under the name the database helper and DaoProvider use.
 */
public class AdblockDao extends SubscriptionDao {
}
