package model;

/**
 * One row of the balance history. Amounts are kept as the strings the server sends, so a debit
 * or credit of nothing is "0".
 */
public class BalanceEntry {

    private final String debit;
    private final String credit;
    private final String balance;
    private final String info;
    private final String date;

    public BalanceEntry(String debit, String credit, String balance, String info, String date) {
        this.debit = debit;
        this.credit = credit;
        this.balance = balance;
        this.info = info;
        this.date = date;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }

    public String getBalance() {
        return balance;
    }

    public String getInfo() {
        return info;
    }

    public String getDate() {
        return date;
    }
}
