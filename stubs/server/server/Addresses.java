package server;

/** Delivery addresses of each user (endpoints.md C1-C4). */
public class Addresses {
    private final MarketServer server;

    Addresses(MarketServer server) {
        this.server = server;
    }
}
