/*
 * Holds one static SharedClient, created at class load with a RequestPriority of 1.
 */
package app.search2;

import app.adblock.RequestPriority;

import net.SharedClient;

public class ClientHolder {
    public static SharedClient client = new SharedClient(new RequestPriority(1));
}
