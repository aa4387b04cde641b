/*
 * Names the SLAEscalation table and its eight columns. Each column name string is followed by an
 * _IDX int giving its 1-based position, from 1 to 8.
 */
package com.adventnet.helpdesk;

public final class SLAESCALATION {
    private SLAESCALATION() {
    }

    public static final java.lang.String TABLE= "SLAEscalation";
    public static final java.lang.String ESCALATIONID= "ESCALATIONID";
    /**
     * ESCALATIONID takes position 1 and SLAID sits at 2, the reverse of SLADEFINITION, where SLAID
     * is at 1. An index from one class therefore cannot be used with the other.
     */
    public static final int ESCALATIONID_IDX= 1;
    public static final java.lang.String SLAID= "SLAID";
    public static final int SLAID_IDX= 2;
    public static final java.lang.String LEVEL= "LEVEL";
    public static final int LEVEL_IDX= 3;
    public static final java.lang.String STATUS= "STATUS";
    public static final int STATUS_IDX= 4;
    public static final java.lang.String ESCALATETOID= "ESCALATETOID";
    public static final int ESCALATETOID_IDX= 5;
    public static final java.lang.String ESCAFTERDAYS= "ESCAFTERDAYS";
    public static final int ESCAFTERDAYS_IDX= 6;
    public static final java.lang.String ESCAFTERHOURS= "ESCAFTERHOURS";
    public static final int ESCAFTERHOURS_IDX= 7;
    public static final java.lang.String ESCAFTERMINUTES= "ESCAFTERMINUTES";
    public static final int ESCAFTERMINUTES_IDX= 8;

}
