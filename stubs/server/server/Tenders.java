package server;

/** Open tenders and the seller's offers (endpoints.md N1-N4). */
public class Tenders {
    private final MarketServer server;

    Tenders(MarketServer server) {
        this.server = server;
    }
}
