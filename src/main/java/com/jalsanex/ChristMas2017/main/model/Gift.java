/*
 * Plain mutable holder of three strings with getters and setters; the price is kept as text, so
 * code that sums or averages prices must parse it.
 */
package com.jalsanex.ChristMas2017.main.model;

/**
 * One gift of the wish or bought list. All fields are Strings; Gson stores lists of it in
 * GlobalState.
 */
public class Gift {

    private String giftTitle;
    private String giftRecipient;
    private String giftPrice;

    /**
     * Nothing is checked; null or blank values are stored as given.
     */
    public Gift(String giftTitle, String giftRecipient, String giftPrice) {
        this.giftTitle = giftTitle;
        this.giftRecipient = giftRecipient;
        this.giftPrice = giftPrice;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftRecipient() {
        return giftRecipient;
    }

    public void setGiftRecipient(String giftRecipient) {
        this.giftRecipient = giftRecipient;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }
}
