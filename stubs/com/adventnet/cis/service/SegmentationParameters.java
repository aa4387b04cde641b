/*
 * Plain stand-in for the framework's segmentation parameters (com.adventnet.cis.service.SegmentationParameters),
 * which cannot be had: the owner module and tier.
 */
package com.adventnet.cis.service;

public class SegmentationParameters {

	private String ownerModuleName;
	private String ownerModuleTierId;

	public void setOwnerModuleName(String ownerModuleName) {
		this.ownerModuleName = ownerModuleName;
	}

	public String getOwnerModuleName() {
		return ownerModuleName;
	}

	public void setOwnerModuleTierId(String ownerModuleTierId) {
		this.ownerModuleTierId = ownerModuleTierId;
	}

	public String getOwnerModuleTierId() {
		return ownerModuleTierId;
	}
}
