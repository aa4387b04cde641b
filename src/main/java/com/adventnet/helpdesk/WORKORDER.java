/*
 * Names the WorkOrder table and its thirteen columns. Each name is followed by an _IDX int giving
 * its 1-based position, 1 through 13 in declaration order.
 */
package com.adventnet.helpdesk;

public final class WORKORDER {
    private WORKORDER() {
    }

    public static final java.lang.String TABLE= "WorkOrder";
    /**
     * The same WORKORDERID string appears in WORKORDERSTATES and SWORKORDERSTATES, where it also
     * holds position 1.
     */
    public static final java.lang.String WORKORDERID= "WORKORDERID";
    public static final int WORKORDERID_IDX= 1;
    public static final java.lang.String REQUESTERID= "REQUESTERID";
    public static final int REQUESTERID_IDX= 2;
    public static final java.lang.String CREATEDTIME= "CREATEDTIME";
    public static final int CREATEDTIME_IDX= 3;
    public static final java.lang.String RESPONDEDTIME= "RESPONDEDTIME";
    public static final int RESPONDEDTIME_IDX= 4;
    public static final java.lang.String DUEBYTIME= "DUEBYTIME";
    public static final int DUEBYTIME_IDX= 5;
    public static final java.lang.String COMPLETEDTIME= "COMPLETEDTIME";
    public static final int COMPLETEDTIME_IDX= 6;
    public static final java.lang.String TIMESPENTONREQ= "TIMESPENTONREQ";
    public static final int TIMESPENTONREQ_IDX= 7;
    public static final java.lang.String TITLE= "TITLE";
    public static final int TITLE_IDX= 8;
    public static final java.lang.String DESCRIPTION= "DESCRIPTION";
    public static final int DESCRIPTION_IDX= 9;
    public static final java.lang.String MODEID= "MODEID";
    public static final int MODEID_IDX= 10;
    /**
     * SLAID is position 11 here, while SLADEFINITION puts the same name at 1 and SLAESCALATION at
     * 2. An index is only meaningful together with the TABLE of its own class.
     */
    public static final java.lang.String SLAID= "SLAID";
    public static final int SLAID_IDX= 11;
    public static final java.lang.String WORKSTATIONID= "WORKSTATIONID";
    public static final int WORKSTATIONID_IDX= 12;
    public static final java.lang.String DEPTID= "DEPTID";
    public static final int DEPTID_IDX= 13;

}
