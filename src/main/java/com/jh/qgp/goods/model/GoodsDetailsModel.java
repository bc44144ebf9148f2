/*
 * Mutable holder for one commodity's detail state, filled by GoodsDetailsController and read by
 * the views. The start and end times feed the countdown helpers, which measure against the current
 * wall clock on every call.
 */
package com.jh.qgp.goods.model;

/**
 * 商品详情数据
 */
public class GoodsDetailsModel {
    private String commodityId;
    private int stock; // 库存
    private boolean surplusLimitBuy; // 限购数量已用完
    /**
     * Codes 2 and 3 are stepped forward by GoodsDetailsController.changedSecondKillStateNext.
     */
    private int promotionState; // 限时抢购状态：0已过期，2未开始，3进行中，4已结束
    private int goodsState; // 商品状态：0正常，1已下架，3已删除，4已失效
    private boolean hasAttrs; // 有属性
    /**
     * Mirrors whether the reminder PendingIntent exists. It is set by loadGoodsDetail and toggled
     * by settingNotify.
     */
    private boolean hasSettingNotify; // 已设置开抢提醒
    private String goodsComeFrom;
    private long secondKillStartTime; // 开抢时间，毫秒
    private long secondKillEndTime; // 结束时间，毫秒

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean isSurplusLimitBuy() {
        return surplusLimitBuy;
    }

    public void setSurplusLimitBuy(boolean surplusLimitBuy) {
        this.surplusLimitBuy = surplusLimitBuy;
    }

    public int getPromotionState() {
        return promotionState;
    }

    public void setPromotionState(int promotionState) {
        this.promotionState = promotionState;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public boolean isHasAttrs() {
        return hasAttrs;
    }

    public void setHasAttrs(boolean hasAttrs) {
        this.hasAttrs = hasAttrs;
    }

    public boolean isHasSettingNotify() {
        return hasSettingNotify;
    }

    public void setHasSettingNotify(boolean hasSettingNotify) {
        this.hasSettingNotify = hasSettingNotify;
    }

    public String getGoodsComeFrom() {
        return goodsComeFrom;
    }

    public void setGoodsComeFrom(String goodsComeFrom) {
        this.goodsComeFrom = goodsComeFrom;
    }

    public void setSecondKillStartTime(long secondKillStartTime) {
        this.secondKillStartTime = secondKillStartTime;
    }

    public void setSecondKillEndTime(long secondKillEndTime) {
        this.secondKillEndTime = secondKillEndTime;
    }

    /**
     * 距开抢的毫秒数
     */
    public long getDistanceTimeBySecondKill() {
        // Negative once the start has passed. Example: a start 600000 ms ahead gives 600000 now
        // and 0 ten minutes later.
        return secondKillStartTime - System.currentTimeMillis();
    }

    /**
     * 距结束的毫秒数，首次展示和开抢时都从当前时间算起
     */
    public long getFinishDistanceTime(boolean isfirst) {
        // isfirst does not change the result; every call subtracts the current time from the end
        // time.
        return secondKillEndTime - System.currentTimeMillis();
    }
}
