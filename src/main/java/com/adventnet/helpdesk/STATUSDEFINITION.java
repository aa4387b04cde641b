/*
 * Names the StatusDefinition table and five of its columns, each with a 1-based _IDX position that
 * follows declaration order from 1 to 5.
 */
package com.adventnet.helpdesk;

public final class STATUSDEFINITION {
    /**
     * The constructor is private, so the class serves only as a holder of static constants.
     */
    private STATUSDEFINITION() {
    }

    public static final java.lang.String TABLE= "StatusDefinition";
    public static final java.lang.String STATUSID= "STATUSID";
    public static final int STATUSID_IDX= 1;
    public static final java.lang.String STATUSNAME= "STATUSNAME";
    public static final int STATUSNAME_IDX= 2;
    public static final java.lang.String ISPENDING= "ISPENDING";
    public static final int ISPENDING_IDX= 3;
    public static final java.lang.String STATUSSTOPCLOCK= "STATUSSTOPCLOCK";
    public static final int STATUSSTOPCLOCK_IDX= 4;
    public static final java.lang.String STATUSDESCRIPTION= "STATUSDESCRIPTION";
    public static final int STATUSDESCRIPTION_IDX= 5;

}
