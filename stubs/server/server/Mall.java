package server;

/** The market the seller buys from: offers, search and purchase orders (endpoints.md F1-F6). */
public class Mall {
    private final MarketServer server;

    Mall(MarketServer server) {
        this.server = server;
    }
}
