/*
 * Adapts the day and bill beans to a sectioned list, where header rows carry a DailyBillDetail and
 * bill rows carry a UserAccountBook.
 */
package com.model.bean;

import app.common.ui.adapter.section.entity.SectionItem;
import com.account.bean.HomeBillBean.DailyBillDetail;
import com.account.bean.HomeBillBean.DailyBillDetail.UserAccountBook;

/** A row of the month list: a day's header or one of its bills. */
public class BillListItem implements SectionItem {
    private final boolean header;
    private final DailyBillDetail dailyBillDetail;
    private final UserAccountBook userAccountBook;

    /**
     * header comes from the caller, so this constructor can also make a non-header row that
     * carries a day and no bill; getUserAccountBook then returns null.
     */
    public BillListItem(boolean header, DailyBillDetail dailyBillDetail) {
        this.header = header;
        this.dailyBillDetail = dailyBillDetail;
        this.userAccountBook = null;
    }

    /**
     * Bill rows are never headers and carry no day, so getDailyBillDetail returns null for them.
     */
    public BillListItem(UserAccountBook userAccountBook) {
        this.header = false;
        this.dailyBillDetail = null;
        this.userAccountBook = userAccountBook;
    }

    @Override
    public boolean isHeader() {
        return header;
    }

    @Override
    public int getItemType() {
        // The row type follows the header flag alone, not which bean is set.
        return header ? SectionItem.HEADER_TYPE : SectionItem.NORMAL_TYPE;
    }

    public DailyBillDetail getDailyBillDetail() {
        return dailyBillDetail;
    }

    public UserAccountBook getUserAccountBook() {
        return userAccountBook;
    }
}
