/*
 * Names the TaskTable table and five of its columns, pairing each column name with its 1-based
 * _IDX position from TASKID at 1 to TASKSTATUS at 5. The private constructor means the class
 * cannot be instantiated.
 */
package com.adventnet.helpdesk;

public final class TASKTABLE {
    private TASKTABLE() {
    }

    public static final java.lang.String TABLE= "TaskTable";
    public static final java.lang.String TASKID= "TASKID";
    public static final int TASKID_IDX= 1;
    public static final java.lang.String TASKDATE= "TASKDATE";
    public static final int TASKDATE_IDX= 2;
    public static final java.lang.String TASKTEXT= "TASKTEXT";
    public static final int TASKTEXT_IDX= 3;
    public static final java.lang.String USERID= "USERID";
    public static final int USERID_IDX= 4;
    public static final java.lang.String TASKSTATUS= "TASKSTATUS";
    public static final int TASKSTATUS_IDX= 5;

}
