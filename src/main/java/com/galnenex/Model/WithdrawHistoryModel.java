/*
 * Holds one withdrawal history row with every value kept as text, unparsed, so the screen shows
 * amounts and balances exactly as the server formatted them. A field absent from the reply stays
 * null.
 */
package com.galnenex.Model;

/**
 * One row of the withdrawal history, as the server sends it.
 */
public class WithdrawHistoryModel {
    private String withdraw_id;
    private String date;
    /**
     * Text such as "5100.00"; no arithmetic is done on it here.
     */
    private String balance;
    private String status;
    private String amount;
    private String description;
    private String address;
    /**
     * AccountTest expects a row without a note to show empty text.
     */
    private String note;

    public void setWithdraw_id(String withdraw_id) {
        this.withdraw_id = withdraw_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
