// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.types.StorageSize;
import com.rallarel.api.config.RallarelApiAttribute;

/** An attribute whose value is a StorageSize. */
public class SizeApiAttribute extends RallarelApiAttribute<StorageSize> {

	private static final long serialVersionUID = 1L;

	public SizeApiAttribute(String name) {
		super(name);
	}

	@Override
	public Class<?> getValueType() {
		return StorageSize.class;
	}

	@Override
	public StorageSize parse(String text) {
		if (isEmpty(text)) {
			return null;
		}
		return StorageSize.parse(text.trim());
	}

	/** The exact size as "n Blocks". */
	@Override
	protected String formatValue(StorageSize value) {
		return value.getBlockSize() + " " + StorageSize.StorageSizeType.Blocks.getUiString();
	}
}
