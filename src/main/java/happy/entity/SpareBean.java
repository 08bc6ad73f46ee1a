/*
 * Holds the four counters from the room count packet, in packet order, in data1 to data4.
 */
package happy.entity;

/**
 * 房间计数包（1274）的四个值，依次放在 data1..data4。
 */
public class SpareBean {
    /**
     * The fields are boxed Long: each one is null until its setter runs, and unboxing a null into
     * a long throws NullPointerException.
     */
    private Long data1;
    private Long data2;
    private Long data3;
    private Long data4;

    public void setData1(long data1) {
        this.data1 = data1;
    }

    public Long getData2() {
        return data2;
    }

    public void setData2(long data2) {
        this.data2 = data2;
    }

    public Long getData3() {
        return data3;
    }

    public void setData3(long data3) {
        this.data3 = data3;
    }

    public Long getData4() {
        return data4;
    }

    public void setData4(long data4) {
        this.data4 = data4;
    }
}
