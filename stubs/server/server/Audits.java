package server;

/** Supplier, VIP-company and delivery verification; the Alipay account (endpoints.md B4-B7). */
public class Audits {
    private final MarketServer server;

    Audits(MarketServer server) {
        this.server = server;
    }
}
