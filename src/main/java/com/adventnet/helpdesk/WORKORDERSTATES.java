/*
 * Names the WorkOrderStates table and twelve of its columns, with 1-based _IDX positions from 1 to
 * 12 in declaration order. Positions 8 to 12 have no counterpart in SWORKORDERSTATES.
 */
package com.adventnet.helpdesk;

public final class WORKORDERSTATES {
    private WORKORDERSTATES() {
    }

    public static final java.lang.String TABLE= "WorkOrderStates";
    public static final java.lang.String WORKORDERID= "WORKORDERID";
    public static final int WORKORDERID_IDX= 1;
    public static final java.lang.String CATEGORYID= "CATEGORYID";
    public static final int CATEGORYID_IDX= 2;
    public static final java.lang.String OWNERID= "OWNERID";
    public static final int OWNERID_IDX= 3;
    /**
     * ASSIGNEDTIME at 4 is the one slot among the first seven where this layout differs from
     * SWORKORDERSTATES, which has QUEUEID there.
     */
    public static final java.lang.String ASSIGNEDTIME= "ASSIGNEDTIME";
    public static final int ASSIGNEDTIME_IDX= 4;
    public static final java.lang.String STATUSID= "STATUSID";
    public static final int STATUSID_IDX= 5;
    public static final java.lang.String PRIORITYID= "PRIORITYID";
    public static final int PRIORITYID_IDX= 6;
    public static final java.lang.String LEVELID= "LEVELID";
    public static final int LEVELID_IDX= 7;
    public static final java.lang.String ISOVERDUE= "ISOVERDUE";
    public static final int ISOVERDUE_IDX= 8;
    public static final java.lang.String ISESCALATED= "ISESCALATED";
    public static final int ISESCALATED_IDX= 9;
    public static final java.lang.String ISREAD= "ISREAD";
    public static final int ISREAD_IDX= 10;
    public static final java.lang.String SHOWNOTESTOTECH= "SHOWNOTESTOTECH";
    public static final int SHOWNOTESTOTECH_IDX= 11;
    /**
     * SHOWNOTIFICATIONSENTTOREQ holds the last position, 12. A column appended after it would take
     * 13 to keep the numbering free of gaps.
     */
    public static final java.lang.String SHOWNOTIFICATIONSENTTOREQ= "SHOWNOTIFICATIONSENTTOREQ";
    public static final int SHOWNOTIFICATIONSENTTOREQ_IDX= 12;

}
