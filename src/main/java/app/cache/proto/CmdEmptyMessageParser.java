/*
 * Parses CmdEmptyMessage from a coded stream by delegating to its stream constructor, which keeps
 * every field it reads as unknown.
 */
package app.cache.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

public class CmdEmptyMessageParser extends AbstractParser {
    @Override
    public Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return new CmdEmptyMessage(input, extensionRegistry, null);
    }
}
