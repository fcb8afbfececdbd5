/*
 * Holds one reward tier as a SugarRecord: its points, its description, and either an expiry or the
 * tier, program-tier and country identifiers.
 */
package com.fendetor.singapore.objects;

import com.orm.SugarRecord;

public class Rewards extends SugarRecord {

	private String rewardsPoint;
	private String rewardsDesc;
	private String rewardsExpiry;
	private String tierID;
	private String programTierID;
	private String tierCountryCode;


	/**
	 * Sets points and description to empty strings instead of null; expiry and the tier
	 * identifiers stay null.
	 */
	public Rewards() {
		this.rewardsPoint = "";
		this.rewardsDesc = "";
	}

	/**
	 * Stores an expiry, so tierID, programTierID and tierCountryCode stay null.
	 */
	public Rewards(String rewardsPoint, String rewardsDesc,
			String rewardsExpiry) {
		this.rewardsPoint = rewardsPoint;
		this.rewardsDesc = rewardsDesc;
		this.rewardsExpiry = rewardsExpiry;
	}

	/**
	 * Program's second constructor calls this once per index of its parallel reward lists;
	 * rewardsExpiry stays null.
	 */
	public Rewards(String rewardsPoint, String rewardsDesc,
			String tierID, String programTierID, String tierCountryCode) {
		this.rewardsPoint = rewardsPoint;
		this.rewardsDesc = rewardsDesc;
		this.tierID = tierID;
		this.programTierID = programTierID;
		this.tierCountryCode = tierCountryCode;
	}

	public String getRewardsPoint() {
		return this.rewardsPoint;
	}

	public String getRewardsDesc() {
		return this.rewardsDesc;
	}

	public String getProgramTierID() {
		return this.programTierID;

	}

	public String getTierCountryCode() {
		return this.tierCountryCode;
	}

	public String getTierID() {
		return this.tierID;
	}

	public String getRewardsExpiry() {
		return this.rewardsExpiry;
	}


}
