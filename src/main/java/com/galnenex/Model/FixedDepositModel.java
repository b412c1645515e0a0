/*
 * Holds one deposit or withdrawal record as the server sends it, every value kept as a String,
 * amounts and dates included. Nothing is parsed or checked here, so number formatting, date
 * comparison and null handling fall to the screens that read these fields. A deposit record and a
 * withdrawal record fill different subsets of the fields, and any field the reply left out stays
 * null.
 */
package com.galnenex.Model;

/**
 * One fixed deposit, or one withdrawal from it on TransactionDetailsActivity, as the server sends it.
 */
public class FixedDepositModel {
    private String id;
    private String fd_name;
    /**
     * Text such as "50000", which DepositTest sees shown after the rupee sign; it must be parsed
     * before any arithmetic.
     */
    private String fd_amount;
    private String interest;
    private String assign_date;
    private String return_date;
    private String date;
    private String pack_name;
    private String amount;
    private String detail;
    private String debited_by;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFd_name() {
        return fd_name;
    }

    public void setFd_name(String fd_name) {
        this.fd_name = fd_name;
    }

    public String getFd_amount() {
        return fd_amount;
    }

    public void setFd_amount(String fd_amount) {
        this.fd_amount = fd_amount;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getAssign_date() {
        return assign_date;
    }

    public void setAssign_date(String assign_date) {
        this.assign_date = assign_date;
    }

    public String getReturn_date() {
        return return_date;
    }

    public void setReturn_date(String return_date) {
        this.return_date = return_date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDebited_by() {
        return debited_by;
    }

    public void setDebited_by(String debited_by) {
        this.debited_by = debited_by;
    }
}
