/*
 * Names the SurveyConfigValue table and nine of its columns. An _IDX int after each name gives its
 * 1-based position, from CONFIGID at 1 to THANKYOUMESSAGE at 9.
 */
package com.adventnet.helpdesk;

public final class SURVEYCONFIGVALUE {
    private SURVEYCONFIGVALUE() {
    }

    public static final java.lang.String TABLE= "SurveyConfigValue";
    public static final java.lang.String CONFIGID= "CONFIGID";
    public static final int CONFIGID_IDX= 1;
    public static final java.lang.String ISSURVEYENABLED= "ISSURVEYENABLED";
    public static final int ISSURVEYENABLED_IDX= 2;
    public static final java.lang.String SURVEYMODE= "SURVEYMODE";
    public static final int SURVEYMODE_IDX= 3;
    public static final java.lang.String FREQUENCY= "FREQUENCY";
    public static final int FREQUENCY_IDX= 4;
    public static final java.lang.String MESSAGE= "MESSAGE";
    public static final int MESSAGE_IDX= 5;
    public static final java.lang.String SENDER= "SENDER";
    public static final int SENDER_IDX= 6;
    /**
     * The numbering runs without gaps through the three message names at 7, 8 and 9. A name added
     * after them would take 10 to keep the sequence unbroken.
     */
    public static final java.lang.String SUCCESSMESSAGE= "SUCCESSMESSAGE";
    public static final int SUCCESSMESSAGE_IDX= 7;
    public static final java.lang.String FAILUREMESSAGE= "FAILUREMESSAGE";
    public static final int FAILUREMESSAGE_IDX= 8;
    public static final java.lang.String THANKYOUMESSAGE= "THANKYOUMESSAGE";
    public static final int THANKYOUMESSAGE_IDX= 9;

}
