/*
 * Mutable progress of one send, held by a listener: total is the users to mail, count those done
 * so far.
 */
package beautiful06.step4;

public class SendMailEvent {

    private int total;
    private int count;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
