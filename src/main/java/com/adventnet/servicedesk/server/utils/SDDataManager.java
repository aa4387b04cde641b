package com.adventnet.servicedesk.server.utils;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;

/**
 * Product data the pages and notifications show.
 */
public class SDDataManager {

	private static SDDataManager manager = new SDDataManager();

	private SDDataManager() {
	}

	public static SDDataManager getInstance() {
		return manager;
	}

	/**
	 * The product name setting.
	 */
	public String getProductName() throws Exception {
		// Null when ProductName is unset in the ServerSettings of GlobalConfig.
		return ServiceDeskUtil.getInstance().getServerSetting("ProductName");
	}
}
