package com.account.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/** A bill as the editor hands it back to the detail screen. */
public class SingleBillBean implements Serializable {
    public long id;
    public String billName;
    public BigDecimal billAmount;
    public String billDate;
    public int billType;
    public String remarks;
}
