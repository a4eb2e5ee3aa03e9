package com.lc.sky.bean.redpacket;

/**
 * The server's answer on a withdrawal: the fee it takes, and the balance left afterwards.
 */
public class Balance {
    private double balance;
    private double serviceCharge;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }
}
