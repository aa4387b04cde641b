/*
 * A Struts form bean holding twenty String properties, udfName1 through udfName20, each stored in
 * its own field and exposed by a plain getter and setter pair. Struts fills the bean by matching
 * request parameter names to the JavaBean properties these accessors define, and pages read the
 * values back through the getters. The class overrides neither reset nor validate, so it applies
 * no checks of its own and does not clear its fields between uses.
 */
package com.adventnet.servicedesk;

import org.apache.struts.action.ActionForm;

public class UDFForm extends ActionForm {

	/**
	 * Each field starts as null, so its getter returns null until the matching setter runs. This
	 * holds for all twenty fields.
	 */
	private String udfName1 = null;

	public String getUdfName1() {
		return udfName1;
	}

	/**
	 * Each setter stores its argument as given, with no trimming and no check for null or empty
	 * strings.
	 */
	public void setUdfName1(String udfName1) {
		this.udfName1 = udfName1;
	}

	private String udfName2 = null;

	public String getUdfName2() {
		return udfName2;
	}

	public void setUdfName2(String udfName2) {
		this.udfName2 = udfName2;
	}

	private String udfName3 = null;

	public String getUdfName3() {
		return udfName3;
	}

	public void setUdfName3(String udfName3) {
		this.udfName3 = udfName3;
	}

	private String udfName4 = null;

	public String getUdfName4() {
		return udfName4;
	}

	public void setUdfName4(String udfName4) {
		this.udfName4 = udfName4;
	}

	private String udfName5 = null;

	public String getUdfName5() {
		return udfName5;
	}

	public void setUdfName5(String udfName5) {
		this.udfName5 = udfName5;
	}

	private String udfName6 = null;

	public String getUdfName6() {
		return udfName6;
	}

	public void setUdfName6(String udfName6) {
		this.udfName6 = udfName6;
	}

	private String udfName7 = null;

	public String getUdfName7() {
		return udfName7;
	}

	public void setUdfName7(String udfName7) {
		this.udfName7 = udfName7;
	}

	private String udfName8 = null;

	public String getUdfName8() {
		return udfName8;
	}

	public void setUdfName8(String udfName8) {
		this.udfName8 = udfName8;
	}

	private String udfName9 = null;

	public String getUdfName9() {
		return udfName9;
	}

	public void setUdfName9(String udfName9) {
		this.udfName9 = udfName9;
	}

	/**
	 * Renaming an accessor pair changes the property name that Struts binds to. Request parameters
	 * and page references that use udfName10 and the other names must change along with it.
	 */
	private String udfName10 = null;

	public String getUdfName10() {
		return udfName10;
	}

	public void setUdfName10(String udfName10) {
		this.udfName10 = udfName10;
	}

	private String udfName11 = null;

	public String getUdfName11() {
		return udfName11;
	}

	public void setUdfName11(String udfName11) {
		this.udfName11 = udfName11;
	}

	private String udfName12 = null;

	public String getUdfName12() {
		return udfName12;
	}

	public void setUdfName12(String udfName12) {
		this.udfName12 = udfName12;
	}

	private String udfName13 = null;

	public String getUdfName13() {
		return udfName13;
	}

	public void setUdfName13(String udfName13) {
		this.udfName13 = udfName13;
	}

	private String udfName14 = null;

	public String getUdfName14() {
		return udfName14;
	}

	public void setUdfName14(String udfName14) {
		this.udfName14 = udfName14;
	}

	private String udfName15 = null;

	public String getUdfName15() {
		return udfName15;
	}

	public void setUdfName15(String udfName15) {
		this.udfName15 = udfName15;
	}

	private String udfName16 = null;

	public String getUdfName16() {
		return udfName16;
	}

	public void setUdfName16(String udfName16) {
		this.udfName16 = udfName16;
	}

	private String udfName17 = null;

	public String getUdfName17() {
		return udfName17;
	}

	public void setUdfName17(String udfName17) {
		this.udfName17 = udfName17;
	}

	private String udfName18 = null;

	public String getUdfName18() {
		return udfName18;
	}

	public void setUdfName18(String udfName18) {
		this.udfName18 = udfName18;
	}

	private String udfName19 = null;

	public String getUdfName19() {
		return udfName19;
	}

	public void setUdfName19(String udfName19) {
		this.udfName19 = udfName19;
	}

	private String udfName20 = null;

	public String getUdfName20() {
		return udfName20;
	}

	/**
	 * udfName20 is the last property. A parameter named for a higher number has no setter here, so
	 * Struts would not bind it.
	 */
	public void setUdfName20(String udfName20) {
		this.udfName20 = udfName20;
	}

}
