/*
 * Serializable holder for one class's account view: class id, title, icon and cover, three int
 * role flags, the admin name, and the account's id, title, balance and password flag. It does not
 * extend BaseModel, so it carries no response code. Its toString prints every field.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class's shape, and any
 * change to its fields changes that value.
 */
public class ClassAccount implements Serializable {
    private long classid;
    private String title;
    private String icon;
    /**
     * isAdmin, isTeacher, isParent and hasAccountPassword are int flags that default to 0. This
     * class does not check which values they take.
     */
    private int isAdmin;
    private int isTeacher;
    private int isParent;
    private String adminName;
    private String cover;
    private int accountid;
    private String accountTitle;
    /**
     * Kept as a double, so decimal amounts are binary approximations: 0.1 + 0.2 yields
     * 0.30000000000000004, and sums of balances can drift by such fractions.
     */
    private double balance;
    private int hasAccountPassword;

    public long getClassid() {
        return classid;
    }

    public void setClassid(long classid) {
        this.classid = classid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getAccountid() {
        return accountid;
    }

    public void setAccountid(int accountid) {
        this.accountid = accountid;
    }

    public String getAccountTtile() {
        return accountTitle;
    }

    public void setAccountTitle(String accountTitle) {
        this.accountTitle = accountTitle;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double blance) {
        this.balance = blance;
    }

    public int getHasAccountPassword() {
        return hasAccountPassword;
    }

    public void setHasAccountPassword(int hasAccountPassword) {
        this.hasAccountPassword = hasAccountPassword;
    }

    @Override
    public String toString() {
        return "ClassAccount{" +
                "classid=" + classid +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", isAdmin=" + isAdmin +
                ", isTeacher=" + isTeacher +
                ", isParent=" + isParent +
                ", adminName='" + adminName + '\'' +
                ", cover='" + cover + '\'' +
                ", accountid=" + accountid +
                ", accountTitle='" + accountTitle + '\'' +
                ", balance=" + balance +
                ", hasAccountPassword=" + hasAccountPassword +
                '}';
    }
}
