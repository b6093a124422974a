/*
 * A list row holding a single date. It reports view type 0, which sets it apart from LoanListItem
 * rows, which report 1.
 */
package com.valdelix.models;

import java.util.Date;

public class DateListItem extends ListItem {
    private Date date;

    public DateListItem() {
    }

    public Date getDate() {
        return date;
    }

    public DateListItem setDate(Date date) {
        this.date = date;
        return this;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
