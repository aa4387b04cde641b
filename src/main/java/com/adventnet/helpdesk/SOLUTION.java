/*
 * Names the Solution table and four of its columns, pairing each column name with its 1-based _IDX
 * position from 1 to 4. The private constructor blocks instantiation.
 */
package com.adventnet.helpdesk;

public final class SOLUTION {
    private SOLUTION() {
    }

    public static final java.lang.String TABLE= "Solution";
    public static final java.lang.String SOLUTIONID= "SOLUTIONID";
    public static final int SOLUTIONID_IDX= 1;
    public static final java.lang.String TITLE= "TITLE";
    public static final int TITLE_IDX= 2;
    public static final java.lang.String DESCRIPTION= "DESCRIPTION";
    public static final int DESCRIPTION_IDX= 3;
    public static final java.lang.String TOPICID= "TOPICID";
    public static final int TOPICID_IDX= 4;

}
