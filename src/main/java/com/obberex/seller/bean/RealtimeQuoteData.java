package com.obberex.seller.bean;

import java.util.List;

/**
 * One page of real-time quotes: paging ints and the RealtimeQuote list.
 */
public class RealtimeQuoteData {

    public int page;
    public int pagecount;
    public int count;
    public List<RealtimeQuote> RealtimeQuote;
}
