package cn.m4399.operate.recharge.model;

/**
 * The game's currency: its name, which the pages show as the unit, and how many of it one yuan buys.
 */
public class Currency {
    private final String name;
    private final int rate;

    public Currency(String name, int rate) {
        this.name = name;
        // rate is currency per yuan. For example, with a rate of 10, 6 yuan buys 60.
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    public String getUnit() {
        return name;
    }
}
