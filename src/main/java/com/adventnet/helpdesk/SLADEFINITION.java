/*
 * Holds name constants for the SLADefinition table and its eleven columns. Each column name is
 * paired with an _IDX int that gives its 1-based position, numbered 1 to 11 in declaration order.
 */
package com.adventnet.helpdesk;

public final class SLADEFINITION {
    /**
     * The private constructor keeps the class from being instantiated, so callers reach its values
     * only through the static constants.
     */
    private SLADEFINITION() {
    }

    public static final java.lang.String TABLE= "SLADefinition";
    public static final java.lang.String SLAID= "SLAID";
    public static final int SLAID_IDX= 1;
    public static final java.lang.String SLANAME= "SLANAME";
    public static final int SLANAME_IDX= 2;
    public static final java.lang.String FROM_DATE= "FROM_DATE";
    public static final int FROM_DATE_IDX= 3;
    public static final java.lang.String TO_DATE= "TO_DATE";
    public static final int TO_DATE_IDX= 4;
    public static final java.lang.String EXPIRYSTATUS= "EXPIRYSTATUS";
    public static final int EXPIRYSTATUS_IDX= 5;
    public static final java.lang.String DUEBYDAYS= "DUEBYDAYS";
    public static final int DUEBYDAYS_IDX= 6;
    public static final java.lang.String DUEBYHOURS= "DUEBYHOURS";
    public static final int DUEBYHOURS_IDX= 7;
    public static final java.lang.String DUEBYMINUTES= "DUEBYMINUTES";
    public static final int DUEBYMINUTES_IDX= 8;
    public static final java.lang.String OVERRIDEOH= "OVERRIDEOH";
    public static final int OVERRIDEOH_IDX= 9;
    public static final java.lang.String COMMENTS= "COMMENTS";
    public static final int COMMENTS_IDX= 10;
    /**
     * These are compile-time constants that callers inline, so changing a name or an index here
     * also means recompiling every class that uses it.
     */
    public static final java.lang.String ORDERID= "ORDERID";
    public static final int ORDERID_IDX= 11;

}
