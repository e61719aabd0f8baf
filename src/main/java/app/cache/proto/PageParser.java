package app.cache.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Returns a fully read Page, or throws InvalidProtocolBufferException carrying the partial one.
 */
public class PageParser extends AbstractParser {

	@Override
	public Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		return new Page(input, extensionRegistry, null);
	}
}
