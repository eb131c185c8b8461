package server;

/** Sales and profit figures computed from the orders where the user is the seller (endpoints.md H1-H6). */
public class Statistics {
    private final MarketServer server;

    Statistics(MarketServer server) {
        this.server = server;
    }
}
