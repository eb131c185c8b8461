package server;

/** Fund flow, balances, financial products and investments; withdrawal and loan requests (endpoints.md I1-I10, M5, O4). */
public class Funds {
    private final MarketServer server;

    Funds(MarketServer server) {
        this.server = server;
    }
}
