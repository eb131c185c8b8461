package server;

/** Seller stock: warehouse records, published quotes and storage records (endpoints.md E1-E8). */
public class Stock {
    private final MarketServer server;

    Stock(MarketServer server) {
        this.server = server;
    }
}
