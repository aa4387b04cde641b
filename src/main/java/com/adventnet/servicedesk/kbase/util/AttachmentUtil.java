package com.adventnet.servicedesk.kbase.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.servicedesk.utils.DBUtilities;

import java.util.Hashtable;

/**
 * The files attached to the records of a module.
 */
public class AttachmentUtil {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static AttachmentUtil attUtil = new AttachmentUtil();

	private AttachmentUtil() {
	}

	public static AttachmentUtil getInstance() {
		return attUtil;
	}

	/**
	 * The record's attachments, file name to file path.
	 */
	public Hashtable getAttachments(String module, Long id) throws Exception {
		Criteria c = new Criteria(new Column("Attachment", "MODULE"), module, 0);
		c = c.and(new Criteria(new Column("Attachment", "ENTITYID"), id, 0));
		// Two attachments with the same file name collapse to one entry, and the later row is
		// kept. Rows with a null name or path are dropped.
		return DBUtilities.getInstance().getKeyValueListAsHashtable("Attachment", c, "FILENAME", "FILEPATH");
	}
}
