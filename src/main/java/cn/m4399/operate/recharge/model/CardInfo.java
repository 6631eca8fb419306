package cn.m4399.operate.recharge.model;

/**
 * A card type of the several-cards page: its channel id and name.
 */
public class CardInfo {
    public final int id;
    public final String name;

    public CardInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
