package com.jh.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the goods server: keeps goods records by commodity id, put there by a run or
 * a test, and answers both the detail and the check with the record as it is then.
 */
public class GoodsServer {

    public static class Goods {
        public int stock;
        public boolean surplusLimitBuy;
        public int promotionState;
        public int goodsState;
        public boolean hasAttrs;
        public String comeFrom;
        public long startTime; // ms, System.currentTimeMillis()
        public long endTime;
    }

    private static final Map<String, Goods> GOODS = new HashMap<String, Goods>();

    public static void put(String commodityId, Goods goods) {
        GOODS.put(commodityId, goods);
    }

    public static Goods get(String commodityId) {
        return GOODS.get(commodityId);
    }
}
