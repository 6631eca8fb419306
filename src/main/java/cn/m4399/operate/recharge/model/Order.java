/*
 * A history record of one recharge order: user and game fields, money, subject, time, server order
 * number, a status as OrderQuery and a retry counter. RechargeOrder.buildHistoryOrder creates one
 * in PROCESSING with the current time. The copy constructor carries every field over with a new
 * status, and toArray emits the fields in constructor order with the status code last. The counter
 * grows through increaseCount; isCountAligned and isOverLimit then decide from it whether to act
 * and when to stop.
 */
package cn.m4399.operate.recharge.model;

public final class Order {
    /**
     * isOverLimit turns true once count exceeds 100, i.e. from 101 on.
     */
    private static final int COUNT_LIMIT = 100;
    private static final int COUNT_STEP = 5;

    private String uid;
    private String uname;
    private String gname;
    private String gunion;
    private String server;
    private String ctype;
    private String mark;
    private String money;
    private String subject;
    private String ptime;
    private String porder;
    /**
     * fromCode gives null for codes other than 1 to 3, so isSuccess, isPaid and toArray need a
     * status in that range.
     */
    private OrderQuery state;
    private int count;

    public Order() {
    }

    public void setState(OrderQuery state) {
        this.state = state;
    }

    public void setStateCode(int code) {
        this.state = OrderQuery.fromCode(code);
    }

    public int getCount() {
        return count;
    }

    public String getCtype() {
        return ctype;
    }

    public String getGname() {
        return gname;
    }

    public String getGunion() {
        return gunion;
    }

    public String getMark() {
        return mark;
    }

    public String getMoney() {
        return money;
    }

    public String getPorder() {
        return porder;
    }

    public String getPtime() {
        return ptime;
    }

    public String getServer() {
        return server;
    }

    public OrderQuery getState() {
        return state;
    }

    public String getSubject() {
        return subject;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public boolean isSuccess() {
        return state.getCode() == 1;
    }

    public Object[] toArray() {
        return new Object[]{
                uid, uname, gname, gunion, server, ctype, mark, money,
                subject, ptime, porder, state.getCode()
        };
    }

    public boolean isOverLimit() {
        return count > COUNT_LIMIT;
    }

    public boolean isPaid() {
        return state.getCode() == 1;
    }

    @Override
    public String toString() {
        return "HistoryOrder [uid=" + uid + ", uname=" + uname + ", gname="
                + gname + ", gunion=" + gunion + ", server=" + server
                + ", ctype=" + ctype + ", mark=" + mark + ", money=" + money
                + ", subject=" + subject + ", ptime=" + ptime + ", porder="
                + porder + ", state=" + state + "]";
    }

    public Order(String uid, String uname, String gname, String gunion, String server, String ctype,
                 String mark, String payMoney, String subject, String netPorder, int status) {
        this.uid = uid;
        this.uname = uname;
        this.gname = gname;
        this.gunion = gunion;
        this.server = server;
        this.ctype = ctype;
        this.mark = mark;
        this.money = payMoney;
        this.subject = subject;
        // ptime is the current epoch milliseconds as a decimal string; the 12-argument constructor
        // replaces it with a given time.
        ptime = String.valueOf(System.currentTimeMillis());
        porder = netPorder;
        state = OrderQuery.fromCode(status);
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * align is count / 5. For counts 0–4 the result is always true. For counts 5–9, align is 1, so
     * the test is count % 2: 6 and 8 pass, while 5, 7 and 9 fail. From 10 on, count % align is
     * used: 10 (align 2) passes, 11 fails, and 15 (align 3) passes.
     */
    public boolean isCountAligned() {
        int align = count / COUNT_STEP;
        if (align == 0) {
            return true;
        } else if (align == 1) {
            return count % (align + 1) == 0;
        } else {
            return count % align == 0;
        }
    }

    public void increaseCount() {
        this.count++;
    }

    public Order(String uid, String uname, String gname, String gunion, String server, String ctype,
                 String mark, String money, String subject, String ptime, String porder, int status) {
        // Delegates to the 11-argument constructor, then overwrites its generated ptime with the
        // stored one.
        this(uid, uname, gname, gunion, server, ctype, mark, money, subject, porder, status);
        this.ptime = ptime;
    }

    /**
     * count is not copied, so the new record starts again at 0.
     */
    public Order(Order order, int status) {
        this.uid = order.getUid();
        this.uname = order.getUname();
        this.gname = order.getGname();
        this.gunion = order.getGunion();
        this.server = order.getServer();
        this.ctype = order.getCtype();
        this.mark = order.getMark();
        this.money = order.getMoney();
        this.subject = order.getSubject();
        this.ptime = order.getPtime();
        this.porder = order.getPorder();
        this.state = OrderQuery.fromCode(status);
    }
}
