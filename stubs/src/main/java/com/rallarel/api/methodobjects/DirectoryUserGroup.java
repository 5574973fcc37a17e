// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;

/**
 * A directory group whose members may log on to a StorageCenter: its directory entity and group context.
 */
public class DirectoryUserGroup extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDirectoryEntity = new StringApiAttribute("DirectoryEntity");
	public static final StringApiAttribute gGroupContext = new StringApiAttribute("GroupContext");

	public DirectoryUserGroup() {
	}

	public String getDirectoryEntity() {
		return getAttributeValue(gDirectoryEntity);
	}

	public void setDirectoryEntity(String value) {
		setAttributeValue(gDirectoryEntity, value);
	}

	public String getGroupContext() {
		return getAttributeValue(gGroupContext);
	}

	public void setGroupContext(String value) {
		setAttributeValue(gGroupContext, value);
	}
}
