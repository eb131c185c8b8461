package server;

/** Points, daily sign-in, sign-in posts and the points mall (endpoints.md L1-L8). */
public class Points {
    private final MarketServer server;

    Points(MarketServer server) {
        this.server = server;
    }
}
