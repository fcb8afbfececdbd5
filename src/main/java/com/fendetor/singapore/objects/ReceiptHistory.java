/*
 * Holds one receipt-history entry: outlet, status, points, receipt date, number and ID, plus the
 * merchant, country, program and member it belongs to. It is a plain object, not a SugarRecord.
 * Only outlet, point, date, receipt number, receipt ID and status have setters, so the other five
 * values come only from the eleven-argument constructor.
 */
package com.fendetor.singapore.objects;

public class ReceiptHistory {
	private String outletName;
	private int status;
	private String point;
	private String receiptDate;
	private String receiptNo;
	private String receiptID;
	private String merchantName;
	private String countryIndex;
	private String merchantId;
	private String programId;
	private String memberId;

	/**
	 * Leaves every string null and status 0. Merchant, country, program and member have no
	 * setters, so an entry built this way keeps them null.
	 */
	public ReceiptHistory(){
		
	}
	/**
	 * Stores each argument as given, without parsing or checks, so status and point keep whatever
	 * encoding the caller uses.
	 */
	public ReceiptHistory(String outletName, int status, String point,
			String receiptDate, String receiptNo, String receiptID, String merchantName,
			String countryIndex, String merchantId, String programId, String memberId) {
		
		this.outletName = outletName;
		this.status = status;
		this.point = point;
		this.receiptDate = receiptDate;
		this.receiptNo = receiptNo;
		this.receiptID = receiptID;
		this.merchantName = merchantName;
		this.countryIndex = countryIndex;
		this.merchantId = merchantId;
		this.programId = programId;
		this.memberId = memberId;
	}

	public int getStatus() {
		return status;
	}

	public String getOutletName() {
		return outletName;
	}

	public String getPoint() {
		return point;
	}

	public String getReceiptDate() {
		return receiptDate;
	}
	
	public String getReceiptID() {
		return receiptID;
	}

	public String getReceiptNo() {
		return receiptNo;
	}
	
	public String getMerchantName(){
		return merchantName;
	}
	
	public String getCountryIndex(){
		return countryIndex;
	}
	
	public String getMerchantId(){
		return merchantId;
	}
	
	public String getProgramId(){
		return programId;
	}
	
	public String getMemberId(){
		return memberId;
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setReceiptDate(String receiptDate) {
		this.receiptDate = receiptDate;
	}

	public void setReceiptID(String receiptID) {
		this.receiptID = receiptID;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
