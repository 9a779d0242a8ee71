/*
 * Holds a month of bookkeeping in three nested levels: the month's totals and its days, each day's
 * totals and bills, and each bill's own fields. Totals are strings set independently of the lists
 * beneath them, so nothing here recomputes a month or day total when its bills change. Money
 * totals default to "0" and lists to null, so readers see zero but must still check the lists.
 */
package com.account.bean;

import java.util.List;

/** A month's totals and its days, newest day first. Amounts are decimal text. */
public class HomeBillBean {
    /**
     * Defaults to "0" instead of null, so a month never given a total still shows zero; the
     * expenditure total below does the same.
     */
    private String totalIncomeAmount = "0";
    private String totalExpenditureAmount = "0";
    /**
     * Null until set, unlike the totals, so callers iterating it must check for null first.
     */
    private List<DailyBillDetail> dailyBillDetailList;
    /**
     * lastMonth and nextMonth have getters but no setters, so through this class's methods they
     * can only be read.
     */
    private String lastMonth;
    private String nextMonth;

    public String getTotalIncomeAmount() {
        return totalIncomeAmount;
    }

    public void setTotalIncomeAmount(String totalIncomeAmount) {
        this.totalIncomeAmount = totalIncomeAmount;
    }

    public String getTotalExpenditureAmount() {
        return totalExpenditureAmount;
    }

    public void setTotalExpenditureAmount(String totalExpenditureAmount) {
        this.totalExpenditureAmount = totalExpenditureAmount;
    }

    public List<DailyBillDetail> getDailyBillDetailList() {
        return dailyBillDetailList;
    }

    public void setDailyBillDetailList(List<DailyBillDetail> dailyBillDetailList) {
        this.dailyBillDetailList = dailyBillDetailList;
    }

    public String getLastMonth() {
        return lastMonth;
    }

    public String getNextMonth() {
        return nextMonth;
    }

    /** One day's totals and bills. */
    public static class DailyBillDetail {
        private long id;
        /** "MM月dd日". */
        private String billDate;
        private String weekFlag;
        /**
         * The day's totals also start at "0" and, like the month's, are not derived from
         * userAccountBooks.
         */
        private String incomeAmount = "0";
        private String expenditureAmount = "0";
        /**
         * Null until set, like the month's list of days.
         */
        private List<UserAccountBook> userAccountBooks;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getBillDate() {
            return billDate;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }

        public String getWeekFlag() {
            return weekFlag;
        }

        public void setWeekFlag(String weekFlag) {
            this.weekFlag = weekFlag;
        }

        public String getIncomeAmount() {
            return incomeAmount;
        }

        public void setIncomeAmount(String incomeAmount) {
            this.incomeAmount = incomeAmount;
        }

        public String getExpenditureAmount() {
            return expenditureAmount;
        }

        public void setExpenditureAmount(String expenditureAmount) {
            this.expenditureAmount = expenditureAmount;
        }

        public List<UserAccountBook> getUserAccountBooks() {
            return userAccountBooks;
        }

        public void setUserAccountBooks(List<UserAccountBook> userAccountBooks) {
            this.userAccountBooks = userAccountBooks;
        }

        /** One bill. */
        public static class UserAccountBook {
            private long id;
            /**
             * Stored as a plain long; no reference to the owning DailyBillDetail object is kept.
             */
            private long dailyBillId;
            /** 1 income, 2 expense. */
            private int billType;
            private String billTypeName;
            private String billName;
            /**
             * Unlike the totals, a bill's amount has no default and reads null until set.
             */
            private String billAmount;
            /** "yyyy-MM-dd". */
            private String billDate;
            private String remarks;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getDailyBillId() {
                return dailyBillId;
            }

            public void setDailyBillId(long dailyBillId) {
                this.dailyBillId = dailyBillId;
            }

            /**
             * Any int is accepted; only the two documented codes are given a meaning.
             */
            public int getBillType() {
                return billType;
            }

            public void setBillType(int billType) {
                this.billType = billType;
            }

            public String getBillTypeName() {
                return billTypeName;
            }

            public void setBillTypeName(String billTypeName) {
                this.billTypeName = billTypeName;
            }

            public String getBillName() {
                return billName;
            }

            public void setBillName(String billName) {
                this.billName = billName;
            }

            public String getBillAmount() {
                return billAmount;
            }

            public void setBillAmount(String billAmount) {
                this.billAmount = billAmount;
            }

            /**
             * The bill's date is "yyyy-MM-dd" while the day's billDate is "MM月dd日", so the two
             * cannot be compared as strings.
             */
            public String getBillDate() {
                return billDate;
            }

            public void setBillDate(String billDate) {
                this.billDate = billDate;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }
        }
    }
}
