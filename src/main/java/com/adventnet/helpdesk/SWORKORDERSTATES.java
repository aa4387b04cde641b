/*
 * Names the SWorkOrderStates table and seven of its columns, each with its 1-based _IDX position.
 */
package com.adventnet.helpdesk;

public final class SWORKORDERSTATES {
    private SWORKORDERSTATES() {
    }

    public static final java.lang.String TABLE= "SWorkOrderStates";
    public static final java.lang.String WORKORDERID= "WORKORDERID";
    public static final int WORKORDERID_IDX= 1;
    public static final java.lang.String CATEGORYID= "CATEGORYID";
    public static final int CATEGORYID_IDX= 2;
    public static final java.lang.String OWNERID= "OWNERID";
    public static final int OWNERID_IDX= 3;
    /**
     * Names and positions here match WORKORDERSTATES for 1 to 7, except position 4. This class has
     * QUEUEID at 4 where that class has ASSIGNEDTIME, so an index for that slot does not carry
     * over.
     */
    public static final java.lang.String QUEUEID= "QUEUEID";
    public static final int QUEUEID_IDX= 4;
    public static final java.lang.String STATUSID= "STATUSID";
    public static final int STATUSID_IDX= 5;
    public static final java.lang.String PRIORITYID= "PRIORITYID";
    public static final int PRIORITYID_IDX= 6;
    public static final java.lang.String LEVELID= "LEVELID";
    public static final int LEVELID_IDX= 7;

}
